package com.wellatro.hot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ImageLoader;
import unnamed.PushPayload;

/**
 * Background work by service_type: 10 shows a pushed news item, 20 clears the image cache, 30 is
 * started when home is destroyed and ends the service's work.
 */
public class HipuService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as type 0, which only stops the service.
		int type = intent == null ? 0 : intent.getIntExtra("service_type", 0);
		if (type == 10) {
			PushPayload.notify(this, (PushPayload) intent.getSerializableExtra("pushdata"));
		} else if (type == 20) {
			ImageLoader.getInstance().clearCache();
		}
		// Stops only if startId is the most recent start, so a newer command still being handled
		// keeps the service running.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
