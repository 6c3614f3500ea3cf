package widgets;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import ecs.ServiceLocator;
import fonts.Font;
import layout.Rect;
import node.Label;
import screen.ScreenComponent;
import ui.UiContainer;

/** A line of text on the screen: a label in a 2D container of its own. */
public class TextWidget extends ScreenComponent {
    public final Label text;

    public TextWidget(BasicObj parent, String text, Font font) {
        super(parent);
        this.text = new Label(null, font, text);
        ServiceLocator.attachComponent(this, new UiContainer.UiContainerState(this.text));
    }

    public void setAlpha(float alpha) {
        text.alpha = alpha;
    }

    /** Where the text is and the room it takes, as now laid out. */
    public Rect bounds() {
        text.layout();
        return new Rect(text.worldX(), text.worldY(), text.size.x, text.size.y);
    }
}
