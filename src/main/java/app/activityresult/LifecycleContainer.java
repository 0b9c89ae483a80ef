/*
 * Pairs a Lifecycle with a mutable observer list that starts empty and is filled by callers.
 */
package app.activityresult;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

public final class LifecycleContainer {
    public final Lifecycle lifecycle;
    public final ArrayList observers;

    public LifecycleContainer(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.observers = new ArrayList<>();
    }
}
