/*
 * Runs one editor action chosen by mode: 0 clears and 1 undoes in the editor scene, 2 deactivates
 * the FocusController, and any other mode emits the light node's transform through its subject.
 * The constructor names the command from the same mode. rollback reverses only the editor edits,
 * with a redo for an undo and an undo for a clear.
 */
package app.command;

import app.commands.Command;
import app.editor.EditorScene;
import app.geometry.Transform;
import app.poi.FocusController;
import app.rx.subject.BaseSubject;
import app.scene.SceneManager;
import app.scene3.ShadowLightLayer;
import app.scene5.SceneController;
import app.transform.TransformSelection;

public class EditorCommand2 extends Command {
  public final int mode;

  /* Constructors. */

  public EditorCommand2(int subClass) {
    super();
    this.mode = subClass;
    int _name = this.mode;
    String _name2 = null;
    // Mode 0 falls to the default name CmdEditorClear, which matches the clear it performs.
    switch (_name) {
      case 1:
        _name2 = "CmdEditorUndo";
        break;
      case 2:
        _name2 = "CmdHideConfigPOI";
        break;
      case 3:
        _name2 = "CmdUpEditorGetResult";
        break;
      default:
        _name2 = "CmdEditorClear";
        break;
    }
    this.name = _name2;
  }

  @Override
  public void perform(final SceneController controller) {
    switch (this.mode) {
      case 1: {
        ((EditorScene) SceneManager.findByKey(EditorScene.KEY)).editor.undo();
        break;
      }
      case 2: {
        controller.renderEngine.get(FocusController.class).deactivate();
        break;
      }
      // Every mode other than 0, 1 and 2 lands here, including 3, named CmdUpEditorGetResult.
      default: {
        final ShadowLightLayer _layer =
            (ShadowLightLayer) SceneManager.findByKey(ShadowLightLayer.lightType);
        final TransformSelection _shadowCommand = _layer.lightNode;
        final BaseSubject _shadowSender = _shadowCommand.subject;
        // Nothing is emitted unless the node has both a subject and a transform; the subject
        // receives a new Transform built from the node's one, not the node's own object.
        if (_shadowSender != null) {
          final Transform _shadowTransform = _shadowCommand.transform;
          if (_shadowTransform != null) {
            _shadowSender.emit(new Transform(_shadowTransform));
          }
        }
        break;
      }
      case 0: {
        ((EditorScene) SceneManager.findByKey(EditorScene.KEY)).editor.clear();
        break;
      }
    }
  }

  @Override
  public void rollback(SceneController controller) {
    switch (this.mode) {
      case 1: {
        ((EditorScene) SceneManager.findByKey(EditorScene.KEY)).editor.redo();
        break;
      }
      // Deactivating focus and emitting the transform are not reverted.
      case 2:
      default: {
        break;
      }
      case 0: {
        ((EditorScene) SceneManager.findByKey(EditorScene.KEY)).editor.undo();
        break;
      }
    }
  }
}
