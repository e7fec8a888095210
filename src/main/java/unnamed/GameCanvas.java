package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Random;
import javax.swing.Timer;

/**
 * The game's window content: holds the menu and the game state, runs the loop of about 30
 * updates a second and turns keyboard keys into the game's KeyEvents.
 */
public final class GameCanvas extends Canvas {

    /**
     * Static, so the scroll position moved by scrollBy and read by paint is shared by every
     * canvas.
     */
    private static final Random RANDOM = new Random();
    private static int scrollX;
    public final Menu menu;
    private final GameState gameState;
    /**
     * Set at construction, so the first update's delta covers the time since then.
     */
    private long lastUpdate = System.currentTimeMillis();

    public GameCanvas(String screen, int stage) {
        gameState = new GameState(this, stage);
        menu = new Menu(this, 240, 320);
        // The request stays pending until step, or a caller, applies it.
        menu.requestScreen(screen);
        setPreferredSize(new Dimension(240, 320));
        addKeyListener(new KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent e) {
                dispatch(e, 1);
            }

            public void keyReleased(java.awt.event.KeyEvent e) {
                dispatch(e, 0);
            }
        });
    }

    public static void main(String[] args) {
        // The first argument is the screen name (default dialog), the second the stage (default
        // 0); a stage that isn't a number throws NumberFormatException.
        GameCanvas canvas = new GameCanvas(args.length > 0 ? args[0] : "dialog",
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        Frame frame = new Frame("Game");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.add(canvas);
        frame.pack();
        frame.setVisible(true);
        canvas.requestFocus();
        // 33 ms between ticks is about 30 a second; the Swing timer runs step on the event thread,
        // which also delivers the key events.
        new Timer(33, e -> canvas.step()).start();
    }

    /** One turn of the loop: a pending screen, the update, the repaint. */
    void step() {
        // A screen requested during key handling or an update switches at the start of the next
        // tick, before that tick's update and paint.
        if (menu.pendingScreen != null) {
            menu.applyPendingScreen();
        }
        long now = System.currentTimeMillis();
        // Milliseconds since the last update; the cast to int holds for gaps under about 24 days.
        menu.updateScreen((int) (now - lastUpdate));
        lastUpdate = now;
        repaint();
    }

    /**
     * Skips AWT's default clearing of the canvas; paint covers it all with a new frame, so nothing
     * flickers.
     */
    public void update(java.awt.Graphics g) {
        paint(g);
    }

    public void paint(java.awt.Graphics g) {
        // a new frame starts black
        BufferedImage frame = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics frameGraphics = frame.getGraphics();
        // Shifts everything drawn left by the scroll position: with scrollX 8, a widget at x 10
        // lands at x 2.
        frameGraphics.translate(-scrollX, 0);
        menu.paint(new Graphics(frameGraphics));
        // The frame is built off screen and copied in one go, so a half-painted frame never shows.
        g.drawImage(frame, 0, 0, null);
    }

    /**
     * action is 1 for a press and 0 for a release; keys not listed below are dropped.
     */
    private void dispatch(java.awt.event.KeyEvent e, int action) {
        int keyCode;
        switch (e.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_UP: keyCode = KeyEvent.UP; break;
            case java.awt.event.KeyEvent.VK_DOWN: keyCode = KeyEvent.DOWN; break;
            case java.awt.event.KeyEvent.VK_LEFT: keyCode = KeyEvent.LEFT; break;
            case java.awt.event.KeyEvent.VK_RIGHT: keyCode = KeyEvent.RIGHT; break;
            case java.awt.event.KeyEvent.VK_ENTER: keyCode = KeyEvent.FIRE; break;
            case java.awt.event.KeyEvent.VK_F1: keyCode = KeyEvent.SOFT_LEFT; break;
            case java.awt.event.KeyEvent.VK_F2: keyCode = KeyEvent.SOFT_RIGHT; break;
            case java.awt.event.KeyEvent.VK_ESCAPE: keyCode = KeyEvent.BACK; break;
            default: return;
        }
        menu.dispatchKey(new KeyEvent(keyCode, action));
    }

    public GameState getGameState() {
        return gameState;
    }

    /** The id of the named resource file, or -1 when the index doesn't list it. */
    public static int resourceId(String name) {
        // A value that isn't a number throws NumberFormatException.
        return Integer.parseInt(ResourceReader.INDEX.getProperty(name, "-1"));
    }

    /** A random multiple of step from 0 to range. */
    public static int randomInt(int range, int step) {
        // range / step rounds down, so range 10 with step 4 gives 0, 4 or 8; step 0 throws
        // ArithmeticException.
        return step * RANDOM.nextInt(range / step + 1);
    }

    /** Moves the scroll position by delta and returns it. */
    public static int scrollBy(int delta) {
        scrollX += delta;
        return scrollX;
    }
}
