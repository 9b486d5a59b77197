/*
 * Hides the soft keyboard from the grid's window as soon as the user starts a touch-driven scroll
 * of the icon picker's grid. Other scroll states are ignored, and onScroll does nothing.
 */
package fenrelia.flower;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class IconPickerScrollListener implements AbsListView.OnScrollListener {

	final IconPicker picker;
	IconPickerScrollListener(IconPicker picker) {
		this.picker = picker;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			InputMethodManager imm = (InputMethodManager)picker.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
}
