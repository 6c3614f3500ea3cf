/*
 * Copies a front and a back color into a point-of-interest type through set() on that type's own
 * color objects instead of replacing them. frontColor, backColor and legend must all be assigned
 * before perform.
 */
package app.command;

import app.commands.Command;
import app.config.PoiType;
import app.scene5.SceneController;
import color.RgbaColor;

public class ConfigPOIColorCommand extends Command {

    public RgbaColor frontColor;
    public RgbaColor backColor;
    public PoiType legend;

    public ConfigPOIColorCommand() {
        super();
        name = "CmdConfigPOIColor";
    }

    @Override
    public void perform(SceneController controller) {
        legend.front.set(frontColor);
        legend.back.set(backColor);
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
