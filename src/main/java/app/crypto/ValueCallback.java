package app.crypto;

/**
 * Marks a config that takes its values over from another one of type T. Each config names that
 * method itself (copyFrom, merge, updateFrom, accept).
 */
public interface ValueCallback<T> {
}
