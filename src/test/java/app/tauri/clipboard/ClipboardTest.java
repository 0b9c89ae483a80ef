/*
 * Round-trips clipboard JSON through a plain ObjectMapper: WriteOptions reads only the plainText
 * wrapper, and ReadClipData.PlainText writes under the same wrapper key.
 */
package app.tauri.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void writeOptionsReadPlainText() throws Exception {
        // The wrapper key selects the kind, and the inner object binds label and text.
        WriteOptions options = mapper.readValue("{\"plainText\":{\"label\":\"l\",\"text\":\"hi\"}}", WriteOptions.class);
        WriteOptions.PlainText plainText = (WriteOptions.PlainText) options;
        assertEquals("l", plainText.getLabel());
        assertEquals("hi", plainText.getText());
    }

    @Test
    public void writeOptionsOfAnotherKindFail() {
        // An unknown kind is rejected, and so is plainText next to a second key, because the
        // deserializer requires exactly one key.
        assertThrows(JsonMappingException.class, () -> mapper.readValue("{\"image\":{\"data\":1}}", WriteOptions.class));
        assertThrows(JsonMappingException.class,
                () -> mapper.readValue("{\"plainText\":{\"text\":\"a\"},\"html\":{}}", WriteOptions.class));
    }

    @Test
    public void readClipDataWritesPlainText() throws Exception {
        ReadClipData.PlainText data = new ReadClipData.PlainText();
        data.text = "copied";
        // Serialization wraps the fields under plainText, the shape the deserializer reads back.
        assertEquals("{\"plainText\":{\"text\":\"copied\"}}", mapper.writeValueAsString(data));
    }
}
