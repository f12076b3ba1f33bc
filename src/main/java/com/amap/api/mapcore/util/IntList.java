package com.amap.api.mapcore.util;

/**
 * A resizable list of primitive {@code int} values.
 */
public class IntList {
	/**
	 * The number of integers in this list.
	 */
    public int size;
    /**
     * The array containing the data.
     */
    public int[] items;
    /**
     * Indicator for internal ordering. Removal for unordered list is a mere swap operation.
     */
    public boolean ordered;

    public IntList () {
        this(true, 16);
    }

    /**
     * Creates a new IntList optionally ordered, with an initial capacity.
     *
     * @param ordered  addition/removal order
     * @param capacity initial capacity
     */
    public IntList (boolean ordered, int capacity) {
        super();
        this.ordered = ordered;
        items = new int[capacity];
    }

    /**
     * Adds an integer to the list.
     *
     * @param item integer to add.
     */
    public void add (int item) {
        int[] items = this.items;
        // Grows by 1.75x with a floor of 8. A full list of 16 grows to 28, and a full
        // zero-capacity list grows to 8.
        if (size == items.length) items = resize(Math.max(8, (int)(size * 1.75f)));
        items[size++] = item;
    }

    /**
     * Removes the element located at {@code index}.
     *
     * @param index location of {@code integer} to remove.
     * @return the value of the removed {@code integer}.
     */
    public int removeAt (int index) {
        // Only the upper bound is checked here. A negative index fails on the array access
        // instead.
        if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        int[] items = this.items;
        int res = items[index];
        size--;
        // Ordered lists shift the tail left one slot. Unordered lists move the last item into the
        // gap, which takes constant time but changes the order.
        if (ordered)
            System.arraycopy(items, index + 1, items, index, size - index);
        else
            items[index] = items[size];
        return res;
    }

    /**
     * Clears the list.
     */
    public void clear () {
        // The backing array and its old values are kept; only the size is reset.
        size = 0;
    }


    /**
     * Increases the size of the backing array to accommodate the specified number of additional items. Useful before adding many
     * items to avoid multiple backing array resizes.
     *
     * @param additionalCapacity additional capacity
     *
     * @return the current backing array
     */
    public int[] ensureCapacity (int additionalCapacity) {
        int[] items = this.items;
        int sizeNeeded = size + additionalCapacity;
        // Unlike add, this grows to exactly the needed size (at least 8), not by 1.75x.
        if (sizeNeeded > items.length) resize(Math.max(8, sizeNeeded));
        return this.items;
    }

    protected int[] resize (int newSize) {
        int[] items = this.items;
        int[] newItems = new int[newSize];
        // Only the first size values are copied.
        System.arraycopy(items, 0, newItems, 0, Math.min(size, newItems.length));
        this.items = newItems;
        return newItems;
    }

    /**
     * Determines whether this list is equal to another list by size and value.
     *
     * @param object Potential {@code IntList}.
     * @return whether the objects are equal.
     */
    public boolean equals (Object object) {
        if (object == this) return true;
        if (!(object instanceof IntList)) return false;
        IntList array = (IntList)object;
        // Compares only the first size values. Capacity and the ordered flag do not affect
        // equality.
        int n = size;
        if (n != array.size) return false;
        for (int i = 0; i < n; i++) {
        	int value1 = items[i];
            int value2 = array.items[i];
            if (value1 != value2) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * @return string representation of this array.
     */
    public String toString () {
        if (size == 0) return "[]";
        int[] items = this.items;
        StringBuilder buffer = new StringBuilder(32);
        buffer.append('[');
        buffer.append(items[0]);
        for (int i = 1; i < size; i++) {
            buffer.append(", ");
            buffer.append(items[i]);
        }
        buffer.append(']');
        return buffer.toString();
    }
    
    @Override
    public int hashCode () {
        // A constant keeps equal lists at equal hashes whatever their contents, but every list
        // shares one hash.
        return 42;
    }
}
