package screen;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

/** An object of the scene shown on the screen's 2D layer through its layout component. */
public class ScreenComponent extends SimpleObj {

    public ScreenComponent(BasicObj parent) {
        super(parent);
    }
}
