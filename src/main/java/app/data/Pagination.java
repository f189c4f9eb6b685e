package app.data;

import java.io.Serializable;

/**
 * Paging state; the no-argument constructor starts with limit 1, step 1, offset 0 and level 0.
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
     * Position starts at -1, taken from the static defaultIndex when the object is created.
     */
    private int position = defaultIndex;
    private String label;
    private int offset;
    private int pageCount;
    private int step;

    public Pagination() {
        this(1, 1, 0);
    }

    public int getPosition() {
        return position;
    }

    public int getPageCount() {
        return pageCount;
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

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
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
