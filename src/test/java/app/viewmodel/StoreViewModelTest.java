/*
 * Checks that StoreViewModel.FACTORY creates the model, and that clearing its ViewModelStore
 * empties the model's SparseObjectArray whether or not it held values.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreViewModelTest {
    @Test
    public void factoryMakesModelAndClearingEmptiesTheStore() {
        ViewModelStore emptyStore = new ViewModelStore();
        StoreViewModel model = new ViewModelProvider(emptyStore, StoreViewModel.FACTORY).get(StoreViewModel.class);
        emptyStore.clear();
        assertEquals(0, model.store.size);

        ViewModelStore fullStore = new ViewModelStore();
        StoreViewModel held = new ViewModelProvider(fullStore, StoreViewModel.FACTORY).get(StoreViewModel.class);
        // One slot is filled by hand; clearing must both reset size to 0 and null the slot, not
        // only reset the count.
        held.store.values[0] = "value";
        held.store.size = 1;
        fullStore.clear();
        assertEquals(0, held.store.size);
        assertNull(held.store.values[0]);
    }
}
