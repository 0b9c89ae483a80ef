package app.tauri.plugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Stand-in for Tauri's Android runtime (the host program): reads command args with Jackson. */
public class ArgsMapper extends ObjectMapper {
    public <T> T readValue(Class<T> type, String json) {
        try {
            return readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
