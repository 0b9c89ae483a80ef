package app.tauri;

/** Stand-in for Tauri's Android runtime (the host program): the state of a permission alias. */
public enum PermissionState {
    GRANTED,
    DENIED,
    PROMPT,
    PROMPT_WITH_RATIONALE
}
