/*
 * Shows the width and height of a model as two text labels in metres. The font size is chosen from
 * the device's density bucket. updateDimensions divides the model's raw values by 1000 and formats
 * them with at most two fraction digits. When there is no model, the model is not ready, or the
 * object is hidden, it falls back to bare captions. The font is loaded for each instance and
 * released in remove().
 */
package app.scene6;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import java.text.DecimalFormat;

import app.DeviceInfo2;

import app.util2.AppHelpers;

import bounds.ObjectModel;

import node.Label;

import skins.SkinHolder;

import fonts.Font;
import fonts.FontProvider;

import skins.LabelSkin;

import ui.Theme;
import ui.UiContainer;

import layout.ComponentTypes;

import ecs.ServiceLocator;

/**
 * This object displays the width/height of the picked object.
 */
public class DimensionsLabel extends SimpleObj {

    public final UiContainer sizeComponent;
    public final Label widthLabel;
    public final Label heightLabel;
    public final Font font;
    public final DecimalFormat formatter;
    /**
     * Serves as the y coordinate for both labels and for the container moves in updateDimensions.
     */
    public float textSize = 55.0f;

    public DimensionsLabel(final BasicObj parentObj) {
        super(null);
        setSelectable(false);

        // build label elements.
        final FontProvider fontProvider = AppHelpers.createInstance(FontProvider.class);
        final DeviceInfo2 deviceInfo
            = (DeviceInfo2) AppHelpers.getSettings();
        final int fontSize;
        // The font size is mapped from the density bucket: 0.75 gives 15, 1.5 gives 25, 2 gives
        // 32, and both 3 and 4 give 42. Any other bucket, including ones not listed here, gives
        // 22.
        switch (deviceInfo.densityBucket()) {
            case DENSITY_0_75:
                fontSize = 15;
                break;
            case DENSITY_1_5:
                fontSize = 25;
                break;
            case DENSITY_2:
                fontSize = 32;
                break;
            case DENSITY_3:
                fontSize = 42;
                break;
            case DENSITY_4:
                fontSize = 42;
                break;
            default:
                fontSize = 22;
                break;
        }

        // This object owns the loaded font, and remove() disposes it.
        this.font = fontProvider.load(
            Font.FontParameters.create(
                "fonts/Montserrat-Regular.ttf",
                fontSize,
                Theme.shadowColor
            )
        );

        // The default DecimalFormat follows the default locale for grouping and decimal
        // separators. With at most two fraction digits, 1.2345678 is shown as "1.23".
        this.formatter = new DecimalFormat();
        this.formatter.setMaximumFractionDigits(2);

        // The same holder is given to the labels' skin and to the container state built below.
        final SkinHolder skinHolder = new SkinHolder(null);
        final LabelSkin skin = new LabelSkin(
            skinHolder
        );
        // The width label sits at x 150 and the height label at x 450, both at y = textSize.
        this.widthLabel = new Label(skin, font, "Text");
        this.widthLabel.setText("Largeur : ");
        this.widthLabel.setPosition(150.f, textSize);
        this.heightLabel = new Label(skin, font, "Text");
        this.heightLabel.setText("Hauteur : ");
        this.heightLabel.setPosition(450.f, textSize);

        // build layout
        ServiceLocator.addComponent(this, new UiContainer.UiContainerState(skinHolder));
        // The cast assumes that the layout component created from UiContainerState is a
        // UiContainer; it is looked up only after addComponent.
        this.sizeComponent = (UiContainer) getComponent(ComponentTypes.LAYOUT);
    }

    @Override
    public void remove() {
        super.remove();
        // The font is released after base removal, so the labels must not be drawn again
        // afterwards.
        this.font.dispose();
    }

    /**
     * Updates the displayed dimensions.
     */
    public void updateDimensions(
        final ObjectModel model
    ) {
        // Real values are shown only when all three conditions hold; any failure shows the
        // captions with no numbers.
        if (
            model != null
            && model.isReady()
            && this.getVisibility()
        ) {
            // The width comes from the size's x component divided by 1000. For example, 2500
            // becomes "2.5".
            final String widthString = this.formatter.format(
                model.getSize().x / 1000
            );
            // The height comes from the extent's y component instead of the size. A value of zero
            // or below is shown as 0, so -3 yields "0".
            final float heightF = model.getExtent().y;
            final String heightString = this.formatter.format(
                heightF <= 0 ? 0 : heightF / 1000
            );
            // With a valid model, the container is moved back to x 150.
            this.sizeComponent.moveTo(150, textSize);
            this.widthLabel.setText("Largeur : " + widthString + " m");
            this.heightLabel.setText("Hauteur : " + heightString + " m");
        } else {
            // Without valid data, the container keeps its current x and only its y is reset to
            // textSize.
            this.sizeComponent.moveTo(this.sizeComponent.origin.x, textSize);
            this.widthLabel.setText("Largeur : ");
            this.heightLabel.setText("Hauteur : ");
        }
    }

}
