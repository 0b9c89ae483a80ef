/*
 * Argument object parsed from a plugin invoke. authorize rejects the call unless privacyConsent is
 * true, and the field defaults to false.
 */
package app.webshell.qq;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class AuthorizationArgs {
    private boolean privacyConsent;

    public final boolean getPrivacyConsent() {
        return privacyConsent;
    }

    public final void setPrivacyConsent(boolean privacyConsent) {
        this.privacyConsent = privacyConsent;
    }
}
