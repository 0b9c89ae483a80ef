/*
 * Plugin configuration holding the QQ app ID, which authorize validates before starting a login.
 */
package app.webshell.qq;

public final class QqConfig {
    private String appId = "";

    public final String getAppId() {
        return this.appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }
}
