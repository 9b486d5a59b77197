/*
 * Loads an icon pack away from the main thread for an IconPicker. It stores the pack's Resources
 * and parsed items on the picker, then reduces the outcome to an Integer code. Back on the main
 * thread, -1 makes the picker build its grid. Any other code shows a toast and finishes the
 * picker.
 */
package fenrelia.flower;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import fenrelia.library.IconPackParser;

class IconPackLoadTask extends AsyncTask {
	final IconPicker picker;
	IconPackLoadTask(IconPicker picker) {
		this.picker = picker;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Integer resultCode = -1;
		try {
			picker.resources = picker.getPackageManager().getResourcesForApplication(picker.packageName);
			picker.items = IconPackParser.parseAll(picker, picker.resources, picker.packageName);
			
			// Codes: null from the parser gives 203, an empty result gives 204, and a non-empty
			// result gives -1. The catch below gives 201 when no package has that name. Only 204
			// gets its own toast text; the others show "Error " plus the code.
			if (picker.items == null)
				resultCode = 203;
			else if (picker.items.isEmpty()) 
				resultCode = 204;
			else 
				resultCode = -1;
		} catch (PackageManager.NameNotFoundException e) {
			resultCode = 201;
		}

		return resultCode;
	}

	@Override
	protected void onPostExecute(Object result) {
		
		if ((int)result != -1) {
			Toast msg = null;
			switch ((int)result) {
			case 204:
				msg = Toast.makeText(picker, "This theme doesn't contain any pickable icon", Toast.LENGTH_SHORT);
				break;
			default:
				msg = Toast.makeText(picker, "Error " + result, Toast.LENGTH_SHORT);
				break;
			}
			
			msg.show();
			picker.finish();
		} else {
			picker.setupGrid();
		}
		
	}
}
