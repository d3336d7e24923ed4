/*
 * Stand-in for the entity generator library, which cannot be had here (see README.md).
 */
package PriroVan.entitygenerator.util;

import java.io.IOException;
import java.io.InputStream;

public class BAFileUtil {

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] loadFile(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
