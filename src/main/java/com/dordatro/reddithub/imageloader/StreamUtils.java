package com.dordatro.reddithub.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Copies in 1 KB chunks until end of stream. An error is thrown on to the caller, as the
     * output is then partial, and neither stream is closed here.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException {

        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (;;) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }
}
