/*
 * Screens and widgets draw through this wrapper over a java.awt.Graphics: a colour from a packed
 * RGB int, filled rectangles, and images drawn at full size with no observer.
 */
package unnamed;

/**
 * The drawing surface handed to the screens, over a java.awt.Graphics.
 */
public final class Graphics {

    private final java.awt.Graphics graphics;

    public Graphics(java.awt.Graphics graphics) {
        this.graphics = graphics;
    }

    public void setColor(int rgb) {
        graphics.setColor(new java.awt.Color(rgb));
    }

    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public void drawImage(Image img, int x, int y) {
        graphics.drawImage(img.image, x, y, null);
    }
}
