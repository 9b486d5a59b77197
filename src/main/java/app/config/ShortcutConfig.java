/*
 * Configuration for a shortcut Intent. The intent's string form joins the base fields in the hash
 * and the JSON config, and the action code is stored in the base action field.
 */
package app.config;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutConfig extends BaseConfig {

	private String intentString;

	public ShortcutConfig(int action, Intent intent, int userId, float size) {
		super("ShortcutConfig", userId, size);

		// String.valueOf turns a null intent into "null" instead of throwing.
		this.intentString = String.valueOf(intent);
		this.action = action;

	}

	@Override
	public String computeHash() {
		String componentInfo = String.format("%s%s",
				super.computeHash(), intentString);
		return String.valueOf(componentInfo.hashCode());
	}

	@Override
	protected JSONObject fillConfig(JSONObject json) {
		try {
			json.put("intent", intentString);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
