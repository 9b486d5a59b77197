/*
 * Adds a package name and an activity name to the base configuration, so both feed into the hash,
 * the derived input file name and the JSON config object.
 */
package app.config;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig extends BaseConfig {

	protected String packageName, activityName;

	public AppConfig(String packageName, String activityName, int userId,
			int size) {
		super("AppConfig", userId, size);

		this.packageName = packageName;
		this.activityName = activityName;

	}

	@Override
	public String computeHash() {
		// Chains the base hash string with both names, so changing either name also changes the
		// name getInputFileName returns.
		String componentInfo = String.format("%s%s%s",
				super.computeHash(), packageName, activityName);
		return String.valueOf(componentInfo.hashCode());
	}

	@Override
	protected JSONObject fillConfig(JSONObject json) {
		try {
			json.put("activityName", activityName);
			json.put("packageName", packageName);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
