package model;

import app.text.TextStyle;

/** What the labels' text state tells its listeners: whether it is valid and the style to use. */
public class Result {

    public final boolean valid;
    public final boolean updateStyle;
    public final TextStyle style;

    public Result(boolean valid, boolean updateStyle, TextStyle style) {
        this.valid = valid;
        this.updateStyle = updateStyle;
        this.style = style;
    }
}
