// Stands in for the Kotlin stdlib's shared empty list: an immutable list with no elements.
package collections;

import java.util.AbstractList;

@SuppressWarnings("rawtypes")
public final class EmptyList extends AbstractList {
    public static final EmptyList INSTANCE = new EmptyList();

    private EmptyList() {}

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
