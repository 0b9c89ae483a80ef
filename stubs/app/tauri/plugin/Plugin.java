/*
 * Maps a permission alias from the subclass's @TauriPlugin to Android permission strings, reports
 * their state and requests them; the result handler adds refused permissions to a set that
 * getPermissionState then reports as DENIED, and reflectively calls the named @PermissionCallback
 * method with the stored invoke, which it clears first so a repeated result is ignored.
 */
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import app.tauri.PermissionState;
import app.tauri.annotation.Permission;
import app.tauri.annotation.PermissionCallback;
import app.tauri.annotation.TauriPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Tauri's Android runtime (the host program): the base of a plugin. The host gives
 * the plugin's config JSON (setConfig) and hands Android's permission answers back
 * (onRequestPermissionsResult).
 */
public class Plugin {
    private static final int PERMISSION_REQUEST_CODE = 9000;

    private final Activity activity;
    private String config = "{}";
    private final Set<String> refused = new HashSet<>();
    private Invoke permissionInvoke;
    private String permissionCallback;

    public Plugin(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(String json) {
        this.config = json;
    }

    public <T> T getConfig(Class<T> type) {
        return new ArgsMapper().readValue(type, config);
    }

    private String[] permissions(String alias) {
        TauriPlugin plugin = getClass().getAnnotation(TauriPlugin.class);
        for (Permission permission : plugin == null ? new Permission[0] : plugin.permissions()) {
            if (permission.alias().equals(alias)) {
                return permission.strings();
            }
        }
        return null;
    }

    /**
     * Null for an alias that the plugin's @TauriPlugin does not declare.
     */
    public PermissionState getPermissionState(String alias) {
        String[] permissions = permissions(alias);
        if (permissions == null) {
            return null;
        }
        PermissionState state = PermissionState.GRANTED;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (refused.contains(permission)) {
                return PermissionState.DENIED;
            }
            state = activity.shouldShowRequestPermissionRationale(permission)
                    ? PermissionState.PROMPT_WITH_RATIONALE : PermissionState.PROMPT;
        }
        return state;
    }

    public void requestPermissionForAlias(String alias, Invoke invoke, String callbackName) {
        permissionInvoke = invoke;
        permissionCallback = callbackName;
        activity.requestPermissions(permissions(alias), PERMISSION_REQUEST_CODE);
    }

    /**
     * Android's answer, handed back by the host: calls the @PermissionCallback method named in the
     * request with its invoke.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Invoke invoke = permissionInvoke;
        if (requestCode != PERMISSION_REQUEST_CODE || invoke == null) {
            return;
        }
        permissionInvoke = null;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                refused.remove(permissions[i]);
            } else {
                refused.add(permissions[i]);
            }
        }
        try {
            for (Method method : getClass().getMethods()) {
                if (method.getName().equals(permissionCallback) && method.isAnnotationPresent(PermissionCallback.class)) {
                    method.invoke(this, invoke);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    public void load(WebView webView) {
    }

    public void onNewIntent(Intent intent) {
    }
}
