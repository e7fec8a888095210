package unnamed;

import java.nio.ByteBuffer;
import java.util.Properties;

/**
 * The game's texts by id (text.properties), and the frames of sprite sheets and fonts.
 */
public final class TextFactory {

    private static final Properties TEXTS = ResourceReader.properties("text.properties");

    public static String getText(int id, TextStyle style) {
        // Unknown ids give an empty string, not null.
        return TEXTS.getProperty(String.valueOf(id), "");
    }

    /**
     * Cuts the frames out of an image. Frame data: short count, then per frame short x, y, width,
     * height.
     */
    public static Image[] buildFrames(Image image, byte[] frameData) {
        ByteBuffer data = ByteBuffer.wrap(frameData);
        // Shorts are read big-endian, ByteBuffer's default; a count of 0 gives no frames.
        Image[] frames = new Image[data.getShort()];
        for (int i = 0; i < frames.length; i++) {
            // Each rectangle must lie inside the image or getSubimage throws; the frames share the
            // sheet's pixels.
            frames[i] = new Image(image.image.getSubimage(data.getShort(), data.getShort(),
                    data.getShort(), data.getShort()));
        }
        return frames;
    }
}
