/*
 * Loads a 9-byte configuration file into a form of choice groups and writes the user's selections
 * back into the same file. The constructor calls loadConfig, which checks the size, reads the
 * bytes, builds five choice groups from them and appends them; the form is shown only if something
 * was appended. The save command starts a ConfigFormSaveTask thread, and saveConfig turns the
 * selections back into bytes, deletes and recreates the file and writes all 9 bytes. configBytes
 * is shared between load and save, so a byte the form does not edit keeps the value read at load.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class ConfigForm extends Form implements CommandListener {
    /**
     * Must be set before a ConfigForm is built; load, save and cancel all switch screens through
     * it.
     */
    public static Display display;

    private List parentList;

    private InputStream input;
    private OutputStream output;
    private FileConnection connection;

    private String configPath;

    /**
     * Index 0 is the first key popup, 1 holds the four checkboxes, 2 to 4 are the three exit-key
     * popups; saveConfig reads them back by these same indexes.
     */
    private ChoiceGroup[] choiceGroups = new ChoiceGroup[5];

    /**
     * Byte 0 is a key, bytes 1 to 4 are flags and bytes 6 to 8 are keys. Byte 5 has no control, so
     * saveConfig writes back whatever loadConfig read there.
     */
    private byte[] configBytes = new byte[9];

    public ConfigForm(List list, String path) {
        super("TalkClock.cfg");
        this.configPath = path;

        parentList = list;

        addCommand(MiniEdit.cancelCommand);
        addCommand(MiniEdit.saveCommand);

        setCommandListener(this);
        loadConfig();

        // A load that stopped appended nothing and has shown the list again.
        if (size() > 0) {
            display.setCurrent(this);
        }
    }

    private void loadConfig() {
        try {
            connection = (FileConnection) Connector.open("file:///" + configPath, Connector.READ);

            input = connection.openInputStream();

            int length;
            // A well-formed file is exactly 9 bytes; for any other size loading stops. The size read
            // here is also shown on the form.
            if ((length = (int) connection.fileSize()) != 9) {
                display.setCurrent(parentList);
                input.close();
                connection.close();
                return;
            }

            // Fills the 9 bytes of configBytes.
            new DataInputStream(input).readFully(configBytes);

            choiceGroups[0] = new ChoiceGroup("\u041a\u043D\u043E\u043F\u043A\u0430 \u0432\u043A\u043B. \u0447\u0430\u0441\u043E\u0432", ChoiceGroup.POPUP);
            for (int i = 0; i < Util.labels.length; i++) {
                choiceGroups[0].append(Util.labels[i], null);
            }

			// The byte is masked to 0..255 and turned into a lower-case hex string, e.g. 0x2A
			// gives "2a"; Util.parseKey turns that text into the position selected in the popup.
			choiceGroups[0].setSelectedIndex(Util.parseKey(Integer.toHexString(configBytes[0] & 0xFF)), true);

            choiceGroups[1] = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);

            // Each flag byte is tested with Util.isOne and added as a checkbox at positions 0 to
            // 3; saveConfig reads them back with isSelected in the same order.
            Util.addChoice(choiceGroups[1], "\u0412\u043A\u043B\u044E\u0447\u0430\u0442\u044C: \u0412\u0435\u0437\u0434\u0435(\u0432\u043A\u043B.)<->\u041D\u0430 \u0440\u0430\u0431\u043E\u0447\u0435\u043C", Util.isOne(configBytes[1] & 0xFF), 0);
            Util.addChoice(choiceGroups[1], "\u0413\u043E\u0432\u043E\u0440\u044F\u0449\u0438\u0439 \u0431\u0443\u0434\u0438\u043B\u044C\u043D\u0438\u043A", Util.isOne(configBytes[2] & 0xFF), 1);
            Util.addChoice(choiceGroups[1], "\u0413\u043E\u0432\u043E\u0440\u044F\u0449\u0438\u0439 \u043A\u0430\u043B\u0435\u043D\u0434\u0430\u0440\u044C", Util.isOne(configBytes[3] & 0xFF), 2);
            Util.addChoice(choiceGroups[1], "\u0417\u0432\u0443\u043A \u043F\u0435\u0440\u0435\u0434 \u0432\u0440\u0435\u043C\u0435\u043D\u0435\u043C", Util.isOne(configBytes[4] & 0xFF), 3);

            choiceGroups[2] = new ChoiceGroup("\u041a\u043D\u043E\u043F\u043A\u0430 1", ChoiceGroup.POPUP);
            for (int i = 0; i < Util.labels.length; i++) {
                choiceGroups[2].append(Util.labels[i], null);
            }
            // The exit keys come from bytes 6, 7 and 8; byte 5 is skipped.
            choiceGroups[2].setSelectedIndex(Util.parseKey(Integer.toHexString(configBytes[6] & 0xFF)), true);

            choiceGroups[3] = new ChoiceGroup("\u041a\u043D\u043E\u043F\u043A\u0430 2", ChoiceGroup.POPUP);
            for (int i = 0; i < Util.labels.length; i++) {
                choiceGroups[3].append(Util.labels[i], null);
            }
            choiceGroups[3].setSelectedIndex(Util.parseKey(Integer.toHexString(configBytes[7] & 0xFF)), true);

            choiceGroups[4] = new ChoiceGroup("\u041a\u043D\u043E\u043F\u043A\u0430 3", ChoiceGroup.POPUP);
            for (int i = 0; i < Util.labels.length; i++) {
                choiceGroups[4].append(Util.labels[i], null);
            }
            choiceGroups[4].setSelectedIndex(Util.parseKey(Integer.toHexString(configBytes[8] & 0xFF)), true);

            // The size label is appended first, so after any full load size() is non-zero and the
            // constructor shows the form.
            append("\u0420\u0430\u0437\u043C\u0435\u0440 \u0444\u0430\u0439\u043B\u0430: " + length + "\u0411\u0430\u0439\u0442");
            append(choiceGroups[0]);
            append(choiceGroups[1]);
            append("\u041A\u043B\u0430\u0432\u0438\u0448\u0438 \u0432\u044B\u0445\u043E\u0434\u0430:");
            append(choiceGroups[2]);
            append(choiceGroups[3]);
            append(choiceGroups[4]);

            input.close();
            connection.close();
        } catch (IOException exc) {
            exc.printStackTrace();
            // The parent list is passed as the screen to return to after the error.
            Util.showError(display, exc, parentList);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == MiniEdit.saveCommand) {
            // The write runs on its own thread through ConfigFormSaveTask, so file I/O is kept off
            // the command callback.
            new Thread(new ConfigFormSaveTask(this)).start();
        } else {
            // Any other command, cancel included, returns to the parent list without writing.
            display.setCurrent(parentList);
        }
    }

    /**
     * Static and given the form, so it can fill the form's bytes from its choice groups and write
     * them to its path.
     */
    static void saveConfig(ConfigForm config) {
        try {
            config.connection = (FileConnection) Connector.open("file://localhost/" + config.configPath, Connector.WRITE);

            // Deleting and recreating leaves an empty file, so the 9 bytes written below are the
            // whole file.
            config.connection.delete();
            config.connection.create();

            config.output = config.connection.openOutputStream();

            // Util.mapCode turns the selected popup position back into the byte stored in the
            // file.
            config.configBytes[0] = (byte) Util.mapCode(config.choiceGroups[0].getSelectedIndex());
            // Util.toInt turns each checkbox state into its flag byte, in the checkbox order used
            // by loadConfig.
            config.configBytes[1] = (byte) Util.toInt(config.choiceGroups[1].isSelected(0));
            config.configBytes[2] = (byte) Util.toInt(config.choiceGroups[1].isSelected(1));
            config.configBytes[3] = (byte) Util.toInt(config.choiceGroups[1].isSelected(2));
            config.configBytes[4] = (byte) Util.toInt(config.choiceGroups[1].isSelected(3));
            config.configBytes[6] = (byte) Util.mapCode(config.choiceGroups[2].getSelectedIndex());
            config.configBytes[7] = (byte) Util.mapCode(config.choiceGroups[3].getSelectedIndex());
            config.configBytes[8] = (byte) Util.mapCode(config.choiceGroups[4].getSelectedIndex());

            config.output.write(config.configBytes);

            config.connection.close();
            config.output.flush();
            config.output.close();

            // The parent list is shown only after a full write.
            display.setCurrent(config.parentList);
        } catch (IOException exc) {
            exc.printStackTrace();
            // The form stays under the error, so the user can save again.
            Util.showError(display, exc, config);
        }
    }
}
