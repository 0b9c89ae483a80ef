/*
 * Makes put chainable, rethrowing JSONException as unchecked IllegalArgumentException.
 */
package app.tauri.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Tauri's Android runtime (the host program): a JSONObject whose put chains. */
public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(JSONObject source, String[] names) throws JSONException {
        super(source, names);
    }

    @Override
    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
            return this;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSObject put(String name, boolean value) {
        return put(name, (Object) value);
    }
}
