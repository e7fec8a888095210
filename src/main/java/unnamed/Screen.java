package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A screen loaded from a layout. State 0 while its entry (start) or exit (suspend) transition
 * runs, 1 when that has ended, 2 when another screen has been requested in its place.
 */
public class Screen implements Renderable {

    public GameScreenManager manager;
    public String name;
    public int layoutWidth;
    public int layoutHeight;
    public int screenWidth;
    public int screenHeight;
    public Widget[] widgets = new Widget[0];
    public Widget focus;
    public Hashtable widgetMap = new Hashtable();
    public Hashtable screenImages = new Hashtable();
    public boolean overlay;
    public boolean active;
    public int state;
    /** 0 stays put, 1 to 4 slide from the left, right, top, bottom; lasts transitionSteps updates. */
    public int transitionKind;
    public int transitionSteps;
    /**
     * Updates left in the running transition, counting down to 0.
     */
    private int stepsLeft;
    /**
     * Whether the running transition is the exit one; it decides which way the offset moves as
     * steps pass.
     */
    private boolean leaving;

    public Screen(GameScreenManager manager) {
        this.manager = manager;
    }

    public void onLoad() {
    }

    public void finishLoad() {
    }

    public void onEnter() {
    }

    public boolean onCommand(Widget widget, String command) {
        return false;
    }

    public void start() {
        active = true;
        runTransition(false);
    }

    public void suspend() {
        active = false;
        runTransition(true);
    }

    public void leave() {
        // No exit transition: the screen stops at once and state is left as it is.
        active = false;
    }

    private void runTransition(boolean out) {
        leaving = out;
        stepsLeft = transitionSteps;
        state = 0;
    }

    public void onUpdate(int deltaTime) {
        // Counts updates, not milliseconds; transitionSteps of 0 or 1 ends the transition on the
        // first update.
        if (state == 0 && --stepsLeft <= 0) {
            // Clamped so paint never sees a negative count.
            stepsLeft = 0;
            state = 1;
        }
    }

    public void onPaint(Graphics graphics, int offsetX, int offsetY, int clipBottom) {
        // steps' worth of the way off screen, of transitionSteps
        int out = leaving ? transitionSteps - stepsLeft : stepsLeft;
        // Keeps the division defined when transitionSteps is 0; out is then 0 as well.
        int steps = Math.max(transitionSteps, 1);
        switch (transitionKind) {
            case 1:
                // Entering with 10 steps, 4 left, on a 240-wide layout: out 4, so offsetX -= 240 *
                // 4 / 10 = 96.
                offsetX -= layoutWidth * out / steps;
                break;
            case 2:
                offsetX += layoutWidth * out / steps;
                break;
            case 3:
                offsetY -= layoutHeight * out / steps;
                break;
            case 4:
                offsetY += layoutHeight * out / steps;
                break;
        }
        for (int i = 0; i < widgets.length; i++) {
            widgets[i].paint(graphics, offsetX, offsetY);
        }
    }

    /** On a press, an arrow moves the focus to the nearest visible button that way; FIRE runs its command. */
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Only presses count; false leaves the key unhandled.
        if (keyEvent.action != 1 || focus == null) {
            return false;
        }
        if (keyEvent.keyCode == KeyEvent.FIRE) {
            return manager.handleCommand(this, focus, focus.command);
        }
        // For keys other than arrows dx and dy are both 0, so no widget passes the direction test
        // and false follows.
        int dx = keyEvent.keyCode == KeyEvent.LEFT ? -1 : keyEvent.keyCode == KeyEvent.RIGHT ? 1 : 0;
        int dy = keyEvent.keyCode == KeyEvent.UP ? -1 : keyEvent.keyCode == KeyEvent.DOWN ? 1 : 0;
        Widget nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        // Candidates are visible buttons (type 5) whose offset points the pressed way; the focus
        // itself has offset 0 and never qualifies.
        for (Enumeration e = widgetMap.elements(); e.hasMoreElements();) {
            Widget widget = (Widget) e.nextElement();
            int ox = widget.x - focus.x;
            int oy = widget.y - focus.y;
            // Manhattan distance: a button 30 left and 10 above the focus is 40 away. On a tie,
            // the first one the Hashtable yields wins.
            int distance = Math.abs(ox) + Math.abs(oy);
            if (widget.type == 5 && widget.visible && ox * dx + oy * dy > 0 && distance < nearestDistance) {
                nearest = widget;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return false;
        }
        // The old focus is unhighlighted before focus moves on.
        focus.unhighlight();
        nearest.highlight();
        focus = nearest;
        return true;
    }

    /** Shows the widget and its hidden ancestors. */
    public void show(Widget widget) {
        widget.show();
        // Ancestors are shown too, since an invisible parent skips painting its children.
        for (Widget parent = widget.parent; parent != null; parent = parent.parent) {
            if (parent.hidden) {
                parent.show();
            }
        }
    }
}
