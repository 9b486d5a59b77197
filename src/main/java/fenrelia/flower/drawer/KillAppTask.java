/*
 * Stops the item's package by calling ActivityManager.restartPackage while panel.isProcessRunning
 * reports it running, sleeping 50 ms between tries, then shows a "killed" toast.
 */
package fenrelia.flower.drawer;

import android.app.ActivityManager;
import android.widget.Toast;

import fenrelia.smartdrawer.R;

class KillAppTask implements Runnable {
	final InfoPanel panel;
	final AppItem item;
	final ActivityManager activityManager;
	
	KillAppTask (InfoPanel panel, AppItem item, ActivityManager mng) {
		this.panel = panel;
		this.item = item;
		this.activityManager = mng;
	}

	@Override 
	public void run() {
		//Kill applications
		try {	
		int i = 0;
		while (panel.isProcessRunning(item.packageName)) {
			// After 41 calls the task gives up; the catch, which also handles any other exception,
			// shows a toast and opens the app's settings.
			if (i > 40) {
				throw new Exception();
			}
			i++;
			activityManager.restartPackage (item.packageName);
			Thread.sleep(50);
		}
		Toast.makeText(panel.getContext(), panel.getContext().getString(R.string.killed), Toast.LENGTH_SHORT).show();
		
		} catch (Exception e) {
			Toast.makeText(panel.getContext(),"Please, stop the app manually", Toast.LENGTH_LONG).show();
			panel.openAppSettings();
			e.printStackTrace();
		}
	}
}
