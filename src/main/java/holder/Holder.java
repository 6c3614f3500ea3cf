package holder;

/** A value that can be replaced while others keep the holder. */
public class Holder<T> {
    public T value;

    public Holder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
