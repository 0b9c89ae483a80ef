package app.webshell.jiguang;

import app.tauri.annotation.InvokeArg;

import java.util.Collections;
import java.util.Map;

@InvokeArg
public final class TrackArgs {
    /**
     * Empty by default, so an omitted field still produces an empty JSONObject.
     */
    private Map<String, Object> properties = Collections.emptyMap();

    public String eventName;

    public final String getEventName() {
        return this.eventName;
    }

    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public final Map<String, Object> getProperties() {
        return this.properties;
    }

    public final void setProperties(Map<String, ? extends Object> map) {
        // Unchecked cast. The map is only passed on to JSONObject.
        this.properties = (Map<String, Object>)(Map<String, ?>) map;
    }
}
