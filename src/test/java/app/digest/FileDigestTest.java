/*
 * Checks FileDigest.md5 against a known digest of a temporary file and its empty result for a
 * missing file, and checks that toHex writes two lowercase digits per byte.
 */
package app.digest;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDigestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5OfAFile() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "hello world".getBytes(StandardCharsets.UTF_8));

        assertEquals("5eb63bbbe01eeed093cb22bb8f5acdc3", FileDigest.md5(file));
        assertEquals("", FileDigest.md5(new File(folder.getRoot(), "missing")));
    }

    @Test
    public void toHexPadsSingleDigitsAndMasksTheSignBit() {
        // The bytes -128 and -1 must come out as 80 and ff, so the byte's sign extension to int
        // has to be masked off.
        assertEquals("000a7f80ff", FileDigest.toHex(new byte[]{0, 10, 127, -128, -1}));
    }
}
