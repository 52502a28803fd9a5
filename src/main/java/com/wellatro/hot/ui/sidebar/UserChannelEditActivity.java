/*
 * Lets the user reorder and delete their channels in a drag-sort list, then sends the edits to the
 * server when Done is pressed. The drag controller and ChannelEditAdapter drive the list, while
 * orderChanged, sortedChannels and deletedChannels hold the pending edits. submitChanges turns
 * those edits into at most one delete task and one sort task. Each task's result comes back
 * through the static onDeleteResult or onSortResult, and onRequestFinished counts the finished
 * requests to decide when to restore the Done button and when to close the screen.
 */
package com.wellatro.hot.ui.sidebar;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;
import com.wellatro.hot.ui.widgets.SwipableVerticalLinearLayout;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ApiTaskListener;
import unnamed.Channel;
import unnamed.ChannelDataCenter;
import unnamed.ChannelDragSortController;
import unnamed.ChannelEditAdapter;
import unnamed.ChannelEditRequestListener;
import unnamed.DeleteChannelsTask;
import unnamed.JsonUtil;
import unnamed.SortChannelsTask;
import unnamed.SwipingListener;
import unnamed.ToastUtil;

public class UserChannelEditActivity extends HipuBaseActivity implements SwipingListener {
    DragSortListView dragListView = null;
    ChannelDragSortController dragController = null;
    ChannelEditAdapter channelAdapter = null;
    View emptyTipView = null;

    /**
     * Edit state read by submitChanges; this class never writes it beyond the initial values, so
     * sortedChannels must hold the new order whenever orderChanged is true.
     */
    public Boolean orderChanged = false;
    public LinkedList sortedChannels = null;
    public LinkedList deletedChannels = new LinkedList();

    ProgressBar progressBar = null;
    /**
     * pendingCount counts dispatched tasks not yet answered, and failedCount counts dispatched
     * tasks not yet reported successful; both are reset at each submit.
     */
    int pendingCount = 0;
    int failedCount = 0;
    View doneButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The night layout replaces the normal one when nightMode is set, so both layouts need
        // every view id looked up below.
        int layoutId = R.layout.user_channel_list_edit_layout;
        if (nightMode) {
            layoutId = R.layout.user_channel_list_edit_layout_night;
        }
        setContentView(layoutId);

        SwipableVerticalLinearLayout layout = (SwipableVerticalLinearLayout) findViewById(R.id.swipper);
        layout.setOnSwipingListener(this);

        dragListView = (DragSortListView) findViewById(R.id.listView);
        // The adapter is also the drop listener, so a drag that ends in a drop is handed to it.
        channelAdapter = new ChannelEditAdapter(this, this);
        dragListView.setDropListener(channelAdapter);
        emptyTipView = findViewById(R.id.emptyTip);

        int count = ChannelDataCenter.getInstance().getChannelList().getCount();
        // With no channels the method returns here, leaving the empty tip shown and skipping the
        // drag setup, adapter binding, progress bar and Done button lookups, and page tracking.
        if (count >= 1) {
            emptyTipView.setVisibility(View.GONE);
        } else {
            return;
        }

        // Construct DragController Object.
        dragController = new ChannelDragSortController(this, dragListView, channelAdapter);
        dragController.setDragHandleId(R.id.drag_handle);
        dragListView.setDragEnabled(true);
        dragController.setSortEnabled(true);
        dragController.setRemoveMode(0);
        dragController.setClickRemoveId(R.id.click_remove);
        dragController.setRemoveEnabled(true);
        // The controller is installed both as float view manager and as touch listener, so it
        // draws the dragged row and also receives the touches that start drags.
        dragListView.setFloatViewManager(dragController);
        dragListView.setOnTouchListener(dragController);

        dragListView.setAdapter(channelAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        doneButton = findViewById(R.id.btnDone);

        Analytics.trackPage(this, "PageChnEdit");
    }

    public static boolean isNightMode(UserChannelEditActivity activity) {
        return activity.nightMode;
    }

    public static void onDeleteResult(UserChannelEditActivity activity, DeleteChannelsTask request) {
        activity.handleDeleteResult(request);
    }

