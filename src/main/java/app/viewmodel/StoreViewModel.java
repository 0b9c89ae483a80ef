package app.viewmodel;

import androidx.lifecycle.ViewModel;

import collection.SparseObjectArray;

import factory.ViewModelFactory;

/**
 * Clearing accepts only an empty store; any stored value makes onCleared throw.
 */
public class StoreViewModel extends ViewModel {

    public static final ViewModelFactory FACTORY = new ViewModelFactory(1);
    public final SparseObjectArray store = new SparseObjectArray();

    @Override
    public final void onCleared() {
        SparseObjectArray store = this.store;
        int size = store.size;
        if (size > 0) {
            // a non-empty store is rejected
            store.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = store.values;
        for (int index = 0; index < size; index++) {
            values[index] = null;
        }
        store.size = 0;
    }
}
