/*
 * Tests the history kept by UnRedoManager over plain strings, whose copy returns the same value.
 * Undo and redo walk a list that starts at the initial state "s". A new add discards everything
 * after the current entry, and the size limit drops the oldest entries, including the initial one.
 */
package com.belribex.ouo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnRedoManagerTest {

    private static UnRedoManager<String> history(int maxSize) {
        // Strings are immutable, so copy can return its own argument.
        return new UnRedoManager<String>(maxSize, "s") {
            @Override
            public String copy(String value) {
                return value;
            }
        };
    }

    @Test
    public void addingAfterAnUndoDropsTheRedoEntries() {
        UnRedoManager<String> history = history(5);
        assertFalse(history.canUndo());
        assertNull(history.redo());
        history.add("a");
        history.add("b");
        assertEquals("a", history.undo());
        // After undoing to a, adding c replaces b, so the history becomes s, a, c and nothing is
        // left to redo.
        history.add("c");
        assertFalse(history.canRedo());
        assertEquals("a", history.undo());
        assertEquals("s", history.undo());
        assertEquals("a", history.redo());
        assertEquals("c", history.redo());
        assertNull(history.redo());
    }

    @Test
    public void theOldestEntriesGoPastTheLimit() {
        // With a limit of 3, adding a, b and c pushes s out, so undo stops at a and then returns
        // null.
        UnRedoManager<String> history = history(3);
        history.add("a");
        history.add("b");
        history.add("c");
        assertEquals("b", history.undo());
        assertEquals("a", history.undo());
        assertFalse(history.canUndo());
        assertNull(history.undo());
        assertTrue(history.canRedo());
    }
}
