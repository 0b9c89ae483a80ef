/*
 * Single-method callback; ResultRegistry passes it each delivered result value.
 */
package app.activityresult;

public interface ResultCallback {
    void onResult(Object result);
}
