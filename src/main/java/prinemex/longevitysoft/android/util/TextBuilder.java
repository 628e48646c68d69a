/*
 * Wraps one reusable StringBuilder. readStream decodes a whole InputStream as UTF-8 into a new
 * TextBuilder and closes the stream even when reading fails. A null stream gives an empty builder.
 * clearAndGet empties the same builder and returns it for reuse.
 */
package prinemex.longevitysoft.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class TextBuilder {

    private StringBuilder builder;

    public TextBuilder() {
        this.builder = new StringBuilder();
    }

    public TextBuilder(String text) {
        this.builder = new StringBuilder(text);
    }

    public static TextBuilder readStream(InputStream input) throws IOException {
        final TextBuilder buffer = new TextBuilder();

        if (input != null) {
            final char[] cbuf = new char[1024];
            int size;
            try {
                final Reader in = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                // Reads in chunks of 1024 chars and appends only size of them, because the last
                // read can fill the array only in part.
                while ((size = in.read(cbuf)) != -1) {
                    buffer.getBuilder().append(cbuf, 0, size);
                }
            } finally {
                input.close();
            }
        }

        return buffer;
    }

    /**
     * Returns the same instance each time, so any earlier reference to it is emptied as well.
     */
    public StringBuilder clearAndGet() {
        builder.setLength(0);
        return builder;
    }

    public StringBuilder getBuilder() {
        return builder;
    }
}
