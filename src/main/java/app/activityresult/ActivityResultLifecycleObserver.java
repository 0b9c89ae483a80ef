/*
 * Ties one registry key's callback to a lifecycle owner's start, stop and destroy events. On
 * ON_START it stores the contract and callback under the key in the registry's shared map. It then
 * delivers any result that arrived while no callback was registered: first an already parsed
 * result, then a raw ActivityResult from the pending Bundle, parsed through the contract. ON_STOP
 * only drops the callback from the map and leaves the key registered, while ON_DESTROY unregisters
 * the key from the registry.
 */
package app.activityresult;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import contract.ResultContract;

import registry.ResultRegistry;

import java.util.Map;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
    public final ResultCallback callback;
    public final ResultContract contract;
    public final ResultRegistry registry;
    public final String key;

    public ActivityResultLifecycleObserver(ResultRegistry registry, String key, ResultCallback callback,
            ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        ResultRegistry registry = this.registry;
        String key = this.key;
        if (Lifecycle.Event.ON_START == event) {
            Map callbacks = registry.keyToCallback;
            Bundle pendingResults = registry.pendingResults;
            Map parsedResults = registry.parsedPendingResults;
            ResultContract contract = this.contract;
            ResultCallback callback = this.callback;
            callbacks.put(key, new RegisteredCallback(contract, callback));
            if (parsedResults.containsKey(key)) {
                Object parsed = parsedResults.get(key);
                // Removed before delivery so the same parsed result is not handed over again on
                // the next ON_START.
                parsedResults.remove(key);
                callback.onResult(parsed);
            }
            ActivityResult activityResult = (ActivityResult) ResultContract.getParcelable(pendingResults, key);
            if (activityResult != null) {
                // Removed first for the same reason; parseResult turns the stored data and code
                // into the callback's type.
                pendingResults.remove(key);
                callback.onResult(contract.parseResult(activityResult.data, activityResult.resultCode));
            }
            return;
        }
        if (Lifecycle.Event.ON_STOP == event) {
            registry.keyToCallback.remove(key);
        } else if (Lifecycle.Event.ON_DESTROY == event) {
            registry.unregister(key);
        }
    }
}
