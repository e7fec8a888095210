package unnamed;

import java.util.Vector;

/**
 * The player's progress: the stage being played and the choice the story dialog left.
 */
public final class GameState {

    public int stage;
    public int choice;
    private final GameCanvas canvas;

    public GameState(GameCanvas canvas, int stage) {
        this.canvas = canvas;
        this.stage = stage;
    }

    /** Keeps line i's choice when it has one. */
    public void applyChoice(int i, Vector lines) {
        int lineChoice = ((DialogLine) lines.elementAt(i)).choice;
        if (lineChoice >= 0) {
            choice = lineChoice;
        }
    }

    /** At the last line the dialog is over and the stage starts (true); else line i + 1's choice applies. */
    public boolean pickChoice(int i, Vector lines) {
        // i must be an index into lines; the last index ends the dialog.
        if (i == lines.size() - 1) {
            restart();
            return true;
        }
        applyChoice(i + 1, lines);
        return false;
    }

    public void skipTo(int i) {
        restart();
    }

    /** Starts the stage: the menu closes and the in-game screen comes. */
    public void restart() {
        // close clears the next and pending screens, so the request must come after it or it would
        // be dropped.
        canvas.menu.close();
        canvas.menu.requestScreen("ingame");
    }
}
