package app.immutable;

/**
 * The keys (offset 0) or the values (offset 1) of an alternating key/value array, as a list view.
 */
final class KeyListView extends ImmutableKeySet {
    private final Object[] entries;
    private final int offset;
    private final int size;

    KeyListView(Object[] entries, int offset, int size) {
        this.entries = entries;
        this.offset = offset;
        this.size = size;
    }
}
