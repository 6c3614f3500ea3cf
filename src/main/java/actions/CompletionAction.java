package actions;

/** Called with the result of a finished operation. */
@FunctionalInterface
public interface CompletionAction {
    void call(Object result);
}
