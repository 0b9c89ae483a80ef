/*
 * ViewModel that owns one SparseObjectArray and exposes a shared static ViewModelFactory.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import collection.SparseObjectArray;

import factory.ViewModelFactory;

/**
 * Clearing empties the store.
 */
public class StoreViewModel extends ViewModel {

    public static final ViewModelFactory FACTORY = new ViewModelFactory(1);
    public final SparseObjectArray store = new SparseObjectArray();

    @Override
    public final void onCleared() {
        SparseObjectArray store = this.store;
        int size = store.size;
        Object[] values = store.values;
        for (int index = 0; index < size; index++) {
            // Values are nulled before size is reset, so the backing array no longer holds
            // references to the dropped objects.
            values[index] = null;
        }
        store.size = 0;
    }
}
