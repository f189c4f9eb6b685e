/*
 * Serializable page holder whose values are stored as given: nothing checks that pageSize or the
 * more flag agree with the number of items.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of library search results, with its paging data; totalCount and startIndex have
 * setters only.
 */
public class ItemList implements Serializable {
    private int totalCount;
    private boolean more;
    private int pageSize;
    private int startIndex;

    /**
     * Starts empty; getItems returns this same list, and setItems(null) makes it return null.
     */
    private ArrayList items = new ArrayList();

    public ArrayList getItems() {
        return items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isMore() {
        return more;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
