/*
 * Value holder whose interface exposes only get. MutableValue adds a public field that callers
 * reassign, as Renderer3D does with selection flags.
 */
package shader;

public interface ValueHolder <Type> {

    /** The value held. */
    Type get ();

    static class MutableValue <Type> implements ValueHolder <Type>{

        public Type value;

        public MutableValue (Type value) {
            this.value = value;
        }

        @Override
        public Type get () {
            return value;
        }
    }
}
