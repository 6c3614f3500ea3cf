/*
 * Sets the two colors of the 3D background settings from boundsMin and boundsMax, then calls
 * accept on each registered change listener with the settings instance.
 */
package app.command;

import app.background.Background3D;
import app.commands.Command;
import app.scene5.SceneController;
import collection.ItemList;
import observe.Observable;
import color.RgbaColor;

public class ViewBoundsCommand extends Command {
    /**
     * Both colors are final and created with the command, so callers fill them in place before
     * perform.
     */
    public final RgbaColor boundsMin = new RgbaColor();

    public final RgbaColor boundsMax = new RgbaColor();

    @Override
    public void perform(SceneController controller) {
        Background3D.Background3DSettings.SettingsHolder.getInstance().keyA.set(boundsMin);
        Background3D.Background3DSettings.SettingsHolder.getInstance().keyB.set(boundsMax);

        // notify every gradient listener of the change
        final ItemList listeners = Background3D.Background3DSettings.SettingsHolder.getInstance().changeListeners;
        // Listeners are called in list order, and each receives the same settings object.
        for (int i = 0; i < listeners.size; i++) {
            ((Observable.Observer) listeners.items[i]).accept(Background3D.Background3DSettings.SettingsHolder.getInstance());
        }
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
