package unnamed;

/**
 * The frames of a PNG cut out by its .pck frame data.
 */
public final class SpriteSheet extends Drawable {

    public SpriteSheet(int pngId, int pckId) {
        // pckId must be in the index or loadBytes throws; pngId must load as an image for
        // buildFrames to cut it.
        super(TextFactory.buildFrames(ResourceReader.loadImage(pngId), ResourceReader.loadBytes(pckId)));
    }
}
