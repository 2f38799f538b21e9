/*
 * Edits a 30-byte settings file as nine display elements plus three exit keys. The constructor
 * opens the file and loads it only if it is exactly 30 bytes. Loading fills one Hashtable per
 * element with an enabled flag (key 0) and an x, y position (keys 1 and 2), and passes the exit
 * key codes to Util's stored values. Choosing an entry builds a form from that table; saveSettings
 * and saveExitButtons patch their bytes in the shared settingsBytes and rewrite the whole file.
 * All state is static, so the latest instance owns the form, the tables and the path.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public final class ConfigListScreen extends List implements CommandListener
{
    /**
     * Last constructed screen; forms register it as their listener, and cancel and successful
     * saves return to it.
     */
    private static ConfigListScreen instance;
    /**
     * Used for writes when useDefaultPath is false, appended to the file URL root.
     */
    private static String filePath;
    private List parentList;
    public static Display display;
    private static FileConnection fileConnection;
    /**
     * Also holds the enable checkbox on element forms, where readFormInto reads its item 0.
     */
    private static ChoiceGroup exitButton1Choice;
    private static ChoiceGroup exitButton2Choice;
    private static ChoiceGroup exitButton3Choice;
    private static StringItem positionItem;
    private static InputStream inputStream;
    private static DataOutputStream outputStream;
    private static int fileSize;
    /**
     * In-memory copy of the whole file: bytes 0-26 hold nine 3-byte records and bytes 27-29 the
     * exit keys. Each save patches its own part and writes all 30 bytes, so the other parts keep
     * their earlier values.
     */
    private static byte[] settingsBytes = new byte[30];
    /**
     * Each element's table maps Integer 0 to a Boolean enabled flag, and Integers 1 and 2 to its x
     * and y.
     */
    private static Hashtable hoursTable = new Hashtable();
    private static Hashtable unreadSmsTable = new Hashtable();
    private static Hashtable iconsTable = new Hashtable();
    private static Hashtable bluetoothTable = new Hashtable();
    private static Hashtable alarmIconTable = new Hashtable();
    private static Hashtable alarmTimeTable = new Hashtable();
    private static Hashtable frameTable = new Hashtable();
    private static Hashtable indicatorTable = new Hashtable();
    private static Hashtable displayTable = new Hashtable();
    private static String formTitle;
    private static Form form;
    /**
     * List position of the page being edited; it chooses the table and the save path.
     */
    private static int selectedIndex;
    /**
     * Page last read by getSetting; setSetting writes into that page's table.
     */
    private static int selectedPage;
    private static int[] menuIndices;
    private static boolean useDefaultPath = false;

    public ConfigListScreen(List parentList, String path, boolean usePresetPath)
    {
        // An IMPLICIT list, so selecting an entry fires selectCommand.
        super("Infograph.cfg", List.IMPLICIT);
        filePath = path;
        this.parentList = parentList;
        useDefaultPath = usePresetPath;
        instance = this;
        setSelectCommand(MiniEdit.selectCommand);
        addCommand(MiniEdit.backCommand);
        addCommand(MiniEdit.selectCommand);
        setCommandListener(instance);
        try {
            // The preset flag chooses the fixed path over the given one.
            fileConnection = (FileConnection)Connector.open(usePresetPath ? "file:///a/Elf/system/Infograph.cfg" : "file:///" + path, Connector.READ);
            inputStream = fileConnection.openInputStream();
            fileSize = (int)fileConnection.fileSize();
            // A size other than 30 switches to the parent list and stops loading, so this list is
            // not shown.
            if (fileSize != 30) {
                display.setCurrent(this.parentList);
                inputStream.close();
                fileConnection.close();
                return;
            }
            loadSettings();
            // Entries are appended in page order, so a list index equals the page number used by
            // commandAction and tableForIndex.
            menuIndices = new int[10];
            menuIndices[append("Часы", null)] = 0;
            menuIndices[append("Непрочитанные SMS", null)] = 1;
            menuIndices[append("Иконки дисков и своб. место", null)] = 2;
            menuIndices[append("BlueTooth", null)] = 3;
            menuIndices[append("Иконка будильника", null)] = 4;
            menuIndices[append("Время будильника", null)] = 5;
            menuIndices[append("Рамка выводимого поля", null)] = 6;
            menuIndices[append("Индикатор дисков", null)] = 7;
            menuIndices[append("Отображение гарнитуры", null)] = 8;
            menuIndices[append("Кнопки выхода", null)] = 9;
            setSelectedIndex(0, true);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Also reached after an IOException, in which case the list may have no entries.
        display.setCurrent(instance);
    }

    /**
     * Rebuilds the current page's form from its table, so a position stored by setSetting appears
     * in the label.
     */
    public static void reopen()
    {
        openSettingsForm(formTitle, tableForIndex(selectedIndex));
    }

    public void commandAction(Command cmd, Displayable displayable)
    {
        if (cmd == MiniEdit.selectCommand) {
            // The list index is the page: 0-8 open an element form, and 9 opens the exit-key form.
            selectedIndex = getSelectedIndex();
            switch (selectedIndex) {
            case 0:
                openSettingsForm("Часы", hoursTable);
                break;
            case 1:
                openSettingsForm("Непрочитанные SMS", unreadSmsTable);
                break;
            case 2:
                openSettingsForm("Иконки дисков и место", iconsTable);
                break;
            case 3:
                openSettingsForm("BlueTooth", bluetoothTable);
                break;
            case 4:
                openSettingsForm("Иконка будильника", alarmIconTable);
                break;
            case 5:
                openSettingsForm("Время будильника", alarmTimeTable);
                break;
            case 6:
                openSettingsForm("Рамка выводимого поля", frameTable);
                break;
            case 7:
                openSettingsForm("Индикатор дисков", indicatorTable);
                break;
            case 8:
                openSettingsForm("Отображение гарнитуры", displayTable);
                break;
            case 9:
                form = new Form("Клавиши выхода");
                exitButton1Choice = new ChoiceGroup("Кнопка 1", Choice.POPUP);
                for (int i = 0; i < Util.labels.length; i++) {
                    exitButton1Choice.append(Util.labels[i], null);
                }
                // Each popup preselects the key that loadSettings kept as a hex string, converted
                // by Util.parseKey.
                exitButton1Choice.setSelectedIndex(Util.parseKey(Util.getStoredValue(0)), true);
                exitButton2Choice = new ChoiceGroup("Кнопка 2", Choice.POPUP);
                for (int i = 0; i < Util.labels.length; i++) {
                    exitButton2Choice.append(Util.labels[i], null);
                }
                exitButton2Choice.setSelectedIndex(Util.parseKey(Util.getStoredValue(1)), true);
                exitButton3Choice = new ChoiceGroup("Кнопка 3", Choice.POPUP);
                for (int i = 0; i < Util.labels.length; i++) {
                    exitButton3Choice.append(Util.labels[i], null);
                }
                exitButton3Choice.setSelectedIndex(Util.parseKey(Util.getStoredValue(2)), true);
                form.append(exitButton1Choice);
                form.append(exitButton2Choice);
                form.append(exitButton3Choice);
                form.addCommand(MiniEdit.saveCommand);
                form.addCommand(MiniEdit.cancelCommand);
                form.setCommandListener(instance);
                display.setCurrent(form);
                break;
            }
        } else if ((cmd == MiniEdit.saveCommand) && (displayable == form)) {
            switch (selectedIndex) {
            case 0:
                new Thread(new ConfigListSaveTask0(this)).start();
                break;
            case 1:
                new Thread(new ConfigListSaveTask3(this)).start();
                break;
            case 2:
                new Thread(new ConfigListSaveTask6(this)).start();
                break;
            case 3:
                new Thread(new ConfigListSaveTask9(this)).start();
                break;
            case 4:
                new Thread(new ConfigListSaveTask12(this)).start();
                break;
            case 5:
                new Thread(new ConfigListSaveTask15(this)).start();
                break;
            case 6:
                new Thread(new ConfigListSaveTask18(this)).start();
                break;
            case 7:
                new Thread(new ConfigListSaveTask21(this)).start();
                break;
            case 8:
                new Thread(new ConfigListSaveTask24(this)).start();
                break;
            case 9:
                new Thread(new ConfigListExitKeysSaveTask(this)).start();
            }
        } else if (cmd == MiniEdit.cancelCommand) {
            display.setCurrent(instance);
        } else if (cmd == MiniEdit.backCommand) {
            display.setCurrent(this.parentList);
        } else if (cmd == MiniEdit.positionCommand) {
            // Copies the checkbox state into the table first, so it is kept when the form is later
            // rebuilt from the table.
            readFormInto(tableForIndex(selectedIndex));
            // getSetting also records the page in selectedPage, which setSetting later writes to.
            PositionCanvas positionCanvas = new PositionCanvas(getSetting(selectedIndex, true), getSetting(selectedIndex, false), -1, -1, -1, -1, 3);
            display.setCurrent(positionCanvas);
        }
    }

    /**
     * Builds the element form from a one-item MULTIPLE group for the enabled flag, held in
     * exitButton1Choice, and a button labelled with x and y joined by "x". The button's default
     * command is positionCommand.
     */
    private static void openSettingsForm(String title, Hashtable table)
    {
        formTitle = title;
        form = new Form(title);
        exitButton1Choice = new ChoiceGroup(null, Choice.MULTIPLE);
        Util.addChoice(exitButton1Choice, "Включить", getBoolValue(table, 0), 0);
        positionItem = new StringItem(null, "Позиция: " + getIntValue(table, 1) + "x" + getIntValue(table, 2), Item.BUTTON);
        positionItem.setDefaultCommand(MiniEdit.positionCommand);
        positionItem.setItemCommandListener(new ConfigListItemCommandListener());
        form.append(exitButton1Choice);
        form.append(positionItem);
        form.addCommand(MiniEdit.saveCommand);
        form.addCommand(MiniEdit.cancelCommand);
        form.setCommandListener(instance);
        display.setCurrent(form);
    }

    // File layout: 9 records of (enabled, x, y) followed by 3 exit key codes
    private static void loadSettings()
    {
        try {
            // readFully goes on reading until all 30 bytes are filled.
            new DataInputStream(inputStream).readFully(settingsBytes);
            int raw = 0;
            int offset = 0;
            // raw walks the bytes three at a time: record i (bytes 3i to 3i+2) goes to
            // tableForOffset(3i). Masking with 0xFF makes positions read as 0-255.
            for (int i = 0; i < 9; i++) {
                putValue(tableForOffset(offset), 0, -1, Util.isOne(settingsBytes[(raw++)] & 0xFF));
                putValue(tableForOffset(offset), 1, settingsBytes[(raw++)] & 0xFF, false);
                putValue(tableForOffset(offset), 2, settingsBytes[(raw++)] & 0xFF, false);
                if (offset != 27) {
                    offset += 3;
                }
            }
            // Exit key bytes are kept as hex strings; for example, byte 0x1a becomes "1a" and 0x05
            // becomes "5".
            Util.setStoredValue(0, Integer.toHexString(settingsBytes[27] & 0xFF));
            Util.setStoredValue(1, Integer.toHexString(settingsBytes[28] & 0xFF));
            Util.setStoredValue(2, Integer.toHexString(settingsBytes[29] & 0xFF));
            fileConnection.close();
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a record's byte offset (0, 3, ..., 24) to its table; any other offset yields
     * hoursTable.
     */
    private static Hashtable tableForOffset(int offset)
    {
        switch (offset) {
        case 0:
            return hoursTable;
        case 3:
            return unreadSmsTable;
        case 6:
            return iconsTable;
        case 9:
            return bluetoothTable;
        case 12:
            return alarmIconTable;
        case 15:
            return alarmTimeTable;
        case 18:
            return frameTable;
        case 21:
            return indicatorTable;
        case 24:
            return displayTable;
        }
        return hoursTable;
    }

    /**
     * Key 0 stores boolValue as a Boolean, and keys 1 and 2 store intValue as an Integer. The
     * other argument is ignored, and any other key stores nothing.
     */
    private static void putValue(Hashtable table, int key, int intValue, boolean boolValue)
    {
        switch (key) {
        case 0:
            synchronized (table) {
                table.put(new Integer(key), new Boolean(boolValue));
            }
            break;
        case 1:
            synchronized (table) {
                table.put(new Integer(key), new Integer(intValue));
            }
            break;
        case 2:
            synchronized (table) {
                table.put(new Integer(key), new Integer(intValue));
            }
        }
    }

    /**
     * Returns the Integer under key 1 or 2, and -1 for any other key. The entry must exist: in a
     * table not filled by loadSettings, the unboxing throws NullPointerException.
     */
    private static int getIntValue(Hashtable hashtable, int key)
    {
        switch (key) {
        case 1:
            synchronized (hashtable) {
                return ((Integer)hashtable.get(new Integer(key))).intValue();
            }
        case 2:
            synchronized (hashtable) {
                return ((Integer)hashtable.get(new Integer(key))).intValue();
            }
        case 0:
        }
        return -1;
    }

    /**
     * Reads key 0 whatever key is passed.
     */
    private static boolean getBoolValue(Hashtable hashtable, int key)
    {
        synchronized (hashtable) {
            return ((Boolean)hashtable.get(new Integer(0))).booleanValue();
        }
    }

    /**
     * Only the checkbox comes from the form; x and y are rewritten with their current values, so
     * they change only through setSetting.
     */
    private static void readFormInto(Hashtable hashtable)
    {
        putValue(hashtable, 0, -1, exitButton1Choice.isSelected(0));
        putValue(hashtable, 1, getIntValue(hashtable, 1), false);
        putValue(hashtable, 2, getIntValue(hashtable, 2), false);
    }

    /**
     * Maps page index 0-8 to its table; 9 and any other value yield hoursTable.
     */
    private static Hashtable tableForIndex(int index)
    {
        switch (index) {
        case 0:
            return hoursTable;
        case 1:
            return unreadSmsTable;
        case 2:
            return iconsTable;
        case 3:
            return bluetoothTable;
        case 4:
            return alarmIconTable;
        case 5:
            return alarmTimeTable;
        case 6:
            return frameTable;
        case 7:
            return indicatorTable;
        case 8:
            return displayTable;
        }
        return hoursTable;
    }

    /**
     * pair true gives x (key 1), and false gives y (key 2).
     */
    private static int getSetting(int index, boolean pair)
    {
        selectedPage = index;
        Hashtable hashtable = tableForIndex(index);
        return getIntValue(hashtable, pair ? 1 : 2);
    }

    /**
     * Stores index as x and value as y of the page last read by getSetting.
     */
    public static void setSetting(int index, int value)
    {
        putValue(tableForIndex(selectedPage), 1, index, false);
        putValue(tableForIndex(selectedPage), 2, value, false);
    }

    /**
     * offset must be a record start (0, 3, ..., 24). For example, offset 6 takes iconsTable and
     * writes bytes 6, 7 and 8 as the enabled flag through Util.toInt, then x, then y.
     */
    static void saveSettings(int offset)
    {
        try {
            readFormInto(tableForOffset(offset));
            // The file is deleted and recreated before being written.
            FileConnection connection = (FileConnection)Connector.open(useDefaultPath ? "file://localhost/a/Elf/system/Infograph.cfg" : "file://localhost/" + filePath, Connector.WRITE);
            connection.delete();
            connection.create();
            outputStream = connection.openDataOutputStream();
            int pos = offset;
            settingsBytes[(pos++)] = (byte)Util.toInt(getBoolValue(tableForOffset(offset), 0));
            // Positions 128-255 become negative Java bytes but are written as the same unsigned
            // byte; for example, 200 is stored as 0xC8.
            settingsBytes[(pos++)] = (byte)getIntValue(tableForOffset(offset), 1);
            settingsBytes[pos] = (byte)getIntValue(tableForOffset(offset), 2);
            outputStream.write(settingsBytes);
            connection.close();
            outputStream.flush();
            outputStream.close();
            display.setCurrent(instance);
        } catch (IOException ex) {
            ex.printStackTrace();
            // The page stays under the error, so the user can save again.
            Util.showError(display, ex, form);
        }
    }

    /**
     * Patches bytes 27-29 from the three popups through Util.mapCode and rewrites the file; the
     * element records keep whatever settingsBytes already holds.
     */
    static void saveExitButtons()
    {
        try {
            FileConnection connection = (FileConnection)Connector.open(useDefaultPath ? "file://localhost/a/Elf/system/Infograph.cfg" : "file://localhost/" + filePath, Connector.WRITE);
            connection.delete();
            connection.create();
            outputStream = connection.openDataOutputStream();

            settingsBytes[27] = (byte)Util.mapCode(exitButton1Choice.getSelectedIndex());
            settingsBytes[28] = (byte)Util.mapCode(exitButton2Choice.getSelectedIndex());
            settingsBytes[29] = (byte)Util.mapCode(exitButton3Choice.getSelectedIndex());

            outputStream.write(settingsBytes);
            connection.close();
            outputStream.flush();
            outputStream.close();
            // Returns to the list only when writing succeeded.
            display.setCurrent(instance);
        } catch (IOException ex) {
            ex.printStackTrace();
            Util.showError(display, ex, form);
        }
    }

    /**
     * Package-level wrappers over the private state: page index, table lookup, form-to-table copy
     * and position read.
     */
    static int getPage()
    {
        return selectedIndex;
    }

    static Hashtable tableFor(int index)
    {
        return tableForIndex(index);
    }

    static void applyForm(Hashtable hashtable)
    {
        readFormInto(hashtable);
    }

    static int getSettingValue(int index, boolean pair)
    {
        return getSetting(index, pair);
    }
}
