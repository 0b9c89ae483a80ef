package app.tauri.plugin;

import java.util.function.BiConsumer;

/**
 * Stand-in for Tauri's Android runtime (the host program): one command call with its JSON args.
 * Each answer goes to the response handler that made the call: (data, null) on resolve, (null,
 * message) on reject.
 */
public class Invoke {
    public final String argsJson;
    public final ArgsMapper jsonMapper = new ArgsMapper();
    private final BiConsumer<JSObject, String> response;

    public Invoke(String argsJson, BiConsumer<JSObject, String> response) {
        this.argsJson = argsJson;
        this.response = response;
    }

    public <T> T parseArgs(Class<T> type) {
        return jsonMapper.readValue(type, argsJson);
    }

    public void resolve() {
        response.accept(null, null);
    }

    public void resolve(JSObject data) {
        response.accept(data, null);
    }

    public void reject(String message) {
        response.accept(null, message);
    }
}
