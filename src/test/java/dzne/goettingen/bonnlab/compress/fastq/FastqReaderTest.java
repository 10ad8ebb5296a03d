/*
 * Feeds FastqReader four small files, each broken in one way, with the format check on, and
 * expects every one to end in FastqFormatException rather than in a clean null.
 */
package dzne.goettingen.bonnlab.compress.fastq;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

public class FastqReaderTest {
    @TempDir
    Path tmp;

    @Test
    public void brokenRecordsAreRefused() throws IOException {
        // The last case holds one good record and then a second whose quality line is missing, so
        // readLine gives null there and the check reports the record as cut short.
        String[] broken = {
            "r\nACGT\n+\nIIII\n",     // header without @
            "@r\nACGT\n-\nIIII\n",    // separator without +
            "@r\nACGT\n+\nIII\n",     // quality shorter than the sequence
            "@r\nACGT\n+\nIIII\n@s\nACGT\n+\n", // cut short at the end
        };
        for (int i = 0; i < broken.length; i++) {
            File file = tmp.resolve("broken" + i + ".fastq").toFile();
            FileUtils.writeStringToFile(file, broken[i], StandardCharsets.UTF_8);
            final FastqReader reader = new FastqReader(new String[] {file.getPath()}, true);
            assertThrows(FastqFormatException.class, new Executable() {
                @Override
                public void execute() throws Throwable {
                    // Reads to the end so that a fault in a later record is reached too.
                    while (reader.readFastq() != null) {
                    }
                }
            });
        }
    }
}
