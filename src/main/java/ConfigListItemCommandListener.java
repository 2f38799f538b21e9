/*
 * Item command listener that, for MiniEdit.positionCommand only, applies the current page's form
 * and then opens a PositionCanvas built from that page's two setting values.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class ConfigListItemCommandListener implements ItemCommandListener {
    public ConfigListItemCommandListener() {
        super();
    }

    public final void commandAction(Command cmd, Item item) {
        // Any other command does nothing, since there is no else branch.
        if (cmd == MiniEdit.positionCommand) {
            ConfigListScreen.applyForm(ConfigListScreen.tableFor(ConfigListScreen.getPage()));
            PositionCanvas positionCanvas = new PositionCanvas(
                ConfigListScreen.getSettingValue(ConfigListScreen.getPage(), true),
                ConfigListScreen.getSettingValue(ConfigListScreen.getPage(), false), -1, -1, -1, -1, 3);
            ConfigListScreen.display.setCurrent(positionCanvas);
        }
    }
}
