package app.immutable;

/**
 * View type returned by the map's entry-set and key-set builders (Guava's ImmutableCollection).
 */
abstract class ImmutableCollection {
}
