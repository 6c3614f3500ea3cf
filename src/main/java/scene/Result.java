package scene;

import app.text.TextStyle;

/**
 * The scene's state as its listeners receive it on each change: whether its points of interest
 * are hidden, whether its labels are shown, whether the view is cropped, the ids selected, and
 * the state of the labels' text.
 */
public class Result {

    public boolean hidden;
    public boolean enabled;
    public boolean cropEnabled;
    public long[] selectedIds = new long[0];
    public boolean valid;
    public boolean updateStyle;
    /** Whether the scene is drawn for a screenshot. */
    public boolean screenshotMode;
    public TextStyle style;
}
