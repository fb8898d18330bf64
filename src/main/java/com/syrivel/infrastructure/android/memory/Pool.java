package com.syrivel.infrastructure.android.memory;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps released objects for reuse, so hot paths (touch handling) allocate nothing. Objects come back
 * as they were released: the caller resets them.
 */
public class Pool<T> {

    /** Makes a new object when the pool is empty. */
    public interface Factory<T> {
        T create(Pool<T> pool);
    }

    private final Factory<T> factory;
    private final int maxSize;
    private final Deque<T> freeObjects;

    /**
     * @param maxSize the most released objects kept; further releases are dropped.
     */
    public Pool(Factory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
        this.freeObjects = new ArrayDeque<>(maxSize);
    }

    public synchronized T acquire() {
        T object = freeObjects.pollFirst();
        return object == null ? factory.create(this) : object;
    }

    public synchronized void release(T object) {
        if (freeObjects.size() < maxSize) {
            freeObjects.addFirst(object);
        }
    }
}
