/*
 * Broadcast receiver tied to a PrefEngine that checks the notifier preference box and cancels
 * every notification this app has posted.
 */
package fenrelia.flower.preferences;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;

class NotifierReceiver extends BroadcastReceiver {

	final PrefEngine engine;

	NotifierReceiver(PrefEngine pref) {
		engine = pref;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		((CheckBoxPreference) engine
				.findPreference("fenrelia.smartlauncher.notifier"))
				.setChecked(true);
		NotificationManager manager = (NotificationManager) engine
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// A SecurityException from cancelAll is caught so the receiver does not crash.
		try {
			manager.cancelAll();
		} catch (SecurityException e) {

			e.fillInStackTrace();
		}

	}
}
