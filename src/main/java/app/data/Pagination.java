package app.data;

import java.io.Serializable;

/**
 * One entry of the navigation menu: its menu item id, icon and label; the no-argument constructor
 * starts with limit 1, step 1, offset 0 and level 0.
 */
public class Pagination implements Serializable {
    /**
     * Stored as an int flag: setEnabled writes 1 for true and 0 for false.
     */
    private int enabled;
    private int limit;
    private int level;
    private static int defaultIndex = -1;
    /**
     * The icon starts at -1, taken from the static defaultIndex when the object is created.
     */
    private int icon = defaultIndex;
    private String label;
    private int offset;
    private int itemId;
    private int step;

    public Pagination() {
        this(1, 1, 0);
    }

    public int getIcon() {
        return icon;
    }

    public int getItemId() {
        return itemId;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled ? 1 : 0;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private Pagination(int limit, int step, int offset) {
        this.limit = limit;
        this.step = step;
        this.offset = offset;
        level = 0;
    }
}
