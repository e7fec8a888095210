package unnamed;

/**
 * Game over screen offering a retry or a return to the hub.
 */
public final class GameOverScreen extends BaseScreen implements Renderable {

    public GameOverScreen(GameScreenManager manager) {
        super(manager);
    }

    public final void onEnter() {
        // The same command name is passed for the second and third buttons.
        setTransition(0, 1);

        setButtons("retry", "backtohub", "backtohub");

        // "GAME OVER" title
        Widget gameOverText = (Widget) this.widgetMap.get("GAME OVER");
        gameOverText.text = TextFactory.getText(64, null);
        gameOverText.refresh();

        // "Retry?" prompt
        Widget retryText = (Widget) this.widgetMap.get("Retry?");
        retryText.text = TextFactory.getText(150, null);
        retryText.refresh();

        // highlight the center box as default selection
        Widget centerBox = (Widget) this.widgetMap.get("centerbox");
        // The center box is the default focus each time the screen is entered, whatever readWidget
        // chose while loading.
        this.focus = centerBox;
        this.focus.highlight();

        super.onEnter();
    }

    public final boolean onCommand(Widget widget, String command) {
        if (command.equals("retry")) {
            // close menu, restart the level
            ((Menu) this.manager).close();
            this.manager.canvas.getGameState().restart();
            return true;
        }

        if (command.equals("backtohub")) {
            // return to the hub
            returnToHub();
            return true;
        }

        return super.onCommand(widget, command);
    }

    public final boolean onKeyEvent(KeyEvent keyEvent) {
        // Keys are ignored until the entry transition finishes (state 1).
        if (this.state != 1)
            return false;

        return super.onKeyEvent(keyEvent);
    }
}
