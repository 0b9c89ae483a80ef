/*
 * Tracks activity-result registrations by string key. registerKey gives each key a request code,
 * launches go out through onLaunch, and dispatchResult maps a returning code back to its key. A
 * result reaches the key's callback only when the key is marked launched and has a
 * RegisteredCallback; otherwise it is parked in pendingResults or parsedPendingResults for a later
 * registration to collect. unregister clears the key from every map and detaches its lifecycle
 * observers.
 */
package registry;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.activityresult.ActivityResult;
import app.activityresult.ActivityResultLifecycleObserver;
import app.activityresult.LifecycleContainer;
import app.activityresult.RegisteredCallback;
import app.activityresult.RegistryLauncher;
import app.activityresult.ResultCallback;

import contract.ResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives each key a request code, starts launches through onLaunch, which its caller (an activity)
 * implements, and hands the results that come back to the key's callback, or keeps them until
 * one is registered.
 */
public abstract class ResultRegistry {
    /**
     * Request codes count up from this value, one per new key, and are never reused, even after
     * unregister.
     */
    private static final int FIRST_REQUEST_CODE = 0x10000;

    /**
     * Maps each key to its Integer request code; requestCodeToKey is the inverse, and the two maps
     * always change together.
     */
    public final LinkedHashMap keyToRequestCode = new LinkedHashMap();
    public final Map<Integer, String> requestCodeToKey = new LinkedHashMap<>();
    public final Map keyToCallback = new LinkedHashMap();
    public final Map<String, LifecycleContainer> keyToLifecycleContainers = new LinkedHashMap<>();
    /**
     * Keys with a launch in flight; dispatch removes the key whether or not a callback receives
     * the result.
     */
    public final ArrayList launchedKeys = new ArrayList();
    /** Results already parsed, by key, waiting for a callback. */
    public final Map parsedPendingResults = new LinkedHashMap();
    /** Raw ActivityResults, by key, waiting for a callback. */
    public final Bundle pendingResults = new Bundle();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public abstract void onLaunch(int requestCode, ResultContract contract, Object input);

    /**
     * A known key keeps its first code, so registering the same key again reuses that code until
     * unregister removes it.
     */
    private void registerKey(String key) {
        if (keyToRequestCode.containsKey(key)) {
            return;
        }
        int requestCode = nextRequestCode++;
        keyToRequestCode.put(key, requestCode);
        requestCodeToKey.put(requestCode, key);
    }

    /**
     * The callback gets results from ON_START to ON_STOP of the owner's lifecycle; ON_DESTROY
     * unregisters the key.
     */
    public final RegistryLauncher register(String key, LifecycleOwner owner, ResultContract contract,
            ResultCallback callback) {
        registerKey(key);
        Lifecycle lifecycle = owner.getLifecycle();
        // There is one container per key, built on the first owner's lifecycle; later
        // registrations for the key add their observers to it.
        LifecycleContainer container = keyToLifecycleContainers.get(key);
        if (container == null) {
            container = new LifecycleContainer(lifecycle);
            keyToLifecycleContainers.put(key, container);
        }
        ActivityResultLifecycleObserver observer = new ActivityResultLifecycleObserver(this, key, callback, contract);
        container.observers.add(observer);
        // The observer installs and removes the callback as the lifecycle moves through ON_START
        // and ON_STOP; register itself never touches keyToCallback.
        lifecycle.addObserver(observer);
        return new RegistryLauncher(this, key, contract, 0);
    }

    /**
     * The callback is registered at once and gets any result already waiting for the key.
     */
    public final RegistryLauncher register(String key, ResultContract contract, ResultCallback callback) {
        registerKey(key);
        // The same steps as a lifecycle's ON_START: register the callback, hand over what waits.
        new ActivityResultLifecycleObserver(this, key, callback, contract).onStateChanged(null, Lifecycle.Event.ON_START);
        return new RegistryLauncher(this, key, contract, 1);
    }

    /**
     * Returns false when no key has the request code, so the result is left to other handlers.
     */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        return dispatch(requestCode, new ActivityResult(data, resultCode), null);
    }

    public final boolean dispatchResult(int requestCode, Object result) {
        return dispatch(requestCode, null, result);
    }

    /**
     * A launched key with a callback gets the result now; otherwise it waits, raw or parsed, in
     * place of any result that waited before.
     */
    private boolean dispatch(int requestCode, ActivityResult raw, Object parsed) {
        String key = requestCodeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        RegisteredCallback registered = (RegisteredCallback) keyToCallback.get(key);
        // Because the key is a String, this is List.remove(Object), which both tests and clears
        // the launch mark in one step.
        boolean launched = launchedKeys.remove(key);
        // Both conditions are needed: a callback registered without a launch, for example right
        // after re-registering, gets nothing here and the result is parked.
        if (registered != null && launched) {
            ResultContract contract = registered.contract;
            // Raw results are parsed with the registered contract only at delivery; results that
            // arrive already parsed pass through unchanged.
            registered.callback.onResult(raw == null ? parsed : contract.parseResult(raw.data, raw.resultCode));
        } else if (raw != null) {
            // A key holds either a raw or a parsed pending result, never both: storing one drops
            // the other, so only the newest survives.
            parsedPendingResults.remove(key);
            pendingResults.putParcelable(key, raw);
        } else {
            pendingResults.remove(key);
            parsedPendingResults.put(key, parsed);
        }
        return true;
    }

    public final void unregister(String key) {
        Object requestCode = keyToRequestCode.remove(key);
        if (requestCode != null) {
            requestCodeToKey.remove(requestCode);
        }
        // Without this, a re-registered key would still count as launched and would deliver the
        // next result at once.
        launchedKeys.remove(key);
        keyToCallback.remove(key);
        parsedPendingResults.remove(key);
        pendingResults.remove(key);
        LifecycleContainer container = keyToLifecycleContainers.remove(key);
        if (container != null) {
            for (Object observer : container.observers) {
                container.lifecycle.removeObserver((LifecycleEventObserver) observer);
            }
            container.observers.clear();
        }
    }
}
