package app.immutable;

final class Checks {

    private Checks() {
    }

    /**
     * Throws when index is outside 0..size (size itself is allowed).
     */
    static void checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(desc + " (" + index + ") must be in 0.." + size);
        }
    }
}
