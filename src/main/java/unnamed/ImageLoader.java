/*
 * Downloads bitmaps for image views on a pool of three threads. Every decoded bitmap is kept in an
 * in-memory map keyed by URL until clearCache. pending remembers the last URL each view asked for.
 * Each finished download is posted to the main looper, which caches it and checks pending before
 * setting the image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader
{
	private static ImageLoader instance = new ImageLoader();

	private Map cache = Collections.synchronizedMap(new HashMap());
	/**
	 * Weak keys, so a view released elsewhere is not kept reachable through this map.
	 */
	private WeakHashMap pending = new WeakHashMap();
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance()
	{
		return instance;
	}

	// type is a size hint only; the bitmap is shown only if the view still waits for this url.
	public void load(final ImageView view, final String url, int type)
	{
		Bitmap cached = (Bitmap)cache.get(url);
		if (cached != null)
		{
			// A cache hit clears any older pending URL, so an earlier download that finishes later
			// cannot overwrite this image.
			pending.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		pending.put(view, url);
		pool.execute(new Runnable()
		{
			public void run()
			{
				Bitmap b = null;
				try
				{
					InputStream in = new URL(url).openStream();
					b = BitmapFactory.decodeStream(in);
					in.close();
				}
				catch (Exception e)
				{
					LogUtil.log("ImageLoader", "load failed: " + url);
				}
				final Bitmap bitmap = b;
				handler.post(new Runnable()
				{
					public void run()
					{
						if (bitmap == null)
							return;
						// Cached even when the view has moved on to another URL, so the next
						// request for this URL hits the map.
						cache.put(url, bitmap);
						if (url.equals(pending.get(view)))
						{
							pending.remove(view);
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Forgets the view's pending URL, so an in-flight download is not set on it. The download
	 * still runs and is still cached.
	 */
	public void cancel(ImageView view)
	{
		pending.remove(view);
	}

	public void clearCache()
	{
		cache.clear();
	}
}
