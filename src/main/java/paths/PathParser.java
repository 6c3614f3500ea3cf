/*
 * Walks the path text once, keeping the current point and the start of the current subpath as
 * shared state. Parse picks commands, segment reads each command's numbers and moves the current
 * point, and number scans one number from the source. Each step reaches the handler as it is read,
 * so a failure part-way leaves the handler with the steps before it. Handler and source must be
 * set before parse.
 */
package paths;

/**
 * Reads SVG path data made of straight segments: M/m (move), L/l (line), H/h and V/v (horizontal
 * and vertical line) and Z/z (close), absolute in upper case and relative in lower case. Numbers
 * after a command repeat it, a move's extra pairs being lines. Each step goes to the handler.
 */
public class PathParser {
    public Handler handler;
    public CharSource source;

    /**
     * The current point; relative numbers are added to it.
     */
    private float x;
    private float y;
    /**
     * Start of the current subpath, where Z puts the current point back.
     */
    private float startX;
    private float startY;

    public void parse() {
        // Each parse starts at the origin, so a leading relative move such as m 5,5 goes to (5,
        // 5).
        x = y = startX = startY = 0f;
        int command = -1;
        skipSeparators();
        while (source.peek() != -1) {
            int c = source.peek();
            if (Character.isLetter(c)) {
                command = source.read();
                // Z takes no numbers and acts at once; other commands wait for theirs.
                if (command == 'Z' || command == 'z') {
                    x = startX;
                    y = startY;
                    handler.closePath();
                }
            } else if (command == -1 || command == 'Z' || command == 'z') {
                fail("Number without a command at '" + (char) c + "'");
            } else {
                // For "M 10 10 20 20" this gives moveTo(10, 10), then lineTo(20, 20).
                segment(command);
                // Further pairs after a move are lines.
                if (command == 'M') {
                    command = 'L';
                } else if (command == 'm') {
                    command = 'l';
                }
            }
            skipSeparators();
        }
    }

    private void segment(int command) {
        boolean relative = Character.isLowerCase(command);
        switch (Character.toUpperCase(command)) {
            case 'M': {
                float nx = number();
                float ny = number();
                x = relative ? x + nx : nx;
                y = relative ? y + ny : ny;
                startX = x;
                startY = y;
                handler.moveTo(x, y);
                break;
            }
            case 'L': {
                float nx = number();
                float ny = number();
                x = relative ? x + nx : nx;
                y = relative ? y + ny : ny;
                handler.lineTo(x, y);
                break;
            }
            case 'H': {
                float nx = number();
                x = relative ? x + nx : nx;
                handler.lineTo(x, y);
                break;
            }
            case 'V': {
                float ny = number();
                y = relative ? y + ny : ny;
                handler.lineTo(x, y);
                break;
            }
            default:
                // A letter outside M, L, H, V and Z fails only once a number follows it.
                fail("Unsupported path command '" + (char) command + "'");
        }
    }

    /**
     * Reads an optional sign, digits, one dot before any exponent and one exponent with its own
     * sign, and stops at the first other character: "10-5" reads 10 and leaves -5, "1.5.5" reads
     * 1.5 and leaves .5.
     */
    private float number() {
        skipSeparators();
        StringBuilder text = new StringBuilder();
        int c = source.peek();
        if (c == '-' || c == '+') {
            text.append((char) source.read());
            c = source.peek();
        }
        boolean dot = false;
        boolean exponent = false;
        while (c != -1) {
            if (Character.isDigit(c)) {
                text.append((char) source.read());
            } else if (c == '.' && !dot && !exponent) {
                dot = true;
                text.append((char) source.read());
            } else if ((c == 'e' || c == 'E') && !exponent) {
                exponent = true;
                text.append((char) source.read());
                int sign = source.peek();
                if (sign == '-' || sign == '+') {
                    text.append((char) source.read());
                }
            } else {
                break;
            }
            c = source.peek();
        }
        try {
            return Float.parseFloat(text.toString());
        } catch (NumberFormatException e) {
            // fail always throws; the return only satisfies Java's need for a value.
            fail("Expected a number, found '" + text + "'");
            return 0f;
        }
    }

    private void skipSeparators() {
        int c = source.peek();
        while (c == ',' || (c != -1 && Character.isWhitespace(c))) {
            source.read();
            c = source.peek();
        }
    }

    /** Stops the parse: the path data is not valid. */
    public void fail(String message) {
        throw new IllegalArgumentException("Invalid path data: " + message);
    }

    /** What the parser tells of the path. */
    public interface Handler {
        void moveTo(float x, float y);

        void lineTo(float x, float y);

        void closePath();
    }
}
