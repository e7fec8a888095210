/*
 * Loads menu screens from binary layout resources and runs them as a stack. A shared table of
 * attribute defaults is read once from resource 197. Each screen file then lists widgets as
 * attribute overrides plus children, and readWidget resolves their images through imageCache,
 * which all screens share. Screens change in two steps: showScreen, applyPendingScreen and
 * popScreen suspend the active screen and park the new one in nextScreen, and updateScreen swaps
 * it in once the old screen's state reaches 1. handleCommand interprets the comma-separated
 * command strings that widgets carry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class GameScreenManager implements Renderable {

    /**
     * Name recorded by requestScreen, then loaded and cleared by applyPendingScreen.
     */
    public String pendingScreen;
    public boolean menuOpen = false;
    public GameCanvas canvas;
    public Screen activeScreen;
    /**
     * A screen waiting for activeScreen to finish leaving; updateScreen promotes it.
     */
    public Screen nextScreen;
    /**
     * Keyed by widget name. Entries are CachedImage objects for image and frame widgets, but
     * SpriteSheet objects for sprite widgets, so a lookup must know the widget type to cast
     * correctly.
     */
    public Hashtable imageCache;
    /**
     * Screens below the active one; paint draws those flagged overlay underneath it.
     */
    public Stack screenStack;
    public int layoutWidth;
    public int layoutHeight;
    public Image sharedImages;
    public int screenWidth;
    public int screenHeight;
    public int transitionState;
    /**
     * Default value for every attribute, indexed by the attribute ids used in screen files.
     */
    private Attribute[] attributeDefs;
    /**
     * Reset on every showScreen call and set only when the screen named moregames is shown.
     */
    private static boolean moreGamesRequested = false;
    /**
     * Set when the pause screen is shown; nothing in this class clears it.
     */
    public static boolean pauseRequested = false;

    public static int randomInRange(int min, int max, int delta) {
        // Shifts the result of GameCanvas.randomInt over the span max - min up by min.
        return min + GameCanvas.randomInt(max - min, delta);
    }

    /**
     * Reads a little-endian base-128 integer. Each byte with its top bit set (negative as a signed
     * byte) adds its low seven bits at the current shift, and the first byte without that bit ends
     * the value. Bytes 0x96 0x01 give 0x16 | 1 << 7 = 150. Because the shift reaches 28, the five
     * bytes 0xFF 0xFF 0xFF 0xFF 0x0F yield 0xFFFFFFFF, which is -1, the terminator that readWidget
     * waits for.
     */
    private static int readVarInt(DataInputStream dataInputStream) {
        int finalNum = 0;
        int shift = 0;
        int currentByte = 0;

        try {
            while (((currentByte = dataInputStream.readByte()) & -128) != 0) {
                finalNum |= (currentByte & 127) << shift;
                shift += 7;
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }

        return finalNum | currentByte << shift;
    }

    /**
     * Reads one value whose encoding is chosen by the type name, and wraps it with the given name.
     * A "long" is read and discarded, giving a name-only attribute. An unknown type consumes no
     * bytes and gets an empty string value.
     */
    private static Attribute readAttribute(DataInputStream dis, String name, String type) {
        Attribute attribute = null;
        try {
            if (type.compareTo("string") == 0) {
                String s = dis.readUTF().intern();
                attribute = new Attribute(name, s);
            } else if (type.compareTo("byte") == 0) {
                byte b = dis.readByte();
                attribute = new Attribute(name, b);
            } else if (type.compareTo("short") == 0) {
                short word = dis.readShort();
                attribute = new Attribute(name, word);
            } else if (type.compareTo("int") == 0) {
                int dword = dis.readInt();
                attribute = new Attribute(name, dword);
            } else if (type.compareTo("long") == 0) {
                dis.readLong();
                attribute = new Attribute(name);
            } else if (type.compareTo("number") == 0) {
                int num = GameScreenManager.readVarInt(dis);
                attribute = new Attribute(name, num);
            } else if ((type.compareTo("boolean") == 0) || (type.compareTo("bool") == 0)) {
                boolean bool = dis.readBoolean();
                attribute = new Attribute(name, bool);
            } else {
                attribute = new Attribute(name, "");
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        // The type name is kept so that readWidget can decode later overrides of this attribute
        // with the same encoding.
        attribute.type = type;
        return attribute;
    }

    /**
     * Keeps the canvas and layout size and loads the shared menu attribute definitions.
     */
    public GameScreenManager(GameCanvas canvas, int layoutWidth, int layoutHeight) {
        this.canvas = canvas;
        this.screenStack = new Stack();
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        // Must run before any loadScreen, because readWidget indexes attributeDefs.
        loadAttributes();
    }

    ////resources shared by all screens, this has the information for expanding all menu.bin files
    public final void loadAttributes() {
        // Recreated here, so calling loadAttributes again drops every cached image and sprite
        // sheet.
        this.imageCache = new Hashtable(20);

        try {
            ResourceReader attrResource = new ResourceReader(197);
            DataInputStream stream;
            // Resource layout: a count and that many type names, then a count and, for each
            // attribute, its name, an index into the type table and its default value in that
            // type's encoding.
            String[] typeNames = new String[GameScreenManager.readVarInt(stream = new DataInputStream(attrResource))];

            for (int i = 0; i < typeNames.length; i++) {
                    typeNames[i] = stream.readUTF().intern();  // attribute type name
            }

            this.attributeDefs = new Attribute[GameScreenManager.readVarInt(stream)];
            String name;
            byte typeIndex;
            for (int i = 0; i < this.attributeDefs.length; i++) {
                name = stream.readUTF().intern();
                typeIndex = stream.readByte();
                // typeIndex is a signed byte, so type tables past 127 entries would index
                // negatively.
                this.attributeDefs[i] = GameScreenManager.readAttribute(stream, name, typeNames[typeIndex]);
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    public Screen createScreen(String name) {
        // Returns a plain Screen whatever the name; since the method is not final, a subclass can
        // override it to return screen subclasses.
        return new Screen(this);
    }

    public final Screen loadScreen(String name) {
        Screen newScreen = createScreen(name);
        newScreen.name = name;
        // onLoad runs before the layout size is copied in and before any widget is read.
        newScreen.onLoad();
        newScreen.layoutWidth = layoutWidth;
        newScreen.layoutHeight = layoutHeight;
        Vector vector = new Vector();
        // The screen file is found by its name plus ".bin".
        int screenID = GameCanvas.resourceId(name + ".bin");

        try {
            ResourceReader screenResource = new ResourceReader(screenID);
            DataInputStream istream = new DataInputStream(screenResource);
            // File layout: screen width, screen height and the top-level widget count as varints,
            // then each widget tree.
            newScreen.screenWidth = GameScreenManager.readVarInt(istream);
            newScreen.screenHeight = GameScreenManager.readVarInt(istream);

            int widgetCount = GameScreenManager.readVarInt(istream);

            for (int j = 0; j < widgetCount; j++) {
                vector.addElement(readWidget(istream, newScreen, this.attributeDefs, null));
            }

            newScreen.widgets = new Widget[vector.size()];

            // init is called on the top-level widgets only after every tree has been read.
            for (int k = 0; k < vector.size(); k++) {
                Widget widget = (Widget) vector.elementAt(k);
                widget.init();
                newScreen.widgets[k] = widget;

            }

            newScreen.finishLoad();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Highlights whichever widget readWidget chose as the initial focus.
        if (newScreen.focus != null) {
            newScreen.focus.highlight();
        }

        return newScreen;
    }

    /**
     * Reads one widget and, recursively, its subtree. Every attribute default is applied first.
     * Then (index, value) overrides follow until a varint of -1, and each value is decoded with
     * the type of attributeDefs at that index.
     */
    private Widget readWidget(DataInputStream dataInputStream, Screen newScreen, Attribute attributes[], Widget parent) {
        Widget widget = new Widget("");
        widget.owner = newScreen;
        widget.parent = parent;

        for (int i = 0; i < attributes.length; i++) {
            widget.applyAttribute(attributes[i]);
        }

        int attributeIndex;

        while ((attributeIndex = GameScreenManager.readVarInt(dataInputStream)) != -1) {
            Attribute attribute = attributes[attributeIndex];
            widget.applyAttribute(GameScreenManager.readAttribute(dataInputStream, attribute.name,
                    attribute.type));
        }

        // A nameless widget gets type -1, so none of the image cases below load anything for it.
        if (widget.name.length() == 0) {
            widget.type = -1;
        }

        switch (widget.type) {
            // Type 0 is a plain image. It is taken from the shared cache, then from the screen's
            // own screenImages, and only then loaded from name.png and added to the shared cache.
            case 0:
                if (this.imageCache.containsKey(widget.name)) {
                    widget.image = ((CachedImage) this.imageCache.get(widget.name)).image;
                    break;
                }

                if (newScreen.screenImages.containsKey(widget.name)) {
                    widget.image = ((CachedImage) newScreen.screenImages.get(widget.name)).image;
                    break;
                }

                int imageID = GameCanvas.resourceId(widget.name + ".png");
                System.out.println("loading image : " + widget.name + " returned : "+imageID);
                widget.image = ResourceReader.loadImage(imageID);
                this.imageCache.put(widget.name, new CachedImage(widget.image));
                break;

            case 1:
            // Types 1 and 5 hold a SpriteSheet built from name.png and name.pck, and the sheet
            // itself is stored as the cache entry.
            case 5:
                if (this.imageCache.containsKey(widget.name)) {
                    widget.spriteSheet = (SpriteSheet) this.imageCache.get(widget.name);
                    break;
                }

                int pngId = GameCanvas.resourceId(widget.name + ".png");
                int spriteSheetId = GameCanvas.resourceId(widget.name + ".pck");
                System.out.println("loading image : " + widget.name);
                System.out.println("PNG : "+pngId+" PCK : "+spriteSheetId);

                widget.spriteSheet = new SpriteSheet(pngId, spriteSheetId);
                this.imageCache.put(widget.name, widget.spriteSheet);
                break;

            // Types 2 to 4 build a Drawable from name.png and the frame data in name.rff. A
            // failure only prints the screen and image names, and this code then assigns no
            // drawable.
            case 2:
            case 3:
            case 4:
                if (this.imageCache.containsKey(widget.name)) {
                    widget.drawable = ((CachedImage) this.imageCache.get(widget.name)).drawable;
                }
                else
                    try {
                        int pngFile = GameCanvas.resourceId(widget.name + ".png");
                        int rffFile = GameCanvas.resourceId(widget.name + ".rff");
                        byte frameDefinition[] = ResourceReader.loadBytes(rffFile);
                        widget.image = ResourceReader.loadImage(pngFile);
                        widget.drawable = new Drawable(TextFactory.buildFrames(widget.image, frameDefinition));
                        this.imageCache.put(widget.name, new CachedImage(widget.drawable, widget.image));
                    } catch (Exception exception) {
                        System.out.println("error in menu " + newScreen.name);
                        System.out.println("with image " + widget.name);
                    }
                break;
        }

        // After the widget's own data come a child count and that many widget records. Each child
        // is linked both in order and by key.
        int widgetCount = GameScreenManager.readVarInt(dataInputStream);

        for (int i = 0; i < widgetCount; i++) {
            Widget newWidget = readWidget(dataInputStream, newScreen, attributes, widget);
            widget.children.addElement(newWidget);
            widget.childMap.put(newWidget.key, newWidget);
        }

        // Children are registered before their parent, and an existing key is never replaced, so
        // the first widget to finish with a given key owns it in widgetMap. A child keyed text
        // inside top_box therefore wins over a later child keyed text inside another box.
        if (!newScreen.widgetMap.containsKey(widget.key)) {
            newScreen.widgetMap.put(widget.key, widget);
        }


        // The first type-5 widget that is visible, with every ancestor visible, becomes the
        // initial focus. Because children are read first, a visible type-5 child takes focus
        // before its type-5 parent.
        if (widget.type == 5) {
            if (newScreen.focus == null) {
                boolean shown = widget.visible;

                for (Widget ancestor = widget.parent; ancestor != null; ancestor = ancestor.parent) {
                    if (!ancestor.visible) {
                        shown = false;
                        break;
                    }
                }

                if (shown) {
                    newScreen.focus = widget;
                    widget.highlight();
                }
            }
        }

        return widget;
    }

    /**
     * Loads the requested screen at once. If a screen is already active, the new one waits in
     * nextScreen until updateScreen sees the old screen reach state 1.
     */
    public final void applyPendingScreen() {
        Screen newScreen = loadScreen(this.pendingScreen);

        if (this.activeScreen != null) {
            this.screenStack.push(this.activeScreen);
            this.nextScreen = newScreen;
            this.activeScreen.suspend();
        } else {
            showScreen(newScreen);
        }

        this.pendingScreen = null;
    }


    /**
     * The ingame screen is loaded at once. Any other name is only recorded, and the active screen
     * is deactivated with state 2, so the load happens at a later applyPendingScreen call.
     */
    public final void requestScreen(String name) {
        if (name.equals("ingame")) {
            this.pendingScreen = name;
            this.applyPendingScreen();
            return;
        }
        this.pendingScreen = name;
        this.menuOpen = false;

        if (this.activeScreen != null) {
            this.activeScreen.active = false;
            this.activeScreen.state = 2;
        }
    }


    /**
     * Actually calls show on screen &
     * if there is current screen it pushes it to stack
     * @param screen
     */
    public final void showScreen(Screen screen) {

        GameScreenManager.moreGamesRequested = false;

        if (screen.name.equals("pause"))
            pauseRequested = true;

        if (screen.name.equals("moregames")) {
            GameScreenManager.moreGamesRequested = true;
            System.out.println("innnnnnnnnnn"+GameScreenManager.moreGamesRequested);

        }

        // Same deferred swap as applyPendingScreen: the old screen is suspended and stacked, and
        // the new one waits in nextScreen.
        if (this.activeScreen != null) {                                      //add prev screen to stack if exists
            Screen currentScreen = this.activeScreen;
            currentScreen.suspend();
            this.screenStack.push(currentScreen);
            this.nextScreen = screen;       //set preloaded screen as next screen .
        } else {                //show the requested screen
            // With nothing active, the screen enters and starts at once.
            this.activeScreen = screen;
            screen.onEnter();
            this.activeScreen.start();
        }

    }


    /**
     * The outgoing screen is left, flagged overlay and suspended, and the popped screen waits in
     * nextScreen. The outgoing screen is not pushed back, so it is dropped once updateScreen
     * swaps. With an empty stack nothing happens.
     */
    public final void popScreen() {
        if (this.screenStack.size() > 0) {
            activeScreen.leave();
            this.nextScreen = (Screen) this.screenStack.pop();
            activeScreen.overlay = true;
            activeScreen.suspend();
        }
    }

    /**
     * After its update, the active screen is replaced by nextScreen only when its state is 1. The
     * replacement then gets onEnter followed by start.
     */
    public final void updateScreen(int deltaTimeInMilliSeconds) {
        if (this.activeScreen != null) {
            Screen currentScreen = this.activeScreen;
            currentScreen.onUpdate(deltaTimeInMilliSeconds);
            if (this.nextScreen != null && currentScreen.state == 1) {
                this.activeScreen = this.nextScreen;
                this.activeScreen.onEnter();
                this.activeScreen.start();
                this.nextScreen = null;
            }
        }
    }

    /**
     * Stacked screens flagged overlay are drawn bottom to top, and then the active screen over
     * them. Every screen is drawn with offset 0,0 and clip value 255.
     */
    public void paint(Graphics graphics) {
        for (int i = 0; i < this.screenStack.size(); i++) {
            Screen screen;
            if ((screen = (Screen) this.screenStack.elementAt(i)).overlay) {
                screen.onPaint(graphics, 0, 0, 255);

            }
        }

        if (this.activeScreen == null) {
            return; 
        } else {
            this.activeScreen.onPaint(graphics, 0, 0, 255);
        }
    }

    public final void dispatchKey(KeyEvent evt) {
        if (this.activeScreen != null) {
            this.activeScreen.onKeyEvent(evt);
        }
    }

    // runs a comma separated list of commands
    public final boolean handleCommand(Screen screen, Widget widget, String str) {
        // The count ignores a comma at the first or last position. "set pause,back" gives 2
        // commands, while "back," gives 1 and parses as just back.
        int instructionCount = 1;
        int position = str.indexOf(',');
        while (position > 0 && position < str.length() - 1) {
            position = str.indexOf(',', position + 1);
            instructionCount++;
        }
        String commands[] = new String[instructionCount];
        int startPos = 0;
        int endPos;
        if ((endPos = str.indexOf(',')) == -1) {
            endPos = str.length();
        }
        for (int i = 0; i < instructionCount; i++) {
            commands[i] = str.substring(startPos, endPos);
            startPos = endPos + 1;
            if ((endPos = str.indexOf(',', startPos)) == -1) {
                endPos = str.length();
            }
        }

        boolean handled = false;
        for (int i = 0; i < instructionCount; i++) {
            String command = commands[i];
            if (screen.onCommand(widget, command)) {
                handled = true;
                continue;
            }
            if (command.compareTo("play") == 0) {
                return true;
            }
            if (command.compareTo("exit") == 0) {
                return true;
            }
            // A bare back pops one screen through the deferred swap. For "back name", the name
            // starts after the fifth character, and screens are left and popped directly until one
            // with that name is active, which is then started without onEnter. If none matches,
            // the bottom of the stack ends up active.
            if (command.startsWith("back")) {
                if (command.length() > 5) {
                    String backScreenName = command.substring(5);
                    while (this.screenStack.size() > 0 &&
                            this.activeScreen.name.compareTo(backScreenName) != 0) {
                        this.activeScreen.leave();
                        this.activeScreen = (Screen) this.screenStack.pop();
                    }
                    this.activeScreen.start();
                } else {
                    popScreen();
                }
                handled = true;
                continue;
            }
            // Loads the named screen and shows it through showScreen.
            if (command.startsWith("set ")) {
                String screenName = command.substring(4);
                showScreen(loadScreen(screenName));
                handled = true;
                continue;
            }
            // toggle shows or hides the widget with that key, based on its hidden flag. An unknown
            // key is ignored but the command still counts as handled.
            if (command.startsWith("toggle ")) {
                String uid = command.substring(7);
                Widget toggle = (Widget) screen.widgetMap.get(uid);
                if (toggle != null) {
                    if (toggle.hidden) {
                        toggle.show();
                    } else {
                        toggle.hide();
                    }
                }
                handled = true;
                continue;
            }
            // select moves focus to the keyed widget, records the old focus in it and reveals the
            // widget if it is not visible. It does not mark the command list as handled.
            if (command.startsWith("select ")) {
                String uid = command.substring(7);
                Widget select = (Widget) screen.widgetMap.get(uid);
                if (select != null) {
                    select.previousFocus = screen.focus;
                    if (screen.focus != null) {
                        screen.focus.unhighlight();
                    }
                    select.highlight();
                    screen.focus = select;
                    if (!select.visible) {
                        screen.show(select);
                    }
                }
                continue;
            }
            // activate runs the focused widget's own command string recursively, with that widget
            // as the target.
            if (command.compareTo("activate") == 0) {
                handleCommand(screen, screen.focus, screen.focus.command);
                continue;
            }
            // scroll_x and scroll_y pass the number after the prefix to GameCanvas.scrollBy. Only
            // scroll_y keeps the result, storing it in the target widget's scrollOffset.
            if (command.startsWith("scroll_x ")) {
                GameCanvas.scrollBy(Integer.parseInt(command.substring(9)));
                continue;
            }
            if (command.startsWith("scroll_y ")) {
                widget.scrollOffset = GameCanvas.scrollBy(Integer.parseInt(command.substring(9)));
            }
        }

        return handled;
    }

    /**
     * Preloads the hub map images into the shared cache under their names, so type-0 widgets with
     * these names take them from the cache.
     */
    public final void loadHubMaps() {
        cacheImage("hub_map-1");
        cacheImage("hub_map-2");
        cacheImage("hub_map-3");
        cacheImage("hub_map-5");
        cacheImage("hub_map-4");
        cacheImage("hub_map-6");
        cacheImage("hub_map-7");
        cacheImage("hub_map-8");
        cacheImage("hub_map-9");
        cacheImage("hub_map-10");
        cacheImage("hub_map-11");
        cacheImage("hub_map-12");
        cacheImage("hub_map-13");
        cacheImage("hub_map-14");
        cacheImage("hub_map-chernobyl");
        cacheImage("hub_map-moon");
        cacheImage("hub_map-atlantic");
        cacheImage("hub_map-dc");
        cacheImage("hub_map-chicago");
        cacheImage("hub_mapbacker");
    }

    /**
     * A name with a negative resource id is skipped and gets no cache entry.
     */
    private void cacheImage(String name) {
        int resId = GameCanvas.resourceId(name + ".png");
        if (resId >= 0) {
            this.imageCache.put(name, new CachedImage(ResourceReader.loadImage(resId)));
        }
    }
}
