/*
 * Reads WriteOptions from a JSON object whose only key names the kind. Only the plainText kind is
 * accepted and bound to WriteOptions.PlainText; any other shape is reported as an input mismatch.
 */
package app.tauri.clipboard;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public final class WriteOptionsDeserializer extends StdDeserializer<WriteOptions> {
    public WriteOptionsDeserializer() {
        super(WriteOptions.class);
    }

    @Override
    public WriteOptions deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // {"plainText":{...}} names the kind as the wrapper key, as ReadClipDataSerializer writes it.
        JsonNode node = context.readTree(parser);
        JsonNode plainText = node.get("plainText");
        // Both checks are needed: an object with plainText plus a second key such as html has size
        // 2, so it is rejected even though plainText is present.
        if (node.size() == 1 && plainText != null) {
            return context.readTreeAsValue(plainText, WriteOptions.PlainText.class);
        }
        return context.reportInputMismatch(WriteOptions.class, "unimplemented WriteOptions: %s", node);
    }
}
