package app.immutable;

/**
 * List view type returned by the map's values builder (Guava's ImmutableList).
 */
abstract class ImmutableKeySet extends ImmutableCollection {
}
