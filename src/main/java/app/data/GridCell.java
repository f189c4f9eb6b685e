package app.data;

import java.io.Serializable;

/**
 * One answer option of a survey question.
 */
public class GridCell implements Serializable {
    private int rowIndex;
    private int columnIndex;
    private int spanCount;
    private String label;

    public String getLabel() {
        return label;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
