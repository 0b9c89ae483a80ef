/*
 * Keeps Jiguang state in the private preferences file "web_shell_jiguang": the consent string, the
 * installation id, the registration id and one pending open as JSON. Every instance opens the same
 * file, so the plugin and the receiver share these values. Writes use apply, which updates memory
 * at once and writes to disk in the background.
 */
package app.webshell.jiguang;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class JiguangStore {
    private final SharedPreferences preferences;

    public JiguangStore(Context appContext) {
        this.preferences = appContext.getSharedPreferences("web_shell_jiguang", Context.MODE_PRIVATE);
    }

    /**
     * Returns "unknown" until consent is set; the plugin writes only "granted" or "denied".
     */
    public final String getConsent() {
        String consent = this.preferences.getString("privacy_consent", "unknown");
        return consent == null ? "unknown" : consent;
    }

    public final void setConsent(String value) {
        this.preferences.edit().putString("privacy_consent", value).apply();
    }

    /**
     * Created lazily as a random UUID and stable after the first call. A stored blank value is
     * replaced by a new one.
     */
    public final String getInstallationId() {
        String installationId = this.preferences.getString("installation_id", null);
        if (installationId != null && !StringsKt.isBlank(installationId)) {
            return installationId;
        }
        String uuidString = UUID.randomUUID().toString();
        this.preferences.edit().putString(
                "installation_id", uuidString)
        .apply();
        return uuidString;
    }

    /**
     * Null until a registration id has been stored.
     */
    public final String getRegistrationId() {
        return this.preferences.getString(
                "registration_id", null
        );
    }

    public final void setRegistrationId(String registrationId) {
        this.preferences.edit().putString("registration_id", registrationId).apply();
    }

    /**
     * Overwrites any earlier pending open, so only the latest is kept. org.json's put drops a key
     * whose value is null, so a null url stores, for example, {"source":"push","extras":{}}.
     */
    public final void saveOpen(String source, String url, JSONObject extras) {
        try {
            JSONObject pendingOpen = new JSONObject()
            .put("source", source)
            .put("url", url)
            .put("extras", extras);
            this.preferences.edit().putString(
                    "pending_open",
                    pendingOpen.toString()
            ).apply();
        } catch (JSONException e) {
            // JSONException is thrown on unchecked, without being wrapped, so callers do not need
            // to declare it.
            throw rethrow(e);
        }
    }

    public final JSONObject consumeOpen() throws JSONException {
        String pendingOpen = this.preferences.getString(
                "pending_open", null
        );
        if (pendingOpen == null) {
            return null;
        }
        // The entry is removed before it is parsed, so stored text that fails to parse is still
        // discarded when the JSONException is thrown.
        this.preferences.edit().remove("pending_open").apply();
        return new JSONObject(pendingOpen);
    }

    // Throws the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
