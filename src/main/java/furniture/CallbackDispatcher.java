/*
 * One Observer type that sends observable events to one of many handlers, chosen by the kind fixed
 * at construction. Both the owner and the event value are cast to the types that kind expects, so
 * a mismatched pairing fails with ClassCastException on the first event. Most kinds delegate to a
 * static handler on the owner's class. Kinds 3 and 9 run inline logic, and any kind above 10
 * routes gesture events to an InputRouter.
 */
package furniture;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;

import app.rx.subject.Observer;
import app.scene6.ComponentLabel;
import app.scenecamera.CameraRig;
import app.selection2.SelectionManager;
import app.util2.AppHelpers;
import layout.ComponentTypes;
import layout.LayoutComponent;
import app.DeviceInfo2;
import gestures.Gesture;
import primitives.Rotation;
import events.Events;
import input.InputRouter;
import scene.Result;
import labels.Scene;
import observe.Observable;
import placement.PlacementTracker;
import support.SupportComponent;
import matrices.Matrix42;
import vectors.Vector32;

public final class CallbackDispatcher implements Observable.Observer {

    public final Object owner;
    public final int kind;

    public CallbackDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object o){
        switch (kind){
            case 0: SupportedObj.onSupportChanged((SupportedObj)owner, (Matrix42)o); break;
            case 1: {
                final ColoredComposedObj coloredComposedObj = (ColoredComposedObj)owner;
                final Furniture2 furniture2 = (Furniture2)o;
                break;
            }
            case 2: Furniture2.onTransformChanged((Furniture2)owner, (Matrix42)o); break;
            case 3:
                {
                    final TaskQueue taskQueue = (TaskQueue)owner;
                    final Events.PickEvent event = (Events.PickEvent)o;
                        final TaskQueue.PlacementConsumer consumer = taskQueue.consumer;
                        // A placement is reported only while a consumer is set and the queue is
                        // enabled. With clearAfterUse the consumer fires once and is then dropped,
                        // so later picks report nothing.
                        if(consumer!=null && taskQueue.enabled) {
                            Vector32 v = new Vector32(taskQueue.getWorldPosition());
                            Rotation q = new Rotation(taskQueue.getWorldRotation());
                            consumer.onPlaced(v, q);
                            if (taskQueue.clearAfterUse) {
                                taskQueue.consumer = null;
                            }
                        }
                        break;
                }
            case 4: ComposedObj.onWorldTransformChanged((ComposedObj)owner, (Matrix42)o); break;
            case 5: CameraRig.resetCameraFrom((CameraRig)owner, (Void) o); break;
            case 6: PlacementTracker.onFurnitureChanged((PlacementTracker)owner, (Furniture2)o); break;
            case 7: SelectionManager.forwardReset((SelectionManager)owner, (Void) o); break;
            case 8: ((Observer) owner).onNext((Boolean) o); break;
            case 9: {
                final ComponentLabel component = (ComponentLabel)owner;
                final Result result = (Result)o;
                // The label's visibility follows the result. A disabled result pins the layout
                // near the right screen edge, and an enabled one restores the scene default
                // position.
                component.setLabelVisible(result.enabled);
                if (!result.enabled) {
                    final DeviceInfo2 deviceInfo3 = (DeviceInfo2) AppHelpers.getSettings();
                    final Float width = deviceInfo3.screenWidth();
                    final Float height = deviceInfo3.screenHeight();
                    final float floatValue = width;
                    height.floatValue();
                    final LayoutComponent linearLayout = (LayoutComponent) component.getComponent(ComponentTypes.LAYOUT);
                    // Without a layout component the label keeps its current position.
                    if (linearLayout != null) {
                        // The layout goes to x = screen width − layout width − 5 and y = 5. For
                        // example, a 1080 wide screen and a 200 wide layout give x = 875.
                        final float n2 = 5.0f;
                        linearLayout.setPosition(floatValue - linearLayout.getSize().x - n2, n2);
                    }
                    break;
                }
                // Reached only when the result is enabled, because the disabled branch breaks out
                // earlier.
                component.reposition(Scene.Defaults.position());
                break;
            }
            case 10: SupportComponent.onTransformChanged((SupportComponent)owner, (Matrix42)o); break;
            default: ((InputRouter)owner).dispatch((Gesture.Event)o); break;
        }
    }
}
