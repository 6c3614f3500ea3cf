/*
 * Bundles eight editor and scene actions in one command type, chosen by the mode passed to the
 * constructor, which also picks the command name. perform switches on the same mode to do one of
 * these: pass a fresh Transform to every loaded object, request an editor mask, redo, notify
 * selection listeners, clear or validate the line editor, refresh the focused point of interest,
 * or copy the screenshot setting. Editors are found by key through SceneManager and cast to their
 * scene types. Rollback acts only for the mask and redo modes.
 */
package app.command;

import app.commands.Command;
import app.geometry.Transform;
import app.poi.FocusController;
import app.scene.SceneManager;
import app.scene5.SceneController;
import app.selection.SelectionController;
import scene.Scene;
import app.editor.EditorScene;
import app.editor.LineEditorScene;
import lines.LineEditor;
import lines.LineSet;
import polyline.Polylines;
import render.Listener;
import ecs.ServiceLocator;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

public class EditorCommand extends Command {

    public final int mode;

    public EditorCommand(int pMode) {
        super();
        mode = pMode;

        // Mode 0 takes this default name, and so does any mode outside 1 to 7.
        switch (mode) {
            default: {
                name = "CmdCapturePose";
                break;
            }
            case 1: {
                name = "CmdEditorGetMask";
                break;
            }
            case 2: {
                name = "CmdEditorRedo";
                break;
            }
            case 3: {
                name = "CmdHideInfoPOI";
                break;
            }
            case 4: {
                name="CmdLineEditorClear";
                break;
            }
            case 5: {
                name = "CmdLineEditorValidate";
                break;
            }
            case 6: {
                name = "CmdPOIUnfocus";
                break;
            }
            case 7: {
                name = "CmdScreenshot";
                break;
            }
        }
    }

    @Override
    public void perform(SceneController controller) {
        switch (mode) {
            case 0: {
                // Mode 0 needs the tracker to be following. Otherwise it throws a RuntimeException
                // before any object is touched.
                if (controller.tracker.isFollowing()) {
                    final Transform originalDisplay = new Transform();

                    // The same Transform instance is handed to every loaded object in turn.
                    for (final Listener object : controller.loadedObjects) {
                        object.onAttach(originalDisplay);
                    }

                } else {
                    throw new RuntimeException("Not in AR Following mode");
                }
                break;
            }
            case 1: {
                // The lookup result is cast without a check, so a scene of another type registered
                // under EditorScene.KEY throws ClassCastException.
                EditorScene editor = (EditorScene) SceneManager.findByKey(EditorScene.KEY);
                editor.editor.maskRequested = true;
                break;
            }
            case 2: {
                EditorScene editor = (EditorScene) SceneManager.findByKey(EditorScene.KEY);
                editor.editor.redo();
                break;
            }
            case 3: {
                controller.renderEngine.getService(SelectionController.class).notifyListeners();
                break;
            }
            case 4: {
                LineEditorScene editor = (LineEditorScene) SceneManager.findByKey(LineEditorScene.KEY);
                editor.lineEditor.clear();
                break;
            }
            case 5: {
                LineEditorScene editor = (LineEditorScene) SceneManager.findByKey(LineEditorScene.KEY);
                LineEditor lineEditor = editor.lineEditor;
                // Validation only happens when a listener is attached. Without one, the points are
                // left as they are, including an odd trailing point.
                if (lineEditor.listener != null) {
                    // drop the last point when it has no pair
                    if (lineEditor.points.size() % 2 != 0) {
                        // For example, with 5 points the fifth is removed, leaving two pairs.
                        lineEditor.points.remove(lineEditor.points.size() - 1);
                    }
                    List<Vector2> points = lineEditor.points;
                    lineEditor.listener.onValidated(new LineSet(points, Polylines.measure(points, 0)));
                }
                break;
            }
            case 6: {
                FocusController v = controller.renderEngine.getService(FocusController.class);
                // When the focus view is visible, its currently selected target is sent back
                // through onSelectionChanged. When it is hidden, nothing happens.
                if (v.visible) {
                    v.onSelectionChanged(v.targetTracker.selected);
                }
                break;
            }
            default: {
                // Mode 7, and any mode not matched above, copies the configured screenshot mode
                // onto the scene found in the service locator.
                Scene scene = (Scene) ServiceLocator.access(Scene.serviceKey);
                scene.screenshotMode = scene.config.screenshotMode;
                break;
            }
        }
    }

    @Override
    public void rollback(SceneController controller) {
        switch (mode) {
            // Rollback of mode 1 sets maskRequested to true, the same as perform does. Mode 2
            // calls undo(), and every other mode is untouched by rollback.
            case 1: {
                EditorScene editor = (EditorScene) SceneManager.findByKey(EditorScene.KEY);
                editor.editor.maskRequested = true;
                break;
            }
            case 2: {
                EditorScene editor = (EditorScene) SceneManager.findByKey(EditorScene.KEY);
                editor.editor.undo();
                break;
            }
        }
    }
}
