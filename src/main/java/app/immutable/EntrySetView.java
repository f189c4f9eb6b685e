package app.immutable;

/**
 * The keys of a map, backed by the list view of its keys.
 */
final class EntrySetView extends ImmutableCollection {
    private final AbstractImmutableMap map;
    private final KeyListView list;

    EntrySetView(AbstractImmutableMap map, KeyListView list) {
        this.map = map;
        this.list = list;
    }
}
