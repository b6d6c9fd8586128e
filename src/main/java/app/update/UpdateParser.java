package app.update;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.helpers.AppLog;

import xupdate.UpdateManager;

/**
 * Reads the server's {code, msg, data} answer to the version query: the whole answer goes on to
 * UpdateChecker when code is 200 (or absent), otherwise the server's failure is logged and the
 * check ends as an error.
 */
public final class UpdateParser implements UpdateManager.ResponseParser {
    @Override
    public String parse(String body) {
        JsonElement root = JsonParser.parseString(body);
        if (!root.isJsonObject()) {
            return null;
        }
        JsonObject object = root.getAsJsonObject();
        if (object.has("code") && object.get("code").isJsonPrimitive() && object.get("code").getAsInt() != 200) {
            AppLog.logMessage("检测更新 -> code ->" + object.get("code") + ", msg ->" + object.get("msg"));
            return null;
        }
        return body;
    }
}
