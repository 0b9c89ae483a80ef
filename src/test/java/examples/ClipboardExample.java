/*
 * Prints JSON mapping in both directions: Invoke.parseArgs reads write args into WriteOptions, and
 * the cast expects the "plainText" key to produce the PlainText subtype. Then Jackson serializes a
 * ReadClipData.PlainText with only text set.
 */
package examples;

import app.tauri.clipboard.ReadClipData;
import app.tauri.clipboard.WriteOptions;
import app.tauri.plugin.Invoke;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reads clipboard write args and writes read data: bash build.sh -Dtest=ClipboardExample */
@RunWith(RobolectricTestRunner.class)
public class ClipboardExample {
    @Test
    public void run() throws Exception {
        // The response callback is a no-op because nothing is resolved or rejected here.
        Invoke invoke = new Invoke("{\"plainText\":{\"label\":\"note\",\"text\":\"Hello\"}}", (data, error) -> { });
        WriteOptions.PlainText options = (WriteOptions.PlainText) invoke.parseArgs(WriteOptions.class);
        System.out.println("write args: label=" + options.getLabel() + ", text=" + options.getText());
        ReadClipData.PlainText read = new ReadClipData.PlainText();
        read.text = "Hello";
        System.out.println("read data: " + new ObjectMapper().writeValueAsString(read));
    }
}
