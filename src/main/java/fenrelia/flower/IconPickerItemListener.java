/*
 * Hands the tapped grid icon back to the activity that started the IconPicker. The adapter's item
 * is sent as the "icon" extra with RESULT_OK, or RESULT_CANCELED is set when that item can't be
 * read as a Bitmap. The picker finishes in both cases.
 */
package fenrelia.flower;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

class IconPickerItemListener implements AdapterView.OnItemClickListener {
	final IconPicker picker;
	IconPickerItemListener(IconPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent returnIntent = new Intent();

		Bitmap icon = null;
		try {
			icon = (Bitmap )picker.gridView.getAdapter().getItem(position);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		if (icon != null) {
			// Only the width is tested, and the scaled size ignores the aspect ratio. For example,
			// a 512x300 icon becomes 255x255, while a 256x900 icon is left as it is.
			if(icon.getWidth() > 256) {
				icon = Bitmap.createScaledBitmap(icon, 255, 255, true);	
			}
			
			returnIntent.putExtra("icon", icon);
			picker.setResult(Activity.RESULT_OK, returnIntent);
		} else {
			picker.setResult(Activity.RESULT_CANCELED, returnIntent);
		}		
		
		picker.finish();
	}
}
