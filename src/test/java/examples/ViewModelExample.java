/*
 * Gets a StoreViewModel through StoreViewModel.FACTORY from a fresh ViewModelStore, clears the
 * store, and prints what is left in the model's store. It does this once as is and once after
 * filling the first slot and size. ViewModelStore.clear calls each model's onCleared, so the
 * output shows what that does to an empty and to a filled store.
 */
package examples;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.viewmodel.StoreViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gets StoreViewModel from its factory and clears it: bash build.sh -Dtest=ViewModelExample */
@RunWith(RobolectricTestRunner.class)
public class ViewModelExample {
    @Test
    public void run() {
        for (boolean holdValue : new boolean[] {false, true}) {
            // A new store on each pass, so the provider creates a new model instead of returning
            // the one from the previous pass.
            ViewModelStore store = new ViewModelStore();
            StoreViewModel model = new ViewModelProvider(store, StoreViewModel.FACTORY).get(StoreViewModel.class);
            if (holdValue) {
                // values[0] and size are set together directly, which assumes values has at least
                // one slot.
                model.store.values[0] = "value";
                model.store.size = 1;
            }
            store.clear();
            System.out.println("cleared a store " + (holdValue ? "holding a value" : "that was empty")
                    + "; size " + model.store.size + ", first value " + model.store.values[0]);
        }
    }
}
