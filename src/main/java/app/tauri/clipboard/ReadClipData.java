/*
 * Clipboard read result; its only variant holds plain text, written by a custom serializer.
 */
package app.tauri.clipboard;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using = ReadClipDataSerializer.class)
public abstract sealed class ReadClipData {
    public static final class PlainText extends ReadClipData {
        public String text;
    }
}
