/*
 * Holds an immutable map in one array, with each key at an even slot and its value right after it,
 * plus an optional open-addressing index whose slots store the array position of a key. create
 * fills the index by linear probing and packs entries down when keys repeat. It picks byte, short
 * or int slots according to the table size. get probes the index the same way, and when there is a
 * single entry and no index it does a direct comparison. The view factories wrap the same entry
 * array and size.
 */
package app.immutable;

import java.util.Arrays;
import java.util.Objects;

final class HashImmutableMap extends AbstractImmutableMap {

    /**
     * The shared empty instance has no index and size 0, so get returns null for any key, and
     * create returns it when given zero entries.
     */
    static final AbstractImmutableMap EMPTY = new HashImmutableMap(null, new Object[0], 0);

    /**
     * Alternating key/value storage. For a map built by create it is the caller's keyValues array
     * itself, or a shortened copy of it after duplicates.
     */
    final transient Object[] entries;
    private final transient int size;
    /**
     * A byte[], short[] or int[] of key positions, with -1 marking an empty slot. It is null when
     * size is 0 or 1.
     */
    private final transient Object hashTable;

    private HashImmutableMap(Object hashTable, Object[] entries, int size) {
        this.hashTable = hashTable;
        this.entries = entries;
        this.size = size;
    }