    private void handleDeleteResult(DeleteChannelsTask request) {
        // A task counts as failed if either the HTTP status or the API status is unsuccessful; on
        // failure the toast and the counter update come first, then the list is redrawn from the
        // adapter.
        if (!request.getHttpStatus().isSuccessful() || !request.getApiStatus().isSuccessful()) {
            Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
            onRequestFinished(false);
            channelAdapter.notifyDataSetChanged();
        } else {
            // The shared channel data is marked changed before the counters are updated, because
            // onRequestFinished may close the activity.
            ChannelDataCenter.getInstance().channelsChanged = true;
            onRequestFinished(true);
        }
    }

    public static void onSortResult(UserChannelEditActivity activity, SortChannelsTask request) {
        activity.handleSortResult(request);
    }

    private void handleSortResult(SortChannelsTask request) {
        // Same outcome handling as handleDeleteResult, applied to the sort task.
        if (!request.getHttpStatus().isSuccessful() || !request.getApiStatus().isSuccessful()) {
            Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
            onRequestFinished(false);
            channelAdapter.notifyDataSetChanged();
        } else {
            ChannelDataCenter.getInstance().channelsChanged = true;
            onRequestFinished(true);
        }
    }

    private void onRequestFinished(boolean success) {
        // Runs under the activity's lock so both counters change together. A success cancels the
        // increment made at dispatch, and once nothing is pending the Done button and progress bar
        // are restored, with a retry toast if any task failed. The screen closes as soon as
        // failedCount drops below one. For example, with delete and sort both dispatched (pending
        // 2, failed 2), the first success gives 1 and 1 and the second gives 0 and 0, which closes
        // the screen; if the delete fails instead, failed ends at 1 and the screen stays open.
        synchronized (this) {
            if (success) {
                failedCount--;
            }
            pendingCount--;
            if (pendingCount < 1) {
                doneButton.setClickable(true);
                progressBar.setVisibility(View.GONE);
                if (failedCount > 0) {
                    ToastUtil.show(this, R.string.operation_fail_retry);
                }
            }

            if (failedCount < 1) {
                closeActivity();
            }
        }
    }

    /**
     * One listener is passed to both task kinds, so delete and sort results arrive through the
     * same object.
     */
    private ApiTaskListener requestListener = new ChannelEditRequestListener(this);

    public void onDone(View target) {
        submitChanges();
    }

    private void submitChanges() {
        // With no reorder and no deletions nothing is sent and the screen simply closes.
        if (!orderChanged && deletedChannels.size() < 1) {
            closeActivity();
        } else {
            // The counters are reset before dispatch so a retry after a failed submit starts from
            // zero; each dispatched task then raises both by one.
            pendingCount = 0;
            failedCount = 0;
            doneButton.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            ChannelDataCenter.getInstance().getChannelList();
            if (deletedChannels.size() > 0) {
                // Collects the ids of all deleted channels into one array so a single delete task
                // covers them; three deleted channels give one task carrying three ids.
                String[] ids = new String[deletedChannels.size()];
                int i = 0;
                for (Object element : deletedChannels) {
                    Channel channel = (Channel) element;
                    ids[i++] = channel.id;
                }
                DeleteChannelsTask request = new DeleteChannelsTask(requestListener);
                request.setChannelIds(ids);
                trackTask(request);
                request.dispatch();
                pendingCount++;
                failedCount++;
                Analytics.trackEvent(this, "sortChnDelete", "count", String.valueOf(ids.length));

            }

            if (orderChanged) {
                // Builds a body of the form {"order":[{"channel_id":...},...]} following the
                // sortedChannels order.
                JSONArray list = new JSONArray();
                for (Object element : sortedChannels) {
                    Channel channel = (Channel) element;
                    JSONObject item = new JSONObject();
                    JsonUtil.put(item, "channel_id", channel.id);
                    list.put(item);
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("order", list);
                } catch (Exception e) {
                }

                SortChannelsTask request = new SortChannelsTask(requestListener);
                request.setOrderJson(json.toString());
                trackTask(request);
                request.dispatch();
                pendingCount++;
                failedCount++;
                Analytics.trackPage(this, "sortChnSort");
            }
        }
    }

    public void onCancel(View target) {
        closeActivity();
    }

    private void closeActivity() {
        // Every exit path, including Done with no changes, cancel and swipe-out, finishes with the
        // same slide-out-right animation.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    @Override
    public void onSwipeOut() {
        // Swiping the layout out closes the screen like cancel, while swipe start and swipe cancel
        // need no action.
        closeActivity();
    }

    @Override
    public void onSwipeStart() {
    }

    @Override
    public void onSwipeCancel() {
    }
}
