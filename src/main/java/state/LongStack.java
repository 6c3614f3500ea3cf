/*
 * Holds one process-wide Stack of Long values, shared through a public static field.
 */
package state;

import java.util.Stack;

public class LongStack {
    public static Stack<Long> stack = new Stack<>();
}
