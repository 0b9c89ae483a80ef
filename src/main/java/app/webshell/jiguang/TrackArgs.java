/*
 * Arguments for track: the analytics event name and the event's property map.
 */
package app.webshell.jiguang;

import app.tauri.annotation.InvokeArg;

import java.util.Collections;
import java.util.Map;

@InvokeArg
public final class TrackArgs {
    /**
     * Empty by default, so an event sent without properties still produces an empty JSONObject.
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

    public final void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
