package app.immutable;

/**
 * The entries of a map, read from its alternating key/value array.
 */
final class ImmutableValues extends ImmutableCollection {
    private final AbstractImmutableMap map;
    private final Object[] entries;
    private final int offset;
    private final int size;

    ImmutableValues(AbstractImmutableMap map, Object[] entries, int offset, int size) {
        this.map = map;
        this.entries = entries;
        this.offset = offset;
        this.size = size;
    }
}
