/*
 * Plain holder: a ten-slot array and a count of used slots.
 */
package collection;

/**
 * Holds values in values[0] to values[size - 1].
 */
public final class SparseObjectArray {
    public Object[] values = new Object[10];
    public int size;
}
