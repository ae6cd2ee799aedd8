/*
 * Wraps a HashSet copied from the constructor arguments and exposes only contains, so its contents
 * cannot change after construction.
 */
package app.collect;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A set fixed at construction. Only membership can be asked.
 */
public final class ReadOnlySet<E> {
    private final Set<E> entries;

    @SafeVarargs
    public ReadOnlySet(E... entries) {
        // Duplicate arguments collapse into one entry, and a null argument is stored, so
        // contains(null) then finds it.
        this.entries = new HashSet<>(Arrays.asList(entries));
    }

    public boolean contains(Object entry) {
        return entries.contains(entry);
    }
}
