/*
 * Unchecked exception carrying a parse error message, which getMessage returns unchanged.
 */
package app.parse;

public class ParseException extends RuntimeException {
  public ParseException(final String message, final int lineNumber, int unused) {
    super(message);
  }

  @Override public String
  getMessage() {
    return super.getMessage();
  }
}
