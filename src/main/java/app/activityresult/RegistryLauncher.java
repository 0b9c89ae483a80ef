/*
 * Starts a request through a shared ResultRegistry for one registered key and contract. launch
 * looks up the key's request code, records the key as launched, then asks the registry to start
 * the request. A key without a request code throws IllegalStateException instead. Both variant
 * branches run the same steps, and case 0 returns right after onLaunch. unregister hands the key
 * back to the registry.
 */
package app.activityresult;

import contract.ResultContract;

import launcher.ResultLauncher;

import registry.ResultRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class RegistryLauncher extends ResultLauncher {
    public final ResultRegistry registry;
    public final String key;
    public final ResultContract contract;

    public final int variant;

    public RegistryLauncher(ResultRegistry registry, String key, ResultContract contract, int variant) {
        this.variant = variant;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public final void launch(Object input) {
        switch (variant) {
            case 0: {
                ResultRegistry registry = this.registry;
                LinkedHashMap requestCodes = registry.keyToRequestCode;
                ArrayList launchedKeys = registry.launchedKeys;
                String key = this.key;
                Object requestCode = requestCodes.get(key);
                ResultContract contract = this.contract;
                if (requestCode != null) {
                    // Request codes are stored as boxed numbers in an untyped map, so the value is
                    // unboxed through Number.
                    int intValue = ((Number) requestCode).intValue();
                    // The key is added before onLaunch so it is already marked launched while the
                    // launch runs. If onLaunch throws, the key is removed again and the exception
                    // rethrown, so a failed launch leaves launchedKeys as it was.
                    launchedKeys.add(key);
                    try {
                        registry.onLaunch(intValue, contract, input);
                        return;
                    } catch (Exception e) {
                        launchedKeys.remove(key);
                        throw e;
                    }
                } else {
                    // A key missing from keyToRequestCode ends here without touching launchedKeys.
                    throw new IllegalStateException(
                            ("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract
                                    + " and input " + input
                                    + ". You must ensure the ActivityResultLauncher is registered before "
                                    + "calling launch()."));
                }
            }
            // Repeats case 0 step for step, but falls out of the switch after onLaunch instead of
            // returning.
            default: {
                ResultRegistry registry = this.registry;
                ArrayList launchedKeys = registry.launchedKeys;
                LinkedHashMap requestCodes = registry.keyToRequestCode;
                String key = this.key;
                Object requestCode = requestCodes.get(key);
                ResultContract contract = this.contract;
                if (requestCode != null) {
                    int intValue = ((Number) requestCode).intValue();
                    launchedKeys.add(key);
                    try {
                        registry.onLaunch(intValue, contract, input);
                    } catch (Exception e) {
                        launchedKeys.remove(key);
                        throw e;
                    }
                } else {
                    throw new IllegalStateException(
                            ("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract
                                    + " and input " + input
                                    + ". You must ensure the ActivityResultLauncher is registered before "
                                    + "calling launch()."));
                }
            }
        }
    }

    public void unregister() {
        registry.unregister(key);
    }
}
