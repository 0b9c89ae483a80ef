/*
 * Writes a ReadClipData value as JSON, keyed by variant name. A plain-text value with text "hi"
 * becomes {"plainText":{"text":"hi"}}. Any other subclass throws an exception instead of writing
 * output.
 */
package app.tauri.clipboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public final class ReadClipDataSerializer extends StdSerializer<ReadClipData> {
    @Override
    public void serialize(ReadClipData value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if (value instanceof ReadClipData.PlainText) {
            jgen.writeFieldName("plainText");
            jgen.writeStartObject();
            String text = ((ReadClipData.PlainText) value).text;
            jgen.writeFieldName("text");
            jgen.writeString(text);
            jgen.writeEndObject();
            // Closes the outer object opened before the type check. The line before it closes the
            // inner "plainText" object.
            jgen.writeEndObject();
            return;
        }
        // Any other subclass throws a checked Exception without wrapping it, even though serialize
        // declares only IOException.
        throw rethrow(new Exception("unimplemented ReadClipData"));
    }

    public ReadClipDataSerializer(Class<ReadClipData> type) {
        super(type);
    }

    public ReadClipDataSerializer() {
        this(null);
    }

    // Throws the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
