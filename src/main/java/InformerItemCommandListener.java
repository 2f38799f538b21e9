/*
 * Handles the three item commands of the Informer section form. Each one first saves the selected
 * section's table, then replaces the form with an editor canvas on InformerForm's display. The two
 * colour commands build a ColorPickerCanvas from colour component 0 or 1 of the selected section.
 * The position command builds a PositionCanvas from the section's stored position and from its
 * setting "4". Any other command falls through and does nothing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class InformerItemCommandListener implements ItemCommandListener {
    public InformerItemCommandListener() {
        super();
    }

    /**
     * Each branch saves the selected section before the new canvas replaces the form, so edits
     * made in the form are stored first.
     */
    public final void commandAction(Command cmd, Item item) {
        if (cmd == MiniEdit.colorCommand) {
            InformerForm.saveSection(InformerForm.getTable(InformerForm.getSelectedSection()));
            // ColorPickerCanvas keeps its display in a static field, pointed here at
            // InformerForm's display before the picker is built.
            ColorPickerCanvas.display = InformerForm.display;
            ColorPickerCanvas colorPicker = new ColorPickerCanvas(
                InformerForm.readColorComponent(InformerForm.getSelectedSection(), 0), 1);
            InformerForm.display.setCurrent(colorPicker);
            // Returning here keeps a handled command from reaching the later comparisons.
            return;
        }
        if (cmd == MiniEdit.chooseColorCommand) {
            InformerForm.saveSection(InformerForm.getTable(InformerForm.getSelectedSection()));
            ColorPickerCanvas.display = InformerForm.display;
            ColorPickerCanvas colorPicker = new ColorPickerCanvas(
                InformerForm.readColorComponent(InformerForm.getSelectedSection(), 1), 1);
            InformerForm.display.setCurrent(colorPicker);
            return;
        }
        if (cmd == MiniEdit.positionCommand) {
            InformerForm.saveSection(InformerForm.getTable(InformerForm.getSelectedSection()));
            // The column and row both come from the same integer, stored under key "4" in the
            // section table, which Util.keyToColumn and Util.keyToRow split apart.
            PositionCanvas positionCanvas = new PositionCanvas(
                InformerForm.getPosition(InformerForm.getSelectedSection(), true),
                InformerForm.getPosition(InformerForm.getSelectedSection(), false), -1, -1,
                Util.keyToColumn(Util.getInt(InformerForm.getTable(InformerForm.getSelectedSection()), "4")),
                Util.keyToRow(Util.getInt(InformerForm.getTable(InformerForm.getSelectedSection()), "4")),
                1);
            InformerForm.display.setCurrent(positionCanvas);
        }
    }
}
