/*
 * Clipboard write request, read by a custom deserializer. The plain-text variant carries the text
 * to write and a label, each with a getter and setter.
 */
package app.tauri.clipboard;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.tauri.annotation.InvokeArg;

@JsonDeserialize(using = WriteOptionsDeserializer.class)
@InvokeArg
public sealed abstract class WriteOptions {
    @JsonDeserialize
    public static final class PlainText extends WriteOptions {
        private String label;

        public final String getLabel() {
            return this.label;
        }

        public final void setLabel(String label) {
            this.label = label;
        }

        public String text;

        public final String getText() {
            return this.text;
        }

        public final void setText(String text) {
            this.text = text;
        }
    }
}
