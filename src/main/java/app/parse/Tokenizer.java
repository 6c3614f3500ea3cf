/*
 * Base for parsers that work one character at a time: current holds the character under
 * examination, read from a SourceReader. fail turns an error into a ParseException using the
 * reader's line count. The skip methods only advance when current already holds whitespace or a
 * comma, so current must be primed with a first read.
 */
package app.parse;

import java.io.Reader;

public abstract class Tokenizer {
  public SourceReader reader;
  public int          current;

  public void fail(final String message) {
    throw new ParseException(message, this.reader.line, 0);
  }

  public void unexpected(final int expectedCharacter) {
    // The message shows the character code passed in as a decimal number, not the character
    // itself.
    this.fail("character.unexpected" + " Current : " + expectedCharacter);
  }

  public void skipSpaceAndComma() {
    while (this.current == ' ' || this.current == '\t' || this.current == '\r'
           || this.current == '\n') {
      this.current = this.reader.read();
    }

    // At most one comma is consumed: for "  , ,x" the loops stop with current on the second comma.
    if (this.current == ',') {
      do {
        this.current = this.reader.read();
      } while (this.current == ' ' || this.current == '\t' || this.current == '\r'
               || this.current == '\n');
    }
  }

  public void skipSpace() {
    while (this.current == ' ' || this.current == '\t' || this.current == '\r'
           || this.current == '\n') {
      this.current = this.reader.read();
    }
  }

  public static class SourceReader extends Reader {
    public String text;
    public int    pos;
    public int    line = 1;
    public int    length;

    public SourceReader(final String text) {
      this.text = text;
      this.length = text.length();
    }

    @Override public void close() {
      this.text = null;
    }

    // Counts lines and returns \r and \r\n as a single \n
    @Override public int read() {
      final int result = this.length == this.pos ? -1 : this.text.charAt(this.pos++);

      switch (result) {
        case '\r':
          ++this.line;
          // Peeks at the next character and consumes it only if it is \n, so \r\n counts as one
          // line and yields a single \n.
          if ((this.length == this.pos ? -1 : this.text.charAt(this.pos)) == '\n') ++this.pos;
          return '\n';

        case '\n':
          ++this.line;
          return result;
        default:
          return result;
      }
    }

    @Override public int read(final char[] output, final int offset, final int length) {
      if (length == 0) return 0;

      int character = this.read();
      // Returns -1 only when nothing was read; a count shorter than length means the end of the
      // text came partway through the buffer.
      if (character == -1) return -1;

      int readMe = 0;

      while (true) {
        output[readMe + offset] = (char) character;
        ++readMe;
        if (readMe >= length) return readMe;
        character = this.read();

        if (character == -1) return readMe;
      }
    }
  }
}
