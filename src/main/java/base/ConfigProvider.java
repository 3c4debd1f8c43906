package base;

/**
 * Supplies a config when none could be read.
 */
public interface ConfigProvider<T> {
    /**
     * Called when no config could be read; its result is used instead.
     */
    T get();
}
