/*
 * Runs the menu's screen system end to end against the packaged layouts and resources. The tests
 * cover loading a layout into widgets, switching through pending, next and stacked screens,
 * painting an overlay beneath the active screen, moving the focus with keys, and running
 * comma-separated command lists. They also walk the dialog and game-over flows. Most tests open a
 * GameCanvas, apply its pending first screen as the loop's step would, then drive the Menu with
 * key presses and 33 ms updates. They check the active screen, the focus and the widget state.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class ScreenSystemTest {

    /** A canvas whose menu shows the given first screen, as the game's loop applies it. */
    private static GameCanvas open(String screen, int stage) {
        // The constructor only requests the screen, so it stays pending until applyPendingScreen
        // runs, as the loop's first step() would do.
        GameCanvas canvas = new GameCanvas(screen, stage);
        canvas.menu.applyPendingScreen();
        return canvas;
    }

    private static Widget widget(Screen screen, String key) {
        // Hashtable lookup by key, giving null when the screen has no widget under it.
        return (Widget) screen.widgetMap.get(key);
    }

    private static void press(Menu menu, int keyCode) {
        // Sends only a press (action 1); Screen.onKeyEvent ignores releases, so no release has to
        // follow.
        menu.dispatchKey(new KeyEvent(keyCode, 1));
    }

    private static String dialogText(Screen dialog, String box) {
        // Goes from the box to its child "text", then to that widget's child "fnt_sml", which
        // holds the line; a missing step throws NullPointerException.
        return ((Widget) ((Widget) widget(dialog, box).childMap.get("text")).childMap.get("fnt_sml")).text;
    }

    @Test
    public void loadScreenReadsLayoutDefaultsChildrenAndCachesImages() {
        Menu menu = new GameCanvas("hub", 0).menu;
        // loadScreen is called directly, so the layout is read without the pending-screen step.
        Screen gameOver = menu.loadScreen("gameover");
        assertEquals(240, gameOver.screenWidth);
        assertEquals(320, gameOver.screenHeight);
        assertEquals(5, gameOver.widgets.length);
        Widget left = widget(gameOver, "leftbox");
        assertEquals(30, left.x);
        assertEquals(220, left.y);
        assertTrue(left.visible);
        // The expected command is empty, not null.
        assertEquals("", left.command);
        assertSame(widget(gameOver, "centerbox"), gameOver.focus);
        assertTrue(gameOver.focus.highlighted);
        // Widgets that use the same sprite or font hold the very object cached in the manager's
        // imageCache under that resource name.
        assertSame(menu.imageCache.get("button"), left.spriteSheet);
        assertSame(((CachedImage) menu.imageCache.get("fnt_sml")).drawable, widget(gameOver, "GAME OVER").drawable);

        Screen dialog = menu.loadScreen("dialog");
        Widget top = widget(dialog, "top_box");
        // top_box is not visible in its layout, so Widget.init sets hidden to its opposite.
        assertTrue(top.hidden);
        Widget pictures = (Widget) top.childMap.get("pictures");
        assertSame(top, pictures.parent);
        // A widget without a name has type -1 and only groups children, here the eight portraits.
        assertEquals(-1, pictures.type);
        assertEquals(8, pictures.children.size());
        assertEquals(0xc0c040, ((Widget) pictures.children.elementAt(3)).image.image.getRGB(0, 0) & 0xffffff);
        assertSame(widget(gameOver, "GAME OVER").drawable,
                ((Widget) ((Widget) top.childMap.get("text")).childMap.get("fnt_sml")).drawable);

        // a button inside a hidden box is not the initial focus
        ResourceReader.INDEX.setProperty("nested.bin", "21");
        Screen nested = menu.loadScreen("nested");
        assertNull(nested.focus);
        // With no focus, Screen.onKeyEvent returns false at once for every key on this screen.
        assertFalse(widget(nested, "inner").highlighted);
    }

    @Test
    public void switchingWaitsForTheExitTransitionAndPopsBack() {
        Menu menu = open("dialog", 0).menu;
        Screen dialog = menu.activeScreen;
        menu.requestScreen("hub");
        assertEquals("hub", menu.pendingScreen);
        // The request only records hub as pending and starts the dialog's exit: state 2 and
        // inactive.
        assertEquals(2, dialog.state);
        assertFalse(dialog.active);

        menu.applyPendingScreen();
        // The old screen is pushed on screenStack rather than dropped, which is what popScreen
        // later returns to.
        assertSame(dialog, menu.screenStack.peek());
        // The exit counts updates, not milliseconds: the dialog stays active through nine updates
        // and the tenth brings in hub.
        for (int i = 1; i < 10; i++) {
            menu.updateScreen(33);
            assertSame(dialog, menu.activeScreen);
        }
        menu.updateScreen(33);
        assertEquals("hub", menu.activeScreen.name);

        menu.requestScreen("ingame");
        // This time nothing is pending; the request goes straight to nextScreen and one update
        // makes it active.
        assertNull(menu.pendingScreen);
        assertEquals("ingame", menu.nextScreen.name);
        menu.updateScreen(33);
        assertEquals("ingame", menu.activeScreen.name);

        menu.popScreen();
        menu.updateScreen(33);
        assertEquals("hub", menu.activeScreen.name);
    }

    @Test
    public void paintDrawsStackedOverlaysThenTheActiveScreen() {
        Menu menu = open("hub", 0).menu;
        // As an overlay, hub stays painted beneath gameover, so both layers can be checked in one
        // frame.
        menu.activeScreen.overlay = true;
        menu.requestScreen("gameover");
        menu.applyPendingScreen();
        menu.updateScreen(33);

        BufferedImage frame = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        menu.paint(new Graphics(frame.getGraphics()));
        // Each colour masks off the alpha byte; a wrong one shows a layer painted in the wrong
        // order or not at all.
        assertEquals(0x604020, frame.getRGB(10, 10) & 0xffffff);
        assertEquals(0x30a030, frame.getRGB(61, 101) & 0xffffff);
        assertEquals(0xffd000, frame.getRGB(110, 230) & 0xffffff);
        assertEquals(0x909090, frame.getRGB(40, 230) & 0xffffff);
        // "GAME OVER", 9 glyphs 6 wide, centred at x 120
        assertEquals(0xffffff, frame.getRGB(93, 104) & 0xffffff);
        // Type 3 subtracts textWidth * (3 - 2) / 2 = 54 / 2 = 27 from x 120, so the text starts at
        // 93 and column 92 still shows what lies beneath.
        assertEquals(0x30a030, frame.getRGB(92, 104) & 0xffffff);
    }

    @Test
    public void arrowsMoveTheFocusAndFireRunsItsCommand() {
        Menu menu = open("gameover", 0).menu;
        // Keys only take effect after this update; the game-over test shows a LEFT press before it
        // leaving the focus unchanged.
        menu.updateScreen(33);
        Screen screen = menu.activeScreen;
        Widget center = widget(screen, "centerbox");
        Widget left = widget(screen, "leftbox");
        // A release (action 0) must not move the focus.
        menu.dispatchKey(new KeyEvent(KeyEvent.LEFT, 0));
        assertSame(center, screen.focus);

        press(menu, KeyEvent.LEFT);
        assertSame(left, screen.focus);
        assertTrue(left.highlighted);
        assertFalse(center.highlighted);
        // No button lies above the left one, so no candidate has ox * dx + oy * dy > 0 and the
        // focus stays.
        press(menu, KeyEvent.UP);
        assertSame(left, screen.focus);
        press(menu, KeyEvent.RIGHT);
        assertSame(center, screen.focus);

        // FIRE now runs toggle on the visible Retry? widget, which therefore ends hidden.
        center.command = "toggle Retry?";
        press(menu, KeyEvent.FIRE);
        assertTrue(widget(screen, "Retry?").hidden);
    }

    @Test
    public void commandListsRunEachPart() {
        Menu menu = open("gameover", 0).menu;
        Screen gameOver = menu.activeScreen;
        Widget title = widget(gameOver, "GAME OVER");

        // Both parts of the list run in order: the title is toggled, then set makes hub the next
        // screen.
        assertTrue(menu.handleCommand(gameOver, title, "toggle GAME OVER,set hub"));
        assertTrue(title.hidden);
        assertEquals("hub", menu.nextScreen.name);
        menu.updateScreen(33);
        menu.handleCommand(menu.activeScreen, title, "select map");
        assertSame(widget(menu.activeScreen, "map"), menu.activeScreen.focus);
        // back with a screen name returns to that screen, here this very gameover instance.
        assertTrue(menu.handleCommand(menu.activeScreen, title, "back gameover"));
        assertSame(gameOver, menu.activeScreen);

        menu.handleCommand(gameOver, title, "select rightbox");
        assertSame(widget(gameOver, "rightbox"), gameOver.focus);
        // select keeps the old focus in the new one's previousFocus.
        assertSame(widget(gameOver, "centerbox"), gameOver.focus.previousFocus);
        menu.handleCommand(gameOver, title, "activate");
        assertEquals("hub", menu.pendingScreen);

        // scrollBy(0) only reads the static scroll shared by every canvas; the title is expected
        // at that position plus 5 + 3, and scrollBy(-8) puts the shared value back for later
        // tests.
        int scroll = GameCanvas.scrollBy(0);
        menu.handleCommand(gameOver, title, "scroll_x 5,scroll_y 3");
        assertEquals(scroll + 8, title.scrollOffset);
        GameCanvas.scrollBy(-8);
        assertTrue(menu.handleCommand(gameOver, title, "play"));
        assertTrue(menu.handleCommand(gameOver, title, "exit"));

        menu.handleCommand(gameOver, title, "set pause");
        // pauseRequested is static, so it outlives this menu.
        assertTrue(GameScreenManager.pauseRequested);
        menu.updateScreen(33);
        assertEquals("pause", menu.activeScreen.name);
        // back without a name returns to the screen beneath, gameover, after one update.
        assertTrue(menu.handleCommand(menu.activeScreen, title, "back"));
        menu.updateScreen(33);
        assertSame(gameOver, menu.activeScreen);
    }

    @Test
    public void randomInRangeGivesEveryStepFromMinToMax() {
        Set<Integer> seen = new HashSet<>();
        // Missing any of three equally likely values in 300 draws has chance about 3 * (2/3)^300,
        // so the set must come out as exactly 10, 15 and 20.
        for (int i = 0; i < 300; i++) {
            seen.add(GameScreenManager.randomInRange(10, 20, 5));
        }
        assertEquals(Set.of(10, 15, 20), seen);
    }

    @Test
    public void theLoopOpensTheFirstScreenAndTheKeyboardReachesIt() {
        GameCanvas canvas = new GameCanvas("gameover", 0);
        // The first step applies the pending screen and the second runs the update after which
        // keys count.
        canvas.step();
        canvas.step();
        assertEquals("gameover", canvas.menu.activeScreen.name);
        // The listener added in the constructor is called directly, so no window or keyboard focus
        // is needed; VK_LEFT maps to KeyEvent.LEFT.
        canvas.getKeyListeners()[0].keyPressed(new java.awt.event.KeyEvent(canvas,
                java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_LEFT, '\0'));
        assertSame(widget(canvas.menu.activeScreen, "leftbox"), canvas.menu.activeScreen.focus);
    }

    @Test
    public void dialogWalksStageZeroIntoTheGame() {
        Menu menu = open("dialog", 0).menu;
        Screen dialog = menu.activeScreen;
        assertTrue(widget(dialog, "narrator_box").visible);
        assertEquals("Line 37", dialogText(dialog, "narrator_box"));

        press(menu, KeyEvent.FIRE);
        assertFalse(widget(dialog, "narrator_box").visible);
        // The first line's portrait index 3 leaves only the fourth of the eight pictures visible.
        assertTrue(widget(dialog, "top_box").visible);
        assertEquals("Line 78", dialogText(dialog, "top_box"));
        Widget pictures = (Widget) widget(dialog, "top_box").childMap.get("pictures");
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 3, ((Widget) pictures.children.elementAt(i)).visible);
        }

        press(menu, KeyEvent.SOFT_LEFT);
        // SOFT_LEFT is expected to move on as well, bringing the next line into bottom_box.
        assertEquals("Line 111", dialogText(dialog, "bottom_box"));
        press(menu, KeyEvent.FIRE);
        // On the last line pickChoice calls restart, which closes the menu and requests ingame.
        assertEquals("ingame", menu.nextScreen.name);
    }

    @Test
    public void dialogKeepsTheChoicesAndSkipsToTheGame() {
        GameCanvas canvas = open("dialog", 15);
        press(canvas.menu, KeyEvent.FIRE);
        // The line after the first carries choice 1, which applyChoice keeps in GameState.
        assertEquals(1, canvas.getGameState().choice);
        press(canvas.menu, KeyEvent.BACK);
        // BACK is expected to end the dialog early with ingame next.
        assertEquals("ingame", canvas.menu.nextScreen.name);
    }

    @Test
    public void gameOverRetriesOrGoesBackToTheHub() {
        Menu menu = open("gameover", 0).menu;
        Screen gameOver = menu.activeScreen;
        assertEquals("GAME OVER", widget(gameOver, "GAME OVER").text);
        assertEquals("Retry?", widget(gameOver, "Retry?").text);
        press(menu, KeyEvent.LEFT);
        // Before any update the press is ignored, as the arrows test relies on.
        assertSame(widget(gameOver, "centerbox"), gameOver.focus);

        menu.updateScreen(33);
        press(menu, KeyEvent.LEFT);
        press(menu, KeyEvent.FIRE);
        assertEquals("hub", menu.pendingScreen);
        // Fetched before the switch, so the later assertSame shows the hub's map widget reuses
        // this cached image.
        CachedImage map = (CachedImage) menu.imageCache.get("hub_map-1");
        menu.applyPendingScreen();
        menu.updateScreen(33);
        assertEquals("hub", menu.activeScreen.name);
        assertSame(map.image, widget(menu.activeScreen, "map").image);

        menu = open("gameover", 0).menu;
        menu.updateScreen(33);
        // A fresh menu focuses the centre button; FIRE there brings ingame through nextScreen with
        // nothing pending.
        press(menu, KeyEvent.FIRE);
        assertNull(menu.pendingScreen);
        menu.updateScreen(33);
        assertEquals("ingame", menu.activeScreen.name);
    }
}
