package unnamed;

/**
 * Wrapper for storing an image along with an optional drawable frame set.
 */
public final class CachedImage implements Renderable {

    /** The raw source image. */
    public Image image;

    /** The drawable frame set. */
    public Drawable drawable;

    /**
     * Create a CachedImage from a raw Image.
     */
    public CachedImage(Image img) {
        this.image = img;
    }

    /**
     * Create a CachedImage wrapping a Drawable and its source Image.
     */
    public CachedImage(Drawable drawable, Image image) {
        this.drawable = drawable;
        this.image = image;
    }
}
