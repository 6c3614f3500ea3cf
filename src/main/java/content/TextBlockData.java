package content;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The text of an info block: for each section, lines by group number (one column per group), with
 * or without a background, and an optional caption. Every section is present, empty at first.
 */
public class TextBlockData {

    public enum Section {
        TITLE,
        SUBTITLE,
        DESCRIPTION,
        DETAILS
    }

    public final Map<Section, Map<Integer, ArrayList<String>>> sections = new EnumMap<>(Section.class);
    public final boolean withBackground;
    public final boolean hasCaption;
    public final String caption;

    public TextBlockData(boolean withBackground, String caption) {
        for (Section section : Section.values()) {
            sections.put(section, new HashMap<>());
        }
        this.withBackground = withBackground;
        this.hasCaption = caption != null;
        this.caption = caption;
    }
}
