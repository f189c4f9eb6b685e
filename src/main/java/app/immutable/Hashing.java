package app.immutable;

final class Hashing {

    private Hashing() {
    }

    /**
     * Spreads the bits of a hash code (the Murmur3 mix step), so tables indexed by its low bits
     * get fewer collisions.
     */
    static int smear(int hashCode) {
        return (int) (0x1b873593L * Integer.rotateLeft((int) (hashCode * 0xcc9e2d51L), 15));
    }
}
