package app.immutable;

/**
 * Receives the last repeated key found while building a map, instead of an exception.
 */
final class DuplicateHandler {
    KeyValueEntry duplicateKey;
}
