package observe;

import exceptions.ComponentException;

/**
 * Maps data to another representation.
 * It consumes a given input and yields a specified output.
 * @param <Key>
 * @param <Output>
 */
public interface Function<Key, Output> {
    /**
     * Maps one input to one output.
     */
    public Output apply(Key input);
    public static class FunctionException extends ComponentException {
        public FunctionException ( String explanation ) {
            // Every exception of this kind names Function as its source.
            super(Function.class, explanation);
        }

        public static class NoConstructorException extends FunctionException {
            public NoConstructorException ( Object input ) {
                // A null input throws NullPointerException here instead of this exception.
                super("The given Key: " + input.toString() + " does not describe a valid "
                              + "constructor");
            }
        }
    }
}
