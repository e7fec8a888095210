package unnamed;

/**
 * A set of frames drawn one at a time, or as a font whose frame i draws character 32 + i.
 */
public class Drawable {

    public Image[] frames;

    public Drawable(Image[] frames) {
        this.frames = frames;
    }

    /**
     * frame must be from 0 to frames.length - 1, or the array lookup throws.
     */
    public void drawFrame(Graphics graphics, int frame, int x, int y) {
        graphics.drawImage(frames[frame], x, y);
    }

    /** Draws the text from x; characters without a frame are skipped. */
    public void drawText(Graphics graphics, String text, int x, int y) {
        for (int i = 0; i < text.length(); i++) {
            Image glyph = glyph(text.charAt(i));
            if (glyph != null) {
                graphics.drawImage(glyph, x, y);
                x += glyph.image.getWidth();
            }
        }
    }

    /**
     * Sums the same widths drawText advances by, so text can be aligned before it is drawn.
     */
    public int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            Image glyph = glyph(text.charAt(i));
            if (glyph != null) {
                width += glyph.image.getWidth();
            }
        }
        return width;
    }

    private Image glyph(char c) {
        // Space (32) is frame 0 and 'A' (65) is frame 33; control characters give a negative frame
        // and no glyph.
        int frame = c - 32;
        return frame >= 0 && frame < frames.length ? frames[frame] : null;
    }
}
