/*
 * Sets one boolean, chosen by the mode given at construction, to the stored value. The targets are
 * rendering and shading flags, selection bounds tracking, multi-selection, zone selection or
 * camera collision. Mode 6 instead resets the camera and, for a lone object without a room, puts
 * that object back on the floor. Only mode 1 is reversed by rollback, which writes the negated
 * value.
 */
package app.command;

import app.commands.Command;
import quadenix.selection.SelectionController;
import app.poi.FocusController;
import app.scene5.ObjectLayer;
import app.scene5.RenderSettings;
import app.scene5.RoomPlacer;
import app.scene5.SceneController;
import app.zone.ZoneState;
import bounds.ObjectModel;
import camera.CameraController;
import com.badlogic.gdx.Gdx;
import furniture.Furniture2;
import primitives.Rotation;
import ecs.ServiceLocator;
import shading.ShaderSources;

public class ToggleCommand extends Command {
	// Selects which flag this command sets
	public final int mode;
	// value supposed to be stored/passed by the command before being performed
	public boolean value;
	
	public ToggleCommand(final int pMode) {
		super();
		mode = pMode;
		
		// Mode 0 and any mode not listed share the default name, while mode 3 sets no name and
		// keeps the superclass one.
		switch (mode) {
			case 1: {
				name = "CmdDisablePOIMobility";
				break;
			}
			case 2: {
				name = ToggleCommand.class.getName();
				break;
			}
			case 3: {
				break;
			}
			case 4: {
				name = "Command Magnetism";
				break;
			}
			case 5: {
				name = "Command MultiSelection";
				break;
			}
			case 6: {
				name = "CmdResetCamera";
				break;
			}
			case 7: {
				value = false;
				name = "CmdSelectAllZone";
				break;
			}
			case 8: {
				name = "CmdSetCameraCollision";
				break;
			}
			default: {
				name = "Command Alignment Behind";
				break;
			}
		}
	}
	
	@Override
	public void rollback(final SceneController controller) {
		// Writing the opposite of value restores the earlier setting only if that setting was the
		// negation of value before perform ran.
		switch (mode) {
			case 1: {
				ShaderSources.invertShading = !value;
				break;
			}
			default: {
				break;
			}
		}
	}
	
	@Override
	public void perform(final SceneController controller) {
		switch (mode) {
			case 0: {
				RenderSettings.antialiasing = value;
				
				break;
			}
			case 1: {
				ShaderSources.invertShading = value;
				break;
			}
			case 2: {
				controller.renderEngine.getService(SelectionController.class).boundsTracker.enabled = value;
				break;
			}
			case 3: {
				ShaderSources.shadowShading = value;
				break;
			}
			case 4: {
				RenderSettings.shadowsEnabled = value;
				break;
			}
			case 5: {
				controller.renderEngine.getService(SelectionController.class).multiSelect = value;
				break;
			}
			case 6: {
				final int layerKey = ObjectLayer.layerKey;
				final ObjectLayer layer = (ObjectLayer) ServiceLocator.access(layerKey);
				
				if (layer.hasSingleObject()) {
					final ObjectLayer layerFM = (ObjectLayer) ServiceLocator.access(layerKey);
					
					// Put the single object back on the floor with no rotation
					if (layerFM.hasSingleObject() && !layerFM.hasRoom()) {
						// The new y subtracts the bounding box's lowest point, so the box bottom
						// lands on y = 0; for example, y = 2 with min y = 1.5 gives 0.5. x and z
						// are set to 0.
						final Furniture2 object = layerFM.getFirstObject();
						final ObjectModel worldBoundingBox = object.getWorldBoundingBox();
						object.setPosition(0.0F, object.getPosition().y - worldBoundingBox.getMin().y, 0.0F, false);
						object.setRotation(new Rotation(), false);
						// Models are republished and placedSignal fires with null after the move,
						// before the tracker recenters.
						RoomPlacer.publishModels(layerFM);
						RoomPlacer.placedSignal.dispatch(null);
					}
					
					// Recentering runs for any single-object layer, including one with a room
					// where the object was not moved.
					controller.tracker.recenter(true, layer);
				}
				
				// The camera reset runs whether or not the layer had a single object. A missing
				// scene context only logs an error.
				if (controller.sceneContext != null) {
					controller.sceneContext.reset();
				} else {
					Gdx.app.error("CmdResetCamera Error", "no camera manipulator");
				}
				
				break;
			}
			case 7: {
				final FocusController pointOfInterestRenderer =
						controller.renderEngine.getService(FocusController.class);
				// The flag is stored even when there is no zone state. When a zone state exists,
				// it is enabled or disabled to match the flag.
				pointOfInterestRenderer.allZoneSelected = value;
				
				final ZoneState zoneState = pointOfInterestRenderer.zoneView.state;
				if (zoneState != null) {
					if (value) {
						zoneState.enable();
					} else {
						zoneState.disable();
					}
				}
				
				break;
			}
			default: {
				// Mode 8 and any unlisted mode set camera collision on the crop scene and are
				// skipped silently when the crop scene is null.
				final CameraController cropScene = controller.cropScene;
				if (cropScene != null) {
					cropScene.useCollision = value;
				}
				
				break;
			}
		}
	}
	
	public void setValue(final boolean bValue) {
		// Every branch stores bValue unchanged, so the result is the same for all modes.
		switch (mode) {
			case 0: {
				value = bValue;
				
				break;
			}
			case 2: {
				value = bValue;
				break;
			}
			case 4: {
				value = bValue;
				break;
			}
			case 5: {
				value = bValue;
				break;
			}
			default: {
				value = bValue;
				break;
			}
		}
	}
	
	@Override
	public String toString() {
		switch (mode) {
			case 6: {
				// Mode 6 appends an empty " []" to the base string; other modes return the base
				// string unchanged.
				final StringBuilder builder = new StringBuilder(50);
				builder.append(super.toString());
				builder.append(" []");
				
				return builder.toString();
			}
			default: {
				return super.toString();
			}
		}
	}
}
