/*
 * Abstract launcher with two operations: launch an input, and unregister.
 */
package launcher;

/**
 * Launches its contract with an input; unregister() ends it.
 */
public abstract class ResultLauncher {
    public abstract void launch(Object input);

    public abstract void unregister();
}
