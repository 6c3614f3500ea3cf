package app.cupboard.accessory;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

/** What a cupboard shows: its outer and inner frame, variant, elements and their attributes. */
public class CupboardSettings {
    /** The cupboard's front: origin and size. */
    public final Rectangle layout = new Rectangle();
    /** The space inside the frame. */
    public final Rectangle innerLayout = new Rectangle();
    public String variant;
    /** The elements shown, in mask order. */
    public Array<String> elements = new Array<>();
    public final HashMap<String, String> attributes = new HashMap<>();
    /** Elements shown whatever the mask. */
    public Array<String> extraElements = new Array<>();

    /**
     * Keeps the elements the mask shows: one character per element, '0' hides it. Elements past the
     * mask's end, and every element under a null mask, stay.
     */
    public void applyMask(final String mask) {
        if (mask == null) {
            return;
        }
        final Array<String> shown = new Array<>(elements.size);
        for (int i = 0; i < elements.size; i++) {
            if (i >= mask.length() || mask.charAt(i) != '0') {
                shown.add(elements.get(i));
            }
        }
        elements = shown;
    }
}
