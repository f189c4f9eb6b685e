package app.data;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of an expandable list: a header row and its child rows.
 */
public class SurveyResult implements ParentListItem {
    private final boolean single;
    private boolean expandable;
    private ResponseItem response;
    /**
     * Starts empty, so a group with no children reports an empty child list rather than null;
     * setItems replaces the list itself, not its contents.
     */
    private List<ResponseItem> items = new ArrayList<>();

    /**
     * The parsers pass true when the response holds a single group; the holders then show it
     * expanded.
     */
    public SurveyResult(boolean single) {
        this.single = single;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public ResponseItem getResponse() {
        return response;
    }

    public List<ResponseItem> getItems() {
        return items;
    }

    @Override
    public List<?> getChildItemList() {
        return items;
    }

    /**
     * A single group starts expanded, as its holder shows it.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return single;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setResponse(ResponseItem response) {
        this.response = response;
    }

    public void setItems(List<ResponseItem> items) {
        this.items = items;
    }
}
