package unnamed;

import java.awt.image.BufferedImage;

/**
 * An image of the game, held as a BufferedImage.
 */
public final class Image {

    /**
     * Public; Drawable and Graphics read its width and pixels directly.
     */
    public BufferedImage image;

    public Image(BufferedImage image) {
        this.image = image;
    }
}
