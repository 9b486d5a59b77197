/*
 * Routes clicks from the bubble editor's three editor views to the matching dialog or picker, each
 * opened against the fragment's current activity.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.smartdrawer.R;

class BubbleEditorClickListener implements View.OnClickListener {

	private final BubbleEditorFragment host;

	BubbleEditorClickListener(BubbleEditorFragment fragment) {
		this.host = fragment;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id, so clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.bubbleSizeEditor:

			PrefEngine.showQuickStartEditor(host.getActivity());
			break;
		case R.id.bubbleIconPackEditor:
			PrefMain.showIconPackDialog(host.getActivity(),
					"BubbleTheme");
			break;
		case R.id.bubbleSkinEditor:
			PrefEngine.showThemePicker(host.getActivity());
			break;
		}
	}

}
