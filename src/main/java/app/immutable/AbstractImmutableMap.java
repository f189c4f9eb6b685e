package app.immutable;

/**
 * Base of the immutable map copy (Guava's ImmutableMap): the views are built by the subclass.
 */
abstract class AbstractImmutableMap {

    abstract ImmutableKeySet createValues();

    abstract ImmutableCollection createEntrySet();

    abstract ImmutableCollection createKeySet();

    public abstract Object get(Object key);

    public abstract int size();
}
