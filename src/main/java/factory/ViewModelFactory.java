/*
 * Creates view models by a fixed variant number, not by the requested class: variant 1 gives
 * StoreViewModel, and any other variant throws IllegalArgumentException.
 */
package factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.StoreViewModel;

/**
 * Makes the view model of its variant: 1 is StoreViewModel.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final int variant;

    public ViewModelFactory(int variant) {
        this.variant = variant;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is never consulted, so the cast to T relies on the caller asking for the
        // matching class.
        switch (variant) {
            case 1:
                return (T) new StoreViewModel();
            default:
                throw new IllegalArgumentException("Unknown view model variant " + variant);
        }
    }
}
