package com.belribex.ouo.unity;

import java.util.ArrayList;
import java.util.List;

/**
 * An undo/redo history of at most maxSize entries, starting with source. Entries are kept and
 * handed out as copies.
 */
public abstract class UnRedoManager<T> {
    private final int maxSize;
    private final List<T> history = new ArrayList<>();
    private int current;

    public UnRedoManager(int maxSize, T source) {
        this.maxSize = maxSize;
        history.add(source);
    }

    public abstract T copy(T value);

    /** Adds an entry after the current one, dropping the entries that could be redone. */
    public void add(T value) {
        history.subList(current + 1, history.size()).clear();
        history.add(copy(value));
        if (history.size() > maxSize) {
            history.remove(0);
        }
        current = history.size() - 1;
    }

    /** Steps back and answers the entry now current, or null when there is none before. */
    public T undo() {
        if (!canUndo()) {
            return null;
        }
        current--;
        return copy(history.get(current));
    }

    /** Steps forward and answers the entry now current, or null when there is none after. */
    public T redo() {
        if (!canRedo()) {
            return null;
        }
        current++;
        return copy(history.get(current));
    }

    public boolean canUndo() {
        return current > 0;
    }

    public boolean canRedo() {
        return current < history.size() - 1;
    }
}
