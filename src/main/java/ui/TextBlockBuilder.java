/*
 * Builds a tree of text labels from sectioned text data and exposes it as a function from data to
 * node. The constructor loads five fonts once, halving their sizes under a device setting, and
 * every apply call reuses them. apply reads four section maps keyed by group index. It builds one
 * column per group, with title and subtitle labels followed by description and details labels. It
 * then gives the labels under the root a shadow colour, optionally adds a caption, and positions
 * the root.
 */
package ui;

import app.DeviceInfo2;
import app.iter.Filters;
import app.util2.AppHelpers;
import paint.Colors;
import color.RgbaColor;
import node.Label;
import node.LayoutNode;
import skins.SkinHolder;
import fonts.Font;
import fonts.FontProvider;
import skins.LabelSkin;
import observe.Function;
import content.TextBlockData;
import collection.ItemList;

import java.util.ArrayList;
import java.util.Map;

public class TextBlockBuilder implements Function<TextBlockData, LayoutNode> {
    private static final RgbaColor shadowColor = new RgbaColor(0x212121FF);

    private final Font titleFont;
    private final Font subtitleFont;
    private final Font descriptionFont;
    private final Font detailsFont;
    private final Font captionFont;

    private final int maxWidth;
    private final int spacing;

    public TextBlockBuilder(final int titleSz,
                            final int subtitleSz,
                            final int descriptionSz,
                            final int detailsSz,
                            final int captionSz,
                            final int maxWidth,
                            final int spacing) {

        // One font provider serves all five fonts.
        final FontProvider fp = AppHelpers.createInstance(FontProvider.class);

        // Unchecked cast: settings of any other type throw ClassCastException.
        final DeviceInfo2 info = (DeviceInfo2) AppHelpers.getSettings();
        final boolean isIosPortrait = info.isIosPortrait();

        // All font sizes are halved when the device setting asks for it.
        final int titleFontSz = isIosPortrait ? titleSz / 2 : titleSz;
        // Integer division rounds down, so an odd size such as 15 becomes 7.
        final int subtitleFontSz = isIosPortrait ? subtitleSz / 2 : subtitleSz;
        final int descFontSz = isIosPortrait ? descriptionSz / 2 : descriptionSz;
        final int detailsFontSz = isIosPortrait ? detailsSz / 2 : detailsSz;
        final int captionFontSz = isIosPortrait ? captionSz / 2 : captionSz;

        this.titleFont = createFont(fp, titleFontSz);
        this.subtitleFont = createFont(fp, subtitleFontSz);
        this.descriptionFont = createFont(fp, descFontSz);
        this.detailsFont = createFont(fp, detailsFontSz);
        // Only the caption font is loaded with shadow parameters; the other four go through
        // createFont's basic parameters.
        this.captionFont = fp.load(Font.FontParameters.withShadow("fonts/Montserrat-Regular.ttf", captionFontSz, Colors.SHADOW, 1f, Colors.FOREGROUND, false));
        this.maxWidth = maxWidth;
        this.spacing = spacing;
    }

    public static Font createFont(final FontProvider fp, final int sz) {
        return fp.load(Font.FontParameters.basic("fonts/Montserrat-Regular.ttf", sz, Colors.FOREGROUND));
    }

    /**
     * The running maximum starts at 0, so an empty set or all-negative keys yield 0. For keys {2,
     * 5, 1} the result is 5.
     */
    public static int maxKey(final Iterable<Integer> i) {
        int max = 0;
        for (final int k: i) {
            if (k > max) {
                max = k;
            }
        }

        return max;
    }

    @Override
    public LayoutNode apply(final TextBlockData data) {
        // All four sections must be present: Map.get returns null for a missing one, and the
        // keySet call below then throws NullPointerException.
        final Map<TextBlockData.Section, Map<Integer, ArrayList<String>>> map = data.sections;
        final Map<Integer, ArrayList<String>> title = map.get(TextBlockData.Section.TITLE);
        final Map<Integer, ArrayList<String>> subtitle = map.get(TextBlockData.Section.SUBTITLE);
        final Map<Integer, ArrayList<String>> description = map.get(TextBlockData.Section.DESCRIPTION);
        final Map<Integer, ArrayList<String>> details = map.get(TextBlockData.Section.DETAILS);
        // For title keys {0, 2} and details keys {3}, maxGroup is 3. The loop then builds columns
        // for groups 3, 2, 1 and 0, including empty columns for groups that have no strings.
        final int maxGroup = Math.max(maxKey(title.keySet()), Math.max(maxKey(subtitle.keySet()), Math.max(maxKey(description.keySet()), maxKey(details.keySet()))));


        // Parentless root that receives the panel and the caption; it is the node returned.
        final SkinHolder tmp = new SkinHolder(null);
        // Details alone do not open the panel, so with only details present no details labels are
        // created.
        if (!title.isEmpty() || !subtitle.isEmpty() || !description.isEmpty()) {
            final SkinHolder panel = new SkinHolder(tmp);
            panel.spacing = this.spacing;
            panel.maxWidth = this.maxWidth;
            if (!data.withBackground) {
                // A zero alpha keeps the panel background invisible.
                panel.background.alpha = 0;
            } else {
                RgbaColor color = Colors.BACKGROUND;
                panel.background.setColor(color);
                panel.background.alpha = 0.3f;
            }

            final LabelSkin container = new LabelSkin(panel);
            // Columns sit twice as far apart as the labels inside each column.
            container.spacing = this.spacing * 2.f;
            // Groups are added from the highest index down to 0.
            for (int group = maxGroup; group >= 0; group--) {
                final LabelSkin column = new LabelSkin(container);
                column.spacing = this.spacing;
                final ArrayList<String> det = details.get(group);
                final ArrayList<String> desc = description.get(group);
                final ArrayList<String> subt = subtitle.get(group);
                final ArrayList<String> tit = title.get(group);

                // Titles and subtitles share one skin, so subtitles follow titles. Descriptions
                // and details likewise share detailsSkin below.
                final LabelSkin titleSkin = new LabelSkin(column);
                if (tit != null) {
                    for (String v: tit) {
                        new Label(titleSkin, this.titleFont, v);
                    }
                }

                if (subt != null) {
                    for (String v: subt) {
                        new Label(titleSkin, this.subtitleFont, v);
                    }
                }

                final LabelSkin detailsSkin = new LabelSkin(column);
                if (desc != null) {
                    for (String v: desc) {
                        new Label(detailsSkin, this.descriptionFont, v);
                    }
                }

                if (det != null) {
                    for (String v: det) {
                        new Label(detailsSkin, this.detailsFont, v);
                    }
                }
            }

            // The panel goes to (0, 50), and the caption is later placed at (0, 0).
            panel.setPosition(0, 50);
        }

        // This runs before the caption label is created, so the caption keeps the shadow from its
        // own font parameters.
        final ItemList<Label> elements = Filters.filterNew(tmp, TextBlockBuilder::isTextNode);
        for (final Label l: elements) {
            l.font.setShadowColor(shadowColor);
        }

        if (data.hasCaption) {
            new Label(tmp, this.captionFont, data.caption)
                .setPosition(0, 0);
        }

        // The root is moved last, after its children have their positions.
        tmp.setPosition(75, 0);
        return tmp;
    }

    private static boolean isTextInstance(final LayoutNode n) {
        return n instanceof Label;
    }

    /**
     * Public form of the label test, used above as a method reference.
     */
    public static boolean isTextNode(final LayoutNode n) {
        return isTextInstance(n);
    }
}
