/*
 * A point of interest placed from a SimpleConfigEntry. Its constructor shows the INFO marker,
 * places the point in the world, and derives its up vector from its rotation.
 */
package app.config;

import furniture.Furniture2;
import transform.ComponentKind;
import transform.TransformComponent;
import settings.SimpleConfigEntry;
import vectors.Vector32;
import rotation.Quaternion;
import ecs.ServiceLocator;
import matrices.Matrix42;
import layout.ComponentTypes;
import app.veldeto.VeldeTo;

public class InfoPoint extends PoiObject {

    /**
     * Name is prefixed with "InfoPoint_". The world transform is composed the same way as in
     * NorleTec.
     */
    public InfoPoint(final SimpleConfigEntry entry, final Furniture2 furniture) {
        super(furniture);
        setName("InfoPoint_" + (String) entry.name);
        // Runs before the transform is set, so the marker is placed at the screenPosition held at
        // that moment.
        showUnselectedComponent();

        final TransformComponent component =
                (TransformComponent) getComponent(ComponentKind.TRANSFORM);
        final Matrix42 local = new Matrix42(entry.rotation, entry.position);
        final Matrix42 transform = new Matrix42(component.localTransform);
        transform.multiply(local);
        component.setWorldTransform(transform);

        // Unlike NorleTec, the identity vector is rotated by the inverse rotation.
        final Vector32 direction = new Vector32(Vector32.IDENTITY);
        final Quaternion rotation = new Quaternion(getRotation());
        rotation.invert();
        direction.multiply(rotation);
        // The normalized result becomes upVector, which later code uses as this point's up
        // direction.
        direction.normalize();
        upVector.set(direction);
    }

    @Override
    public final void showUnselectedComponent() {
        // Removes any existing layout component first, so only one marker component is attached at
        // a time.
        ServiceLocator.detachComponent(this, ComponentTypes.LAYOUT);
        VeldeTo.VeldeToData component = new VeldeTo.VeldeToData(PoiType.INFO, size);
        component.setPointer(screenPosition.x, screenPosition.y);
        ServiceLocator.attachData(this, component);
    }
}