    // Keys and values alternate in keyValues. The open-addressing index is a byte[], short[]
    // or int[] depending on the table size. A repeated key keeps its last value and is
    // reported to the handler, or thrown when there is no handler.
    static HashImmutableMap create(int entryCount, Object[] keyValues, DuplicateHandler duplicateHandler) {
        // Holds the last duplicate found during the build. It is later replaced by the finished
        // index, or by a triple that bundles the index.
        Object result = null;
        if (entryCount == 0) {
            return (HashImmutableMap) EMPTY;
        }
        // A single pair needs no index, because get compares against slot 0 directly.
        if (entryCount == 1) {
            Object k = keyValues[0];
            Objects.requireNonNull(k);
            Object v = keyValues[1];
            Objects.requireNonNull(v);
            Preconditions.checkEntryNotNull(k, v);
            return new HashImmutableMap(null, keyValues, 1);
        }
        // entryCount may not exceed keyValues.length / 2, the number of pairs the array can hold.
        Checks.checkPositionIndex(entryCount, keyValues.length >> 1, "index");
        // With a length of 2 or more, highestOneBit(length - 1) is at least 1, so the doubling
        // loop below actually grows.
        int length = Math.max(entryCount, 2);
        int tableSize;
        // Doubles from the highest power of two below length until the load stays at most 0.7. For
        // example, entryCount 3 gives highestOneBit(2) = 2, then 4 (4 * 0.7 = 2.8 < 3), then 8, so
        // the table has 8 slots. entryCount 2 ends at 4 slots.
        if (length < 751619276) {
            tableSize = Integer.highestOneBit(length - 1);
            do {
                tableSize += tableSize;
            } while (tableSize * 0.7 < length);
        } else {
            // Very large inputs use the fixed cap of 2^30 slots, and a length of 2^30 or more is
            // refused.
            tableSize = 1073741824;
            if (length >= 1073741824) {
                throw new IllegalArgumentException("collection too large");
            }
        }
        int size;
        if (entryCount == 1) {
            Object k = keyValues[0];
            Objects.requireNonNull(k);
            Object v = keyValues[1];
            Objects.requireNonNull(v);
            Preconditions.checkEntryNotNull(k, v);
        } else {
            // tableSize is a power of two, so hash & mask is always an in-range slot, and probing
            // wraps around with the same mask.
            int mask = tableSize - 1;
            size = 0;
            Object hashTable=null;
            // With at most 128 slots, the load limit keeps entries to at most 89, so key positions
            // reach at most 176 and fit in a byte that is read back unsigned with & 255. The value
            // 255, which is the unsigned form of the -1 fill, marks an empty slot.
            if (tableSize <= 128) {
                byte[] tmp = new byte[tableSize];
                Arrays.fill(tmp, (byte) -1);
                hashTable=tmp;
                for (int i = 0; i < entryCount; i++) {
                    // Writes go to the next compact pair position. This position falls behind
                    // entryIndex once any earlier key has turned out to be a duplicate.
                    int keyIndex = 2 * size;
                    int entryIndex = 2 * i;
                    Object k = keyValues[entryIndex];
                    Objects.requireNonNull(k);
                    // entryIndex is even, so ^ 1 gives the slot right after it, which holds the
                    // value.
                    Object v = keyValues[entryIndex^1];
                    Objects.requireNonNull(v);
                    Preconditions.checkEntryNotNull(k, v);
                    // get applies the same smear and mask, so lookups follow the same probe
                    // sequence as the build.
                    int hash = Hashing.smear(k.hashCode());
                    int index = hash & mask;
                    while (true) {
                        byte index2 = tmp[index];
                        if ((index2 & 255) == 255) {
                            tmp[index] = (byte) keyIndex;
                            // Pairs are moved down only after a duplicate has opened a gap.
                            // Otherwise they already sit at 2 * size.
                            if (size < i) {
                                keyValues[keyIndex] = k;
                                keyValues[keyIndex ^ 1] = v;
                            }
                            size++;
                            break;
                        } else if (k.equals(keyValues[index2 & 255])) {
                            int valueIndex = (index2 & 255) ^ 1;
                            Object oldValue = keyValues[valueIndex];
                            Objects.requireNonNull(oldValue);
                            // With pairs a=1, b=2, a=3 the result is a=3, b=2 with size 2, and the
                            // recorded entry is (a, 3, 1). Only the last such collision is kept.
                            result = new KeyValueEntry(k, v, oldValue);
                            keyValues[valueIndex] = v;
                            break;
                        } else {
                            // This is linear probing. The 0.7 load limit guarantees that an empty
                            // slot is eventually reached.
                            index = (index + 1) & mask;
                            continue;
                        }
                    }
                }
                // A distinct count smaller than entryCount tells the unpacking step below that
                // duplicates occurred.
                if (size != entryCount) {
                    result = new Object[]{hashTable, Integer.valueOf(size), result};
                } else {
                    result = tmp;
                }
            } else if (tableSize <= 32768) {
                // With up to 32768 slots, positions fit in 16 bits. Reading through char makes
                // them unsigned and turns the -1 fill into 65535, the empty marker.
                short[] tmp2 = new short[tableSize];
                Arrays.fill(tmp2, (short) -1);
                hashTable = tmp2;
                for (int i2 = 0; i2 < entryCount; i2++) {
                    int keyIndex2 = 2 * size;
                    int entryIndex3 = 2 * i2;
                    Object k2 = keyValues[entryIndex3];
                    Objects.requireNonNull(k2);
                    Object v2 = keyValues[entryIndex3^1];
                    Objects.requireNonNull(v2);
                    Preconditions.checkEntryNotNull(k2, v2);
                    int hash2 = Hashing.smear(k2.hashCode());
                    int index3 = hash2 & mask;
                    while (true) {
                        char entryIndex2 = (char) tmp2[index3];
                        if (entryIndex2 == 65535) {
                            tmp2[index3] = (short) keyIndex2;
                            if (size < i2) {
                                keyValues[keyIndex2] = k2;
                                keyValues[keyIndex2 ^ 1] = v2;
                            }
                            size++;
                            break;
                        } else if (k2.equals(keyValues[entryIndex2])) {
                            int valueIndex2 = entryIndex2 ^ 1;
                            Object oldValue2 = keyValues[valueIndex2];
                            Objects.requireNonNull(oldValue2);
                            result = new KeyValueEntry(k2, v2, oldValue2);
                            keyValues[valueIndex2] = v2;
                            break;
                        } else {
                            index3 = (index3 + 1) & mask;
                        }
                    }
                }
                if (size != entryCount) {
                    result = new Object[]{hashTable, Integer.valueOf(size), result};
                } else {
                    result = tmp2;
                }
            } else {
                // Larger tables store plain int positions, with -1 as empty.
                int[] tmp3 = new int[tableSize];
                Arrays.fill(tmp3, -1);
                hashTable = tmp3;
                for (int i3 = 0; i3 < entryCount; i3++) {
                    int keyIndex3 = 2 * size;
                    int entryIndex = 2 * i3;
                    Object k3 = keyValues[entryIndex];
                    Objects.requireNonNull(k3);
                    Object v3 = keyValues[entryIndex ^ 1];
                    Objects.requireNonNull(v3);
                    Preconditions.checkEntryNotNull(k3, v3);
                    int hash3 = Hashing.smear(k3.hashCode());
                    int index4 = hash3 & mask;
                    while (true) {
                        int entryIndex2 = tmp3[index4];
                        if (entryIndex2 == -1) {
                            tmp3[index4] = keyIndex3;
                            if (size < i3) {
                                keyValues[keyIndex3] = k3;
                                keyValues[keyIndex3 ^ 1] = v3;
                            }
                            size++;
                            break;
                        } else if (k3.equals(keyValues[entryIndex2])) {
                            int valueIndex3 = entryIndex2 ^ 1;
                            Object oldValue3 = keyValues[valueIndex3];
                            Objects.requireNonNull(oldValue3);
                            result = new KeyValueEntry(k3, v3, oldValue3);
                            keyValues[valueIndex3] = v3;
                            break;
                        } else {
                            index4 = (index4 + 1) & mask;
                        }
                    }
                }
                if (size != entryCount) {
                    result = new Object[]{hashTable, Integer.valueOf(size), result};
                } else {
                    result = hashTable;
                }
            }
        }
        // {hash table, distinct entry count, duplicate} when a key was repeated
        if (result instanceof Object[]) {
            Object[] objArr = (Object[]) result;
            KeyValueEntry conflictEntry = (KeyValueEntry) objArr[2];
            // With no handler, a repeated key aborts the build by throwing the exception that the
            // recorded entry produces.
            if (duplicateHandler == null) {
                throw conflictEntry.toException();
            }
            // The handler receives the last collision, and the map keeps only the distinct pairs.
            duplicateHandler.duplicateKey = conflictEntry;
            entryCount = (Integer) objArr[1];
            result = objArr[0];
            // Drops the stale tail left after compaction. With a, b, a the copy keeps 4 slots
            // instead of 6.
            keyValues = Arrays.copyOf(keyValues, 2 * entryCount);
        }
        return new HashImmutableMap(result, keyValues, entryCount);
    }

