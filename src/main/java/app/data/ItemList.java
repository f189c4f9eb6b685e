package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable list wrapper; size and count have setters only.
 */
public class ItemList implements Serializable {
    private int size;
    private boolean enabled;
    private int order;
    private int count;

    /**
     * The list starts empty; setItems may replace it with null.
     */
    private ArrayList items = new ArrayList();

    public ArrayList getItems() {
        return items;
    }

    public int getOrder() {
        return order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
