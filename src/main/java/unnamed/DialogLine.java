package unnamed;

/**
 * One line of a story dialog: the portrait to show, the text id, the side of the screen (0 top,
 * 1 bottom, 2 narrator) and the choice it carries (-1 for none).
 */
public final class DialogLine {

    public int picture;
    public int text;
    public int side;
    public int choice;

    /** A narrator line. */
    public DialogLine(int text) {
        // Narrator lines carry no portrait (-1) and no choice.
        this(-1, text, 2);
    }

    /**
     * Choice -1 leaves GameState.choice as it was.
     */
    public DialogLine(int picture, int text, int side) {
        this(picture, text, side, -1);
    }

    public DialogLine(int picture, int text, int side, int choice) {
        this.picture = picture;
        this.text = text;
        this.side = side;
        this.choice = choice;
    }
}
