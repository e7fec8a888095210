package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element of a screen layout. Type 0 draws its image, 1 its sprite's frame 0, 2 to 4 its text
 * left, centred or right at x, 5 is a button whose sprite frame 1 shows the highlight; a widget
 * without a name (type -1) only holds children.
 */
public final class Widget {

    public String key;
    public String name;
    public int type;
    public int x;
    public int y;
    public boolean visible;
    public boolean hidden;
    public boolean highlighted;
    public String command;
    public String text = "";
    public int textWidth;
    public int scrollOffset;
    public Image image;
    public SpriteSheet spriteSheet;
    public Drawable drawable;
    public Screen owner;
    public Widget parent;
    public Widget previousFocus;
    public Vector children = new Vector();
    public Hashtable childMap = new Hashtable();

    public Widget(String key) {
        this.key = key;
    }

    public void applyAttribute(Attribute attribute) {
        // Unknown names are ignored; a null name throws NullPointerException.
        switch (attribute.name) {
            case "key":
                key = attribute.text;
                break;
            case "name":
                name = attribute.text;
                break;
            case "type":
                type = attribute.number;
                break;
            case "x":
                x = attribute.number;
                break;
            case "y":
                y = attribute.number;
                break;
            case "visible":
                // Any non-zero number counts as visible.
                visible = attribute.number != 0;
                break;
            case "command":
                command = attribute.text;
                break;
        }
    }

    public void init() {
        // hidden starts as the layout's visibility; show and hide keep the two in step afterwards.
        hidden = !visible;
        refresh();
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).init();
        }
    }

    /** Measures the text again after it changed. */
    public void refresh() {
        if (drawable != null) {
            // Without a font, the old width stays.
            textWidth = drawable.textWidth(text);
        }
    }

    public void show() {
        visible = true;
        hidden = false;
    }

    public void hide() {
        visible = false;
        hidden = true;
    }

    public void highlight() {
        highlighted = true;
    }

    public void unhighlight() {
        highlighted = false;
    }

    /** Paints the widget, when visible, at its place relative to the parent's (px, py). */
    public void paint(Graphics graphics, int px, int py) {
        // An invisible widget hides its children as well.
        if (!visible) {
            return;
        }
        int ax = px + x;
        int ay = py + y;
        switch (type) {
            case 0:
                if (image != null) {
                    graphics.drawImage(image, ax, ay);
                }
                break;
            case 1:
            case 5:
                // Only buttons switch to frame 1 when highlighted; type 1 always draws frame 0.
                // Both types need a spriteSheet.
                spriteSheet.drawFrame(graphics, type == 5 && highlighted ? 1 : 0, ax, ay);
                break;
            case 2:
            case 3:
            case 4:
                if (drawable != null) {
                    // type - 2 is 0, 1 or 2 halves of the width: left, centred, right. Text 54
                    // wide centred at x 120 starts at 93.
                    drawable.drawText(graphics, text, ax - textWidth * (type - 2) / 2, ay);
                }
                break;
        }
        // Children paint after the widget, so on top of it, placed from its place and shifted up
        // by scrollOffset.
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).paint(graphics, ax, ay - scrollOffset);
        }
    }
}
