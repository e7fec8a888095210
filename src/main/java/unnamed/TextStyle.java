package unnamed;

/**
 * Styling hint for TextFactory.getText; the screens always pass null.
 */
public class TextStyle {
}
