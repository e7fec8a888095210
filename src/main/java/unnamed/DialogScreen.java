/*
 * Plays a per-stage sequence of dialog lines. onEnter picks the line list from the game state's
 * stage number, and advanceStep shows each line in one of three boxes looked up by key in
 * widgetMap. Key presses and the "update" and "fastforward" commands share the same logic: the
 * game state's pickChoice gets first claim on a confirm, otherwise the next line is shown until
 * the last one, and a skip hands the current index to skipTo. stepIndex and steps are the shared
 * state; stepIndex is moved only by the reset in onEnter and by advanceStep, and it both indexes
 * steps and drives the black backdrop in onPaint.
 */
package unnamed;

import java.util.Vector;

/**
 * Menu implementation that plays dialog sequences
 * used throughout the game to tell a story
 */
public final class DialogScreen extends BaseScreen implements Renderable {

    /**
     * Built fresh by each onEnter, which then points steps at this same Vector.
     */
    private Vector pending;
    private Vector steps;
    /**
     * Index into steps of the line on screen. It is -1 only between the reset in onEnter and that
     * method's first advanceStep call.
     */
    private int stepIndex;

    public DialogScreen(GameScreenManager manager) {
        super(manager);
    }

    /**
     * Called by GameScreenManager.loadScreen before any of this screen's widgets are read from its
     * file.
     */
    public final void onLoad() {
        setupLayout();
    }

