package tweening;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import aurelienribon.tweenengine.TweenAccessor;

import app.config.PoiObject;

/**
 * Lets the tween engine animate scene objects: a point of interest's size (its opacity), or the
 * values another simple object exposes.
 */
public class Accessor<T extends SimpleObj> implements TweenAccessor<T> {

    @Override
    public int getValues(T target, int tweenType, float[] returnValues) {
        if (target instanceof PoiObject) {
            returnValues[0] = ((PoiObject) target).size;
            return 1;
        }
        target.getValues(returnValues);
        return target.values.length;
    }

    @Override
    public void setValues(T target, int tweenType, float[] newValues) {
        if (target instanceof PoiObject) {
            ((PoiObject) target).setSize(newValues[0]);
            return;
        }
        target.setValues(newValues);
    }
}
