package util;

/** Supplies the current value of something a watcher compares over time. */
public interface ValueSupplier<T> {
    T get();
}
