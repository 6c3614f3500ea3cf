package paths;

/** Characters read one at a time, with a look at the next one. */
public abstract class CharSource {

    /** The next character without taking it, or -1 at the end. */
    public abstract int peek();

    /** Takes the next character, or gives -1 at the end. */
    public abstract int read();

    /** The characters of a string. */
    public static class StringSource extends CharSource {
        private final String text;
        private int index;

        public StringSource(String text) {
            this.text = text;
        }

        @Override
        public int peek() {
            return index < text.length() ? text.charAt(index) : -1;
        }

        @Override
        public int read() {
            return index < text.length() ? text.charAt(index++) : -1;
        }
    }
}
