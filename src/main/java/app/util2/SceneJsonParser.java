package app.util2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reads the parts of a scene file: its id and its content. */
public class SceneJsonParser {
    public String getIdFromJson(JsonObject json) {
        JsonElement id = json.get("id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    public JsonObject getContent(JsonObject json) {
        return json.getAsJsonObject("content");
    }
}
