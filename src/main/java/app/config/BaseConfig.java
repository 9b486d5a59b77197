/*
 * Abstract base for configurations that serialise to JSON and name an input file after a hash of
 * their fields. toJsonString wraps a version and model name around a nested config object, fills
 * that object with the common fields and the input file name, and then passes it to the subclass's
 * fillConfig for extra keys. Subclasses override computeHash and chain the base result. setLayout
 * and setPlacement must be called before hashing or serialising for their values to count.
 */
package app.config;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConfig {

	protected String modelName, placement = "";
	protected int userId, layout = -1, action = -1;
	protected float size;

	protected BaseConfig(String modelName, int userId, float size) {
		this.modelName = modelName;
		this.userId = userId;
		this.size = size;
	}
	
	public String computeHash() {
			// Joins all fields into one string and takes String.hashCode, so the result may be
			// negative, e.g. "-12345". The literal false matches the isBubble value that
			// toJsonString writes.
			return String.valueOf((modelName + userId + size + placement + layout + "false" + action).hashCode());
	}
	
	public String getInputFileName() {
		return "input" + computeHash();
	}
	
	protected abstract JSONObject fillConfig(JSONObject json);
	
	public String toJsonString() {
		JSONObject json = new JSONObject();

		try {
			json.put("version", "1.0");
			json.put("modelName", modelName);
			JSONObject config = new JSONObject();
			config.put("userid", userId);
			config.put("size", size);
			config.put("action", action);
			config.put("isBubble", false);
			config.put("placement", placement);
			config.put("layout2", layout);
			config.put("layout", 0);
			config.put("inputFileName", getInputFileName());
			config = fillConfig(config);
			json.put("config", config);
			
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public void setLayout(int layout) {
		this.layout = layout;

	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}

}
