package errors;

/** Errors of the scene's engine. */
public final class Errors {

    private Errors() {
    }

    /** Errors about the types of values. */
    public static final class Types {

        private Types() {
        }

        /** A value was not of the type a class needs. */
        public static class Mismatch extends TypedException {
            public Mismatch(Class<?> source, Class<?> expected) {
                super(source, "[" + source.getSimpleName() + "]: a " + expected.getSimpleName() + " was expected", null);
            }
        }
    }
}
