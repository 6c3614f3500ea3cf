package collection;

import com.badlogic.gdx.utils.Array;

import java.util.Collection;

import app.iter.Filterable;
import app.iter.Mapper;

/**
 * The scene's list: a libGDX array, with removal by index or by identity, filtering and mapping
 * into other arrays, and a fresh iterator on each loop so that loops over the same list can nest.
 */
public class ItemList<T> extends Array<T> implements Filterable<T>, Mapper<T> {

    /**
     * The list's items as its callers read them: Array's own array, named as an Object array. A list
     * made without its items' class holds an Object array, which Array's T[] field would be cast to
     * the items' type wherever a caller names it.
     */
    public Object[] items = super.items;

    public ItemList() {
    }

    public ItemList(int capacity) {
        super(capacity);
    }

    public ItemList(Array<? extends T> items) {
        super(items);
    }

    public ItemList(Collection<? extends T> values) {
        super(Math.max(values.size(), 1));
        addAll(values);
    }

    @SafeVarargs
    public ItemList(T... values) {
        super(values);
    }

    @Override
    protected T[] resize(int newSize) {
        final T[] resized = super.resize(newSize);
        items = resized;
        return resized;
    }

    public int size() {
        return size;
    }

    /** Whether an item equals the value. */
    public boolean contains(Object value) {
        return indexOf(value) >= 0;
    }

    /** The index of the first item equal to the value, or -1. */
    public int indexOf(Object value) {
        for (int i = 0; i < size; i++) {
            if (value == null ? items[i] == null : value.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    public void addAll(Collection<? extends T> values) {
        for (T value : values) {
            add(value);
        }
    }

    public T remove(int index) {
        return removeIndex(index);
    }

    /** Removes the item itself, compared by identity. */
    public boolean remove(T item) {
        return removeValue(item, true);
    }

    @Override
    public Array.ArrayIterator<T> iterator() {
        return new Array.ArrayIterator<>(this, true);
    }

    /** Appends the items the predicate keeps to the output, and returns it. */
    @SuppressWarnings("unchecked")
    @Override
    public <Output extends T> Array<Output> filter(Filterable.Predicate<T> predicate, Array<Output> output) {
        for (int i = 0; i < size; i++) {
            if (predicate.test((T) items[i])) {
                output.add((Output) items[i]);
            }
        }
        return output;
    }

    /** The first item the predicate keeps, or null. */
    @SuppressWarnings("unchecked")
    @Override
    public <Output extends T> Output first(Filterable.Predicate<T> predicate) {
        for (int i = 0; i < size; i++) {
            if (predicate.test((T) items[i])) {
                return (Output) items[i];
            }
        }
        return null;
    }

    /** Appends the mapped items to the output, and returns it. */
    @SuppressWarnings("unchecked")
    @Override
    public <OutputType> Array<OutputType> mapTo(Mapper.Function<T, OutputType> mapper, Array<OutputType> output) {
        for (int i = 0; i < size; i++) {
            output.add(mapper.apply((T) items[i]));
        }
        return output;
    }

    /** A new list of the items the predicate keeps. */
    public ItemList<T> filter(Filterable.Predicate<T> predicate) {
        ItemList<T> output = new ItemList<>(16);
        filter(predicate, output);
        return output;
    }

    /** A new list of the mapped items, in order. */
    public <OutputType> ItemList<OutputType> map(Mapper.Function<T, OutputType> mapper) {
        ItemList<OutputType> output = new ItemList<>(Math.max(size, 1));
        mapTo(mapper, output);
        return output;
    }

    /** Goes through the items of a list in order. */
    public static class ItemIterator<T> implements java.util.Iterator<T> {
        private final Array<?> list;
        private int index;

        public ItemIterator(Array<?> list) {
            this.list = list;
        }

        @Override
        public boolean hasNext() {
            return index < list.size;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            if (!hasNext()) {
                throw new java.util.NoSuchElementException();
            }
            return (T) list.items[index++];
        }
    }
}