    @Override
    final ImmutableKeySet createValues() {
        // Start 1 is the first value slot in the alternating layout, and size limits the count to
        // the distinct pairs.
        return new KeyListView(this.entries, 1, this.size);
    }

    @Override
    final ImmutableCollection createEntrySet() {
        return new ImmutableValues(this, this.entries, 0, this.size);
    }

    @Override
    final ImmutableCollection createKeySet() {
        // Start 0 is the first key slot, and the list is wrapped together with this map.
        return new EntrySetView(this, new KeyListView(this.entries, 0, this.size));
    }

    @Override
    public final Object get(Object obj) {
        Object hashTable = this.hashTable;
        Object[] entries = this.entries;
        int size = this.size;
        Object result = null;
        // A null key is never stored, so it yields null without probing.
        if (obj != null) {
            // A one-pair map has no index, so a direct equals check is enough.
            if (size == 1) {
                Object k = entries[0];
                Objects.requireNonNull(k);
                if (k.equals(obj)) {
                    Object v = entries[1];
                    Objects.requireNonNull(v);
                    result = v;
                }
            } else if (hashTable != null) {
                if (hashTable instanceof byte[]) {
                    byte[] h = (byte[]) hashTable;
                    int mask = h.length - 1;
                    int index = Hashing.smear(obj.hashCode());
                    while (true) {
                        // The probe counter is masked on every round, so stepping past the last
                        // slot wraps around to slot 0.
                        int index2 = index & mask;
                        byte index3 = h[index2];
                        // The byte -1 marks an empty slot, which means the key is absent. A stored
                        // position is read as unsigned through & 255.
                        if (index3 == -1) {
                            break;
                        } else if (obj.equals(entries[index3 & 255])) {
                            result = entries[(index3 & 255) ^ 1];
                            break;
                        } else {
                            index = index2 + 1;
                        }
                    }
                } else if (hashTable instanceof short[]) {
                    short[] h2 = (short[]) hashTable;
                    int mask2 = h2.length - 1;
                    int index4 = Hashing.smear(obj.hashCode());
                    while (true) {
                        int index5 = index4 & mask2;
                        // This is an unsigned 16-bit read, in which 65535 is the empty marker.
                        char entryIndex = (char) h2[index5];
                        if (entryIndex == 65535) {
                            break;
                        } else if (obj.equals(entries[entryIndex])) {
                            result = entries[entryIndex ^ 1];
                            break;
                        } else {
                            index4 = index5 + 1;
                        }
                    }
                } else {
                    int[] h3 = (int[]) hashTable;
                    int mask3 = h3.length - 1;
                    int index6 = Hashing.smear(obj.hashCode());
                    while (true) {
                        int index7 = index6 & mask3;
                        int entryIndex2 = h3[index7];
                        if (entryIndex2 == -1) {
                            break;
                        } else if (obj.equals(entries[entryIndex2])) {
                            result = entries[entryIndex2 ^ 1];
                            break;
                        } else {
                            index6 = index7 + 1;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
