/*
 * Loads pixmap and texturePath into the editor of one scene chosen by mode: 0 the editor scene, 1
 * the line editor scene, and any other the white page scene. The constructor names the command
 * from the same mode, and rollback does nothing.
 */
package app.command;

import app.commands.Command;
import app.editor.EditorScene;
import app.editor.LineEditorScene;
import app.editor.WhitePageScene;
import app.scene.SceneManager;
import app.scene5.SceneController;
import com.badlogic.gdx.graphics.Pixmap;

public class PixmapLoadCommand extends Command {
  public final int mode;

  public Pixmap pixmap;

  public String texturePath;

  /* Constructors. */

  public PixmapLoadCommand(int subClass) {
    super();
    this.mode = subClass;
    String _name = null;
    switch (this.mode) {
      case 1:
        _name = "CmdLineEditorLoad";
        break;
      case 2:
        _name = "CmdWhitePageLoad";
        break;
      default:
        _name = "CmdEditorLoad";
        break;
    }
    this.name = _name;
  }

  /* Public. */

  @Override
  public void perform(final SceneController controller) {
    switch (this.mode) {
      case 1: {
        // With no pixmap the line editor is left untouched, texture path included.
        if (this.pixmap != null) {
          final LineEditorScene _lineScene =
                  (LineEditorScene) SceneManager.findByKey(LineEditorScene.KEY);
          _lineScene.editor.loadPixmap(this.pixmap);
          _lineScene.editor.setTexturePath(this.texturePath);
        }
        break;
      }
      // Every mode other than 0 and 1 lands here; the texture path is set even when there is no
      // pixmap.
      default: {
        final WhitePageScene _pageScene =
                (WhitePageScene) SceneManager.findByKey(WhitePageScene.KEY);
        if (this.pixmap != null) {
          _pageScene.editor.loadPixmap(this.pixmap);
        }
        _pageScene.editor.setTexturePath(this.texturePath);
        break;
      }
      case 0: {
        final EditorScene _editorScene =
                (EditorScene) SceneManager.findByKey(EditorScene.KEY);
        // Mode 0 has no null check, so a null pixmap goes straight to the editor.
        _editorScene.editor.loadPixmap(this.pixmap);
        _editorScene.editor.setTexturePath(this.texturePath);
        break;
      }
    }
  }

  @Override
  public void rollback(final SceneController controller) {}

  public void setPixmap(Pixmap pixmap) {
    // Each branch stores the pixmap the same way, so the mode does not change what this does.
    switch (this.mode) {
      case 1: {
        this.pixmap = pixmap;
        break;
      }
      case 2: {
        this.pixmap = pixmap;
        break;
      }
      default: {
        this.pixmap = pixmap;
        break;
      }
    }
  }
}
