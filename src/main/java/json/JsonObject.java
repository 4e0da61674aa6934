package json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b style="color:red;">A JSON object</b> over {@code org.json}, failing with the unchecked {@link JsonException}.
 * */
public class JsonObject {
    private final JSONObject obj;

    public JsonObject() {
        obj = new JSONObject();
    }

    public JsonObject(String json) {
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    private JsonObject(JSONObject obj) {
        this.obj = obj;
    }

    public JsonObject put(String key, Object value) {
        try {
            obj.put(key, value);
            return this;
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObject putString(String key, String value) {
        return put(key, value);
    }

    public JsonObject putLong(String key, long value) {
        return put(key, value);
    }

    public boolean has(String key) {
        return obj.has(key);
    }

    public String getString(String key) {
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String optString(String key, String fallback) {
        return obj.optString(key, fallback);
    }

    public long getLong(String key) {
        try {
            return obj.getLong(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public long optLong(String key, long fallback) {
        return obj.optLong(key, fallback);
    }

    public JsonObject getJsonObject(String key) {
        try {
            return new JsonObject(obj.getJSONObject(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String toString(int indent) {
        try {
            return obj.toString(indent);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String toIndentedString(int indent) {
        return toString(indent);
    }

    @Override
    public String toString() {
        return obj.toString();
    }
}
