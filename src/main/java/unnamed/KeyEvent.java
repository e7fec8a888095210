package unnamed;

/**
 * A key press (action 1) or release (action 0) of one of the game's key bits.
 */
public final class KeyEvent {

    /**
     * Each key is its own bit, so codes can be combined into a mask; BACK is 1 << 19.
     */
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int FIRE = 16;
    public static final int SOFT_LEFT = 32;
    public static final int SOFT_RIGHT = 64;
    public static final int BACK = 524288;

    public int keyCode;
    /**
     * 1 for a press, 0 for a release; Screen reacts only to presses.
     */
    public int action;

    public KeyEvent(int keyCode, int action) {
        this.keyCode = keyCode;
        this.action = action;
    }
}
