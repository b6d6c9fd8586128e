/*
 * A shared callback that casts each result to PosResponseParser and writes it as JSON to the debug
 * log; an object of any other type throws ClassCastException at the cast.
 */
package app.ui;

import app.callback2.Listener;
import app.helpers.AppLog;
import app.json.JsonUtils;
import app.pos.PosResponseParser;

public final class ResponseLogger
implements Listener {
    public static final ResponseLogger INSTANCE = new ResponseLogger();

    @Override
    public final void onResult(Object p) {
        PosResponseParser response = (PosResponseParser) p;
        AppLog.debug(new StringBuilder().append("callBack-> ").append(JsonUtils.toJson(response)).toString());
    }
}
