package json;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * <b style="color:red;">A JSON array</b> over {@code org.json}, failing with the unchecked {@link JsonException}.
 * */
public class JsonArray {
    private final JSONArray arr;

    public JsonArray(String json) {
        try {
            arr = new JSONArray(json);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.opt(i));
        }
        return list;
    }
}
