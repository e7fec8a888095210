package unnamed;

/**
 * A named widget attribute read from a layout: its type name and its value, text or number
 * (booleans as 1/0).
 */
public final class Attribute {

    public String name;
    public String type;
    public String text;
    public int number;

    /**
     * Only the name is set; text stays null and number 0.
     */
    public Attribute(String name) {
        this.name = name;
    }

    public Attribute(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public Attribute(String name, int number) {
        this.name = name;
        this.number = number;
    }

    /**
     * True becomes 1 and false 0, which Widget reads back as number != 0.
     */
    public Attribute(String name, boolean flag) {
        this(name, flag ? 1 : 0);
    }
}
