package app.immutable;

/**
 * A key given twice while building a map, with its new and its earlier value.
 */
final class KeyValueEntry {
    private final Object key;
    private final Object value;
    private final Object oldValue;

    KeyValueEntry(Object key, Object value, Object oldValue) {
        this.key = key;
        this.value = value;
        this.oldValue = oldValue;
    }

    RuntimeException toException() {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + value
                + " and " + key + "=" + oldValue);
    }
}
