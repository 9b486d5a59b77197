/*
 * Sends Firebase Analytics events through one static tracker, so init must run before any of the
 * log methods. init turns collection on and sets the "user_type" user property to the flavor code.
 * Each log method then sends its event with a small Bundle: a fixed count of 1, an "action"
 * string, one named string, or a Bundle the caller built.
 */
package fenrelia.flower;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import fenrelia.library.GeneralTools;

public class Analytics {
	private static FirebaseAnalytics tracker;

	public static void init(Context context) {
		tracker = FirebaseAnalytics.getInstance(context);

		tracker.setAnalyticsCollectionEnabled(true);

		tracker.setUserProperty("user_type", GeneralTools.getFlavorCode(context));
	}



	public static void logEvent(String eventName) {
		Bundle payload = new Bundle();
		payload.putInt("count", 1);

		tracker.logEvent(eventName, payload);
	}

	public static void logEventWithBundle(String eventName, Bundle bundle) {
		tracker.logEvent(eventName, bundle);
	}

	public static void logActionEvent(String eventName, String action) {
		Bundle payload = new Bundle();
		payload.putString("action", action);

		tracker.logEvent(eventName, payload);
	}

	public static void logEventParam(String event, String name, String value) {
		Bundle payload = new Bundle();
		payload.putString(name, value);
		tracker.logEvent(event, payload);
	}

}
