package unnamed;

/**
 * The game's screen manager: creates its own screens by name and closes the menu.
 */
public final class Menu extends GameScreenManager {

    public Menu(GameCanvas canvas, int layoutWidth, int layoutHeight) {
        super(canvas, layoutWidth, layoutHeight);
    }

    /**
     * Dialog and game over are built here; every other name goes to the base manager.
     */
    public Screen createScreen(String name) {
        if (name.equals("dialog")) {
            return new DialogScreen(this);
        }
        if (name.equals("gameover")) {
            return new GameOverScreen(this);
        }
        return super.createScreen(name);
    }

    /** The active screen leaves; nothing stays stacked, next or pending. */
    public void close() {
        // activeScreen must be set, or close throws NullPointerException.
        activeScreen.leave();
        screenStack.removeAllElements();
        // Clearing both drops any screen already requested.
        nextScreen = null;
        pendingScreen = null;
    }
}
