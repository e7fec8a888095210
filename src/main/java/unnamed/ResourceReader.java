package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import javax.imageio.ImageIO;

/**
 * A stream over the resource file with a given id; the ids come from resources.properties.
 */
public final class ResourceReader extends ByteArrayInputStream {

    /** The resource index: one file=id a line. */
    static final Properties INDEX = properties("resources.properties");

    public ResourceReader(int id) {
        // The whole file is read into memory; an unknown id throws IllegalArgumentException.
        super(loadBytes(id));
    }

    static Properties properties(String file) {
        Properties properties = new Properties();
        try {
            properties.load(new ByteArrayInputStream(read(file)));
        } catch (IOException ioexception) {
            throw new UncheckedIOException(ioexception);
        }
        return properties;
    }

    private static byte[] read(String file) {
        // The leading slash resolves from the classpath root, not this package; a missing file
        // gives a null stream and a NullPointerException.
        try (InputStream in = ResourceReader.class.getResourceAsStream("/" + file)) {
            return in.readAllBytes();
        } catch (IOException ioexception) {
            throw new UncheckedIOException(ioexception);
        }
    }

    public static byte[] loadBytes(int id) {
        // Looks files up by value, scanning the index on each load; if two files share an id,
        // which one is found is not fixed.
        for (String file : INDEX.stringPropertyNames()) {
            // Compares text, so an id written as 07 doesn't match 7.
            if (INDEX.getProperty(file).equals(String.valueOf(id))) {
                return read(file);
            }
        }
        throw new IllegalArgumentException("no resource with id " + id);
    }

    /** Returns the image with the given id, or null when it can't be read. */
    public static Image loadImage(int id) {
        // Any failure, an unknown id included, gives null; ImageIO.read also returns null for
        // formats it can't decode.
        try {
            BufferedImage image = ImageIO.read(new ResourceReader(id));
            return image == null ? null : new Image(image);
        } catch (Exception exception) {
            return null;
        }
    }
}
