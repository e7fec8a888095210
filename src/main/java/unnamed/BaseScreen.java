package unnamed;

/**
 * A screen of the game's menus: its transition, its three buttons and the way back to the hub.
 */
public class BaseScreen extends Screen {

    public BaseScreen(GameScreenManager manager) {
        super(manager);
    }

    /**
     * kind is one of Screen's transitionKind values, 0 to 4; steps is how many updates the slide
     * lasts.
     */
    public void setTransition(int kind, int steps) {
        transitionKind = kind;
        transitionSteps = steps;
    }

    /** Gives the commands to the centre, left and right buttons, where the layout has them. */
    public void setButtons(String first, String second, String third) {
        // Keys and commands pair up by index; a key missing from the layout leaves its command
        // unused.
        String[] keys = {"centerbox", "leftbox", "rightbox"};
        String[] commands = {first, second, third};
        for (int i = 0; i < keys.length; i++) {
            Widget button = (Widget) widgetMap.get(keys[i]);
            if (button != null) {
                button.command = commands[i];
            }
        }
    }

    /** The screen stays painted beneath the screens stacked on it. */
    public void setupLayout() {
        overlay = true;
    }

    public void returnToHub() {
        manager.loadHubMaps();
        manager.requestScreen("hub");
    }
}
