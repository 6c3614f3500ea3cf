/*
 * Bundles how text labels look: two shapes, a factory that builds the label object, a layout mode
 * and one or more font specifications. Three shared presets are built when the class loads. The
 * constructor overwrites the size of every font specification passed in with a size chosen from
 * the device's density bucket, so the sizes written in the presets are replaced. Fonts are fetched
 * by index through a FontProvider, and every strategy helper calls fontAt(0), so a style needs at
 * least one font specification.
 */
package app.text;

import app.DeviceInfo2;
import app.labels.LabelArrayObj;
import app.labels.LabelledComposedObj;
import app.labels.TripleLabelObj;
import app.service.FunctionalCallbacks;
import app.util2.AppHelpers;
import colors.Colors;
import colors.RgbaColor;
import fonts.Font;
import fonts.FontProvider;
import shapes.FilledShape;
import shapes.FramedShape;
import shapes.RoundedShape;
import shapes.Shape;

public class TextStyle {
    @FunctionalInterface
    public interface StrategyFactory {
        LabelledComposedObj create(TextStyle mode);
    }

    public final Shape primaryShape;
    public final Shape secondaryShape;
    public final StrategyFactory strategyFactory;
    /**
     * Used by the secondary shape of every preset and by the labels that tertiaryStrategy builds.
     */
    public static final RgbaColor GRAY_COLOR = new RgbaColor(0.549F, 0.549F, 0.549F, 1F);
    /**
     * The size 13 given here is replaced by the constructor's density-based size before the preset
     * is used.
     */
    public static final TextStyle PROXIMA_STYLE = new TextStyle(new RoundedShape(GRAY_COLOR, 20.0F), new FilledShape(GRAY_COLOR),
            TextStyle::primaryStrategy, 1, Font.FontParameters.create("fonts/proxima nova.ttf", 13, Colors.TEXT));
    public static final TextStyle MONTSERRAT_STYLE = new TextStyle(new FramedShape(GRAY_COLOR, 0), new FilledShape(GRAY_COLOR), FunctionalCallbacks.LABEL_STRATEGY, 3, Font.FontParameters.createWithBorder("fonts/Montserrat-Regular.ttf", 13, Colors.TEXT, 2, Colors.OUTLINE, false));
    public static final TextStyle MONTSERRAT_DARK_STYLE = new TextStyle(new RoundedShape(new RgbaColor(0.2F, 0.2F, 0.2F, 1F), 0), new FilledShape(GRAY_COLOR),
            TextStyle::secondaryStrategy, 3, Font.FontParameters.create("fonts/Montserrat-Regular.ttf", 13, new RgbaColor(0.2F, 0.2F, 0.2F, 1F)));
    /**
     * Stored as a float even though it is passed as an int. The presets pass 1 or 3.
     */
    public final float layoutMode;

    public final Font.FontParameters[] fontSpecs;


    private static LabelledComposedObj createStyleAStrategy(TextStyle mode) {
        return new TripleLabelObj(mode.fontAt(0), GRAY_COLOR);
    }

    private static LabelledComposedObj createStyleBStrategy(TextStyle mode) {
        return new TripleLabelObj(mode.fontAt(0), Colors.OUTLINE);
    }

    private static LabelledComposedObj createStyleCStrategy(TextStyle mode) {
        return new LabelArrayObj(mode.fontAt(0));
    }

    public final Font fontAt(int idx) {
        // Asks for a provider instance on every call and requests the font for the spec at that
        // index. An index past the end of the specs array throws.
        return ((FontProvider) AppHelpers.createInstance(FontProvider.class)).getFont(this.fontSpecs[idx]);
    }

    /**
     * This maps to the C helper, which builds a label array. secondaryStrategy maps to B and
     * tertiaryStrategy maps to A, so the public and private names do not line up by letter.
     */
    public static LabelledComposedObj primaryStrategy(TextStyle it) {
        return createStyleCStrategy(it);
    }

    public static LabelledComposedObj secondaryStrategy(TextStyle it) {
        return createStyleBStrategy(it);
    }

    public static LabelledComposedObj tertiaryStrategy(TextStyle it) {
        return createStyleAStrategy(it);
    }



    public TextStyle(Shape primary, Shape secondary, StrategyFactory strategy, int layoutMode, Font.FontParameters... fontSpecs) {
        this.layoutMode = (float) layoutMode;

        // Font size follows the screen density bucket
        int fontSize;
        // For example, density 2 gives 42, which becomes 21 in iOS portrait. Any bucket not listed
        // falls back to 22.
        switch (((DeviceInfo2) AppHelpers.getSettings()).densityBucket()) {
            case DENSITY_0_75:
                fontSize = 13;
                break;
            case DENSITY_1_5:
                fontSize = 32;
                break;
            case DENSITY_2:
                fontSize = 42;
                break;
            case DENSITY_3:
            case DENSITY_4:
                fontSize = 52;
                break;
            default:
                fontSize = 22;
                break;
        }

        if (((DeviceInfo2) AppHelpers.getSettings()).isIosPortrait()) {
            // This is integer division, so the smallest bucket's 13 becomes 6.
            fontSize /= 2;
        }

        for (Font.FontParameters spec : fontSpecs) {
            // The caller's spec objects are changed in place, so a spec shared between two styles
            // keeps the size of whichever style was built last.
            spec.size = fontSize;
        }

        this.primaryShape = primary;
        this.secondaryShape = secondary;
        this.strategyFactory = strategy;
        this.fontSpecs = fontSpecs;
    }

}
