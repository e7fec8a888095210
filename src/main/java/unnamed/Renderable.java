package unnamed;

/**
 * Marker for the parts of the screen system that take part in drawing.
 */
public interface Renderable {
}
