/*
 * Stand-in for the sectioned RecyclerView adapter library (section parameters), which no package
 * registry serves: only what the app calls. See recycler.RecyclerAdapter.
 */
package app.section;

/**
 * The two layouts of a section: one header row and the item rows under it.
 */
public final class ItemLayoutBuilder {

    final int itemLayout;
    final int headerLayout;

    private ItemLayoutBuilder(int itemLayout, int headerLayout) {
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int itemLayout;
        private int headerLayout;

        public Builder itemLayout(int layout) {
            this.itemLayout = layout;
            return this;
        }

        public Builder headerLayout(int layout) {
            this.headerLayout = layout;
            return this;
        }

        public ItemLayoutBuilder build() {
            return new ItemLayoutBuilder(itemLayout, headerLayout);
        }
    }
}
