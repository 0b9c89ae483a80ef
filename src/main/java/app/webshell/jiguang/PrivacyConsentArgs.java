/*
 * Argument for setPrivacyConsent: whether the user granted privacy consent.
 */
package app.webshell.jiguang;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class PrivacyConsentArgs {
    private boolean granted;

    public final boolean getGranted() {
        return this.granted;
    }

    public final void setGranted(boolean granted) {
        this.granted = granted;
    }
}
