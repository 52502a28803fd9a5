/*
 * Drag controller for the channel edit list; its drag background follows the edit screen's night
 * mode, a darker grey at night and a lighter grey otherwise.
 */
package unnamed;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.wellatro.hot.ui.sidebar.UserChannelEditActivity;

public class ChannelDragSortController extends DragSortController {
	public ChannelDragSortController(UserChannelEditActivity activity, DragSortListView list, ChannelEditAdapter adapter) {
		super(list);
		setBackgroundColor(UserChannelEditActivity.isNightMode(activity) ? 0xff444444 : 0xffeeeeee);
	}
}