    /**
     * For stage 11, and for stage 8 from its fourth line on (stepIndex 3 or more), the whole
     * layout is first filled with colour 0 so the dialog is drawn over solid black. The normal
     * paint follows in every case.
     */
    public final void onPaint(Graphics graphics, int offsetX, int offsetY, int clipBottom) {
        if (super.manager.canvas.getGameState().stage == 11
                || (super.manager.canvas.getGameState().stage == 8 && stepIndex >= 3)) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, super.manager.layoutWidth, super.manager.layoutHeight);
        }
        super.onPaint(graphics, offsetX, offsetY, clipBottom);
    }

    public final void onEnter() {
        setTransition(4, 10);

        // The left soft button confirms and the right one skips; both commands are handled in
        // onCommand.
        setButtons("update", "fastforward", "fastforward");
        // Starts at -1 so the advanceStep call below lands on index 0. Without this reset, a
        // re-entered screen would continue from the index of the previous sequence.
        stepIndex = -1;
        int stageId = super.manager.canvas.getGameState().stage; //the level ID

        // build dialog sequence based on current game stage
        this.pending = new Vector();

        // Each case lists its lines in play order. Stages without a case add nothing to the list.
        switch (stageId) {

            case 0:
                this.pending.addElement(new DialogLine(37));
                this.pending.addElement(new DialogLine(3, 78, 0));
                this.pending.addElement(new DialogLine(0, 111, 1));
                break;

            case 1:
                this.pending.addElement(new DialogLine(0, 160, 1));
                break;

            case 2:
                this.pending.addElement(new DialogLine(3, 79, 0));
                this.pending.addElement(new DialogLine(0, 113, 1));
                this.pending.addElement(new DialogLine(0, 114, 1));
                break;

            case 3:
                this.pending.addElement(new DialogLine(38));
                break;

            case 4:
                this.pending.addElement(new DialogLine(0, 115, 1));
                this.pending.addElement(new DialogLine(6, 169, 0));
                break;

            case 6:
                this.pending.addElement(new DialogLine(95));
                this.pending.addElement(new DialogLine(0, 116, 0));
                this.pending.addElement(new DialogLine(0, 117, 0));
                this.pending.addElement(new DialogLine(1, 25, 1));
                break;

            case 7:
                this.pending.addElement(new DialogLine(97));
                break;

            case 8:
                this.pending.addElement(new DialogLine(0, 118, 1, 3));
                this.pending.addElement(new DialogLine(3, 80, 0));
                this.pending.addElement(new DialogLine(0, 119, 1));
                this.pending.addElement(new DialogLine(96));
                this.pending.addElement(new DialogLine(5, 161, 0));
                this.pending.addElement(new DialogLine(0, 101, 1));
                break;

            case 9:
                this.pending.addElement(new DialogLine(17));
                this.pending.addElement(new DialogLine(2, 151, 0));
                this.pending.addElement(new DialogLine(5, 162, 1));
                this.pending.addElement(new DialogLine(2, 152, 0));
                this.pending.addElement(new DialogLine(1, 25, 1));
                this.pending.addElement(new DialogLine(16));
                break;

            case 10:
                this.pending.addElement(new DialogLine(2, 153, 0));
                break;

            case 11:
                this.pending.addElement(new DialogLine(0, 102, 1));
                this.pending.addElement(new DialogLine(4, 72, 0));
                this.pending.addElement(new DialogLine(18));
                this.pending.addElement(new DialogLine(4, 73, 0));
                this.pending.addElement(new DialogLine(0, 103, 1));
                this.pending.addElement(new DialogLine(5, 163, 0));
                break;

            case 12:
                this.pending.addElement(new DialogLine(55));
                this.pending.addElement(new DialogLine(0, 104, 1));
                this.pending.addElement(new DialogLine(3, 81, 0));
                break;

            case 13:
                this.pending.addElement(new DialogLine(56));
                break;

            case 14:
                this.pending.addElement(new DialogLine(57));
                break;

            case 15:
                this.pending.addElement(new DialogLine(0, 105, 1));
                this.pending.addElement(new DialogLine(5, 164, 0, 1));
                this.pending.addElement(new DialogLine(5, 165, 0, 2));
                break;

            case 17:
                this.pending.addElement(new DialogLine(41));
                this.pending.addElement(new DialogLine(0, 107, 0));
                this.pending.addElement(new DialogLine(2, 154, 1));
                this.pending.addElement(new DialogLine(3, 82, 0));
                this.pending.addElement(new DialogLine(1, 25, 1));
                break;

            case 18:
                this.pending.addElement(new DialogLine(42));
                break;

            case 19:
                this.pending.addElement(new DialogLine(43));
                break;

            case 20:
                this.pending.addElement(new DialogLine(6, 170, 0));
                this.pending.addElement(new DialogLine(0, 108, 1));
                break;

            case 23:
                this.pending.addElement(new DialogLine(44));
                break;

            case 24:
                this.pending.addElement(new DialogLine(0, 110, 1, 1));
                this.pending.addElement(new DialogLine(5, 168, 0, 1));
                break;

            case 25:
                this.pending.addElement(new DialogLine(7, 88, 0, 1));
                break;

            case 28:
                this.pending.addElement(new DialogLine(0, 112, 1));
                this.pending.addElement(new DialogLine(0, 120, 1, 3));
                this.pending.addElement(new DialogLine(219));
                break;
            default:
                break;
        }
        // The first line is shown before the game state's applyChoice receives the current index,
        // which is then 0, together with the list.
        this.steps = this.pending;
        advanceStep();
        super.manager.canvas.getGameState().applyChoice(stepIndex, steps);
    }

    public final boolean onKeyEvent(KeyEvent keyEvent) {
        // Keys are ignored while the screen is inactive. requestScreen clears this flag when
        // another screen is requested.
        if (!active) {
            return false;
        }
        // Only events whose action is 1 are acted on; every other action goes straight to the base
        // handler.
        if ((keyEvent.keyCode == KeyEvent.SOFT_LEFT || keyEvent.keyCode == KeyEvent.FIRE
                || keyEvent.keyCode == KeyEvent.SOFT_RIGHT || keyEvent.keyCode == KeyEvent.BACK)
                && keyEvent.action == 1) {
            // the right soft key and back skip ahead instead of advancing one line
            if (keyEvent.keyCode == KeyEvent.SOFT_RIGHT || keyEvent.keyCode == KeyEvent.BACK) {
                // Skipping hands the current index to the game state and bypasses the base
                // handler.
                super.manager.canvas.getGameState().skipTo(stepIndex);
                return true;
            }
            // The game state may consume a confirm for the current line. In that case the line
            // stays on screen and the base handler is skipped.
            if (super.manager.canvas.getGameState().pickChoice(stepIndex, steps)) {
                return true;
            }
            // On the last line a confirm no longer advances, so elementAt is never asked for an
            // index past the end. With a three-line list, stepIndex stops at 2.
            if (stepIndex != steps.size() - 1) {
                advanceStep();
            }
        }
        return super.onKeyEvent(keyEvent);
    }

    public final boolean onCommand(Widget widget, String command) {
        // Mirrors the key path: "update" acts as the confirm and "fastforward" as the skip.
        if (command.equals("update")) {
            if (super.manager.canvas.getGameState().pickChoice(stepIndex, steps)) {
                return true;
            }
            if (stepIndex < steps.size() - 1) {
                advanceStep();
            }
        } else {
            if (command.equals("fastforward")) {
                super.manager.canvas.getGameState().skipTo(stepIndex);
                return true;
            }
        }
        return super.onCommand(widget, command);
    }

    /**
     * Moves to the next line and routes it by its side value: 0 uses top_box, 1 uses bottom_box,
     * and any other value uses narrator_box. The other two boxes are hidden, and only the top and
     * bottom boxes get a picture. The text always goes into the active box's text child, inside
     * its fnt_sml child.
     */
    private void advanceStep() {
        stepIndex++;
        DialogLine line = (DialogLine) this.steps.elementAt(stepIndex);
        Widget bottomBox = (Widget) widgetMap.get("bottom_box");
        Widget topBox = (Widget) widgetMap.get("top_box");
        Widget narratorBox = (Widget) widgetMap.get("narrator_box");
        Widget activeBox;
        // Each box's visible flag is checked before show or hide, so boxes already in the wanted
        // state are left untouched.
        if (line.side == 0) {
            if (!topBox.visible) {
                topBox.show();
            }
            if (bottomBox.visible) {
                bottomBox.hide();
            }
            if (narratorBox.visible) {
                narratorBox.hide();
            }
            activeBox = topBox;
            showPicture(topBox, line.picture);
        } else {
            if (line.side == 1) {
                if (topBox.visible) {
                    topBox.hide();
                }
                if (!bottomBox.visible) {
                    bottomBox.show();
                }
                if (narratorBox.visible) {
                    narratorBox.hide();
                }
                activeBox = bottomBox;
                showPicture(bottomBox, line.picture);
            } else {
                if (topBox.visible) {
                    topBox.hide();
                }
                if (bottomBox.visible) {
                    bottomBox.hide();
                }
                if (!narratorBox.visible) {
                    narratorBox.show();
                }
                activeBox = narratorBox;
            }
        }
        Widget textWidget = (Widget) ((Widget) activeBox.childMap.get("text")).childMap.get("fnt_sml");
        // The line's text id is resolved through TextFactory, and the widget is refreshed after
        // its text changes.
        textWidget.text = TextFactory.getText(line.text, null);
        textWidget.refresh();
    }

    /**
     * Makes visible only the child at pictureIndex in the box's pictures group. An index past the
     * end hides every picture, and a box without a pictures child is left as it is.
     */
    private static void showPicture(Widget dialogBox, int pictureIndex) {
        if (dialogBox.childMap.containsKey("pictures")) {
            Widget pictures = (Widget) dialogBox.childMap.get("pictures");
            Vector images = pictures.children;
            for (int i = 0; i < images.size(); i++) {
                Widget image = (Widget) images.elementAt(i);
                image.visible = (i == pictureIndex);
            }
        }
    }

    public final void onUpdate(int deltaTime) {
        super.onUpdate(deltaTime);
    }

}
