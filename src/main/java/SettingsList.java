/*
 * Edits a 96-byte file holding the positions of ten screen elements, two colours and a font
 * number. The constructor checks the size, loadSettings reads the whole file into the static
 * buffer and splits it into one Hashtable per entry, and the list shows one line per entry.
 * Choosing an entry opens PositionCanvas, ColorPickerCanvas or a font form; results come back
 * through storeSettings, storeColor or the save command, which update the table, patch the entry's
 * bytes in the buffer, rewrite the whole file and build a new list. All state is static, shared
 * with the most recently built list, and selectedIndex ties a choice to the store call that
 * follows it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class SettingsList extends List implements CommandListener {
    /**
     * The list most recently built; showList and the cancel command return to it, and each rebuild
     * after a write replaces it.
     */
    private static SettingsList instance;

    public static Display display;

    private static InputStream input;
    private static DataOutputStream output;

    /**
     * Holds the whole file; writeFile changes only one entry's bytes and writes all 96, so every
     * other byte keeps what was last read.
     */
    private static byte[] buffer = new byte[96];

    private static FileConnection connection;
    private static List parentList;

    private static int fileSize;

    /**
     * Set when an entry is chosen and read later by storeSettings, storeColor and getSelected, so
     * a store applies to the entry chosen last.
     */
    private static int selectedIndex;
    /**
     * append returns each new item's position; the items are appended in entry order, so position
     * i holds entry i.
     */
    private static int[] itemIndexes;

    private static TextField fontField;
    private static String configPath;
    private static Form fontForm;

    /**
     * Each table maps Integer keys 0 to 3 to strings: four decimal edges for each of the ten
     * position entries, hex components at keys 0 to 2 for the two colours, and a hex font number
     * at key 0.
     */
    private static Hashtable network = new Hashtable();
    private static Hashtable gprs = new Hashtable();
    private static Hashtable dataTransfer = new Hashtable();
    private static Hashtable roaming = new Hashtable();
    private static Hashtable notes = new Hashtable();
    private static Hashtable java = new Hashtable();
    private static Hashtable simMms = new Hashtable();
    private static Hashtable hours = new Hashtable();
    private static Hashtable ringStyle = new Hashtable();
    private static Hashtable battery = new Hashtable();
    private static Hashtable hourColor = new Hashtable();
    private static Hashtable hourOutlineColor = new Hashtable();
    private static Hashtable fontNumber = new Hashtable();

    public SettingsList(List list, String path) {
        super("REGION_TABLE", List.IMPLICIT);

        configPath = path;
        parentList = list;

        instance = this;

        // Choosing an item delivers selectCommand to commandAction.
        setSelectCommand(MiniEdit.selectCommand);
        addCommand(MiniEdit.backCommand);

        setCommandListener(instance);

        try {
            // The file is opened read-only here; each write opens it again in write mode.
            connection = (FileConnection) Connector.open("file://localhost/" + configPath, Connector.READ);
            input = connection.openInputStream();

            // A well-formed file is exactly 96 bytes; for any other size loading stops and the
            // parent list stays.
            if ((fileSize = (int) connection.fileSize()) != 96) {
                display.setCurrent(parentList);
                input.close();
                connection.close();
                return;
            }

            // Reads the rest of the stream only after the size check has passed.
            loadSettings();

            itemIndexes = new int[13];

            // A position line shows only keys 0 and 1 joined by "x", e.g. left 10 and top 20 show
            // as "10x20".
            itemIndexes[append("\u0421\u0435\u0442\u044C: " + getValue(network, 0) + "x" + getValue(network, 1), null)] = 0;
            itemIndexes[append("GRPS: " + getValue(gprs, 0) + "x" + getValue(gprs, 1), null)] = 1;
            itemIndexes[append("\u041F\u0435\u0440\u0435\u0434\u0430\u0447\u0430 \u0434\u0430\u043D\u043D\u044B\u0445: " + getValue(dataTransfer, 0) + "x" + getValue(dataTransfer, 1), null)] = 2;
            itemIndexes[append("\u0420\u043E\u0443\u043C\u0438\u043D\u0433: " + getValue(roaming, 0) + "x" + getValue(roaming, 1), null)] = 3;
            itemIndexes[append("\u041F\u0440\u0438\u043C\u0435\u0447\u0430\u043D\u0438\u044F: " + getValue(notes, 0) + "x" + getValue(notes, 1), null)] = 4;
            itemIndexes[append("\u042F\u0432\u0430: " + getValue(java, 0) + "x" + getValue(java, 1), null)] = 5;
            itemIndexes[append("\u0421\u041C\u0421, \u041C\u041C\u0421: " + getValue(simMms, 0) + "x" + getValue(simMms, 1), null)] = 6;
            itemIndexes[append("\u0427\u0430\u0441\u044B: " + getValue(hours, 0) + "x" + getValue(hours, 1), null)] = 7;
            itemIndexes[append("\u0421\u0442\u0438\u043B\u0438 \u0437\u0432\u043E\u043D\u043A\u0430: " + getValue(ringStyle, 0) + "x" + getValue(ringStyle, 1), null)] = 8;
            itemIndexes[append("\u0411\u0430\u0442\u0430\u0440\u0435\u044F: " + getValue(battery, 0) + "x" + getValue(battery, 1), null)] = 9;
            // The three hex components are shown one after another, e.g. "ff", "00" and "80" show
            // as 0xff0080.
            itemIndexes[append("\u0426\u0432\u0435\u0442 \u0447\u0430\u0441\u043E\u0432: 0x" + getValue(hourColor, 0) + getValue(hourColor, 1) + getValue(hourColor, 2), null)] = 10;
            itemIndexes[append("\u0426\u0432\u0435\u0442 \u043E\u0431\u0432\u043E\u0434\u043A\u0438 \u0447\u0430\u0441\u043E\u0432: 0x" + getValue(hourOutlineColor, 0) + getValue(hourOutlineColor, 1) + getValue(hourOutlineColor, 2), null)] = 11;
            itemIndexes[append("\u041D\u043E\u043C\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430: " + getValue(fontNumber, 0), null)] = 12;

            setSelectedIndex(0, true);
        } catch (IOException exc) {
            exc.printStackTrace();
        }

        // Not reached after the size check returns, which leaves the parent list showing; a read
        // failure still shows this list with whatever items were appended.
        display.setCurrent(instance);
    }

    public static void showList() {
        display.setCurrent(instance);
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == MiniEdit.selectCommand) {
            // The list position is used directly as the entry number, which holds because
            // itemIndexes maps each position to itself.
            switch (selectedIndex = getSelectedIndex()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // The edges of all ten position entries are handed to PositionCanvas through
                    // its static fields, set before the canvas is built.
                    int[] leftEdges = new int[10];
                    int[] topEdges = new int[10];
                    int[] rightEdges = new int[10];
                    int[] bottomEdges = new int[10];

                    for (int i = 0; i < 10; i++) {
                        // loadSettings and storeSettings keep edges as decimal strings, so a plain
                        // parseInt reads them back.
                        leftEdges[i] = Integer.parseInt(getValue(settingsFor(i), 0));
                        topEdges[i] = Integer.parseInt(getValue(settingsFor(i), 1));
                        rightEdges[i] = Integer.parseInt(getValue(settingsFor(i), 2));
                        bottomEdges[i] = Integer.parseInt(getValue(settingsFor(i), 3));
                    }

                    PositionCanvas.leftEdges = leftEdges;
                    PositionCanvas.topEdges = topEdges;
                    PositionCanvas.rightEdges = rightEdges;
                    PositionCanvas.bottomEdges = bottomEdges;
                    PositionCanvas.selectedSlot = selectedIndex;

                    PositionCanvas positionCanvas = new PositionCanvas(
                            Integer.parseInt(getValue(settingsFor(selectedIndex), 0)),
                            Integer.parseInt(getValue(settingsFor(selectedIndex), 1)),
                            Integer.parseInt(getValue(settingsFor(selectedIndex), 2)),
                            Integer.parseInt(getValue(settingsFor(selectedIndex), 3)), -1, -1,
                            4);

                    display.setCurrent(positionCanvas);
                    break;
                case 10:
                case 11:
					// выбор цвета вывода
                    ColorPickerCanvas.display = display;
                    // The components are joined and read as one base-16 number, e.g. "ff", "00"
                    // and "80" give 0xFF0080.
                    ColorPickerCanvas colorPickerCanvas = new ColorPickerCanvas(Integer.parseInt(getValue(settingsFor(selectedIndex), 0) + getValue(settingsFor(selectedIndex), 1) + getValue(settingsFor(selectedIndex), 2), 16), 4);
                    display.setCurrent(colorPickerCanvas);
                    break;
                case 12:
					// ввод номера шрифта
                    fontForm = new Form("\u041D\u043E\u043C\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430");

                    // Holds at most 3 characters. The value is in hex.
                    fontField = new TextField("\u041D\u043E\u043C\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430", getValue(fontNumber, 0), 3, TextField.ANY);
                    fontForm.append(fontField);
                    fontForm.addCommand(MiniEdit.saveCommand);
                    fontForm.addCommand(MiniEdit.cancelCommand);

                    // The font form reports to this list's listener, so its save and cancel arrive
                    // in commandAction.
                    fontForm.setCommandListener(instance);
                    display.setCurrent(fontForm);
            }
        } else if (cmd == MiniEdit.backCommand) {
            display.setCurrent(parentList);
        } else if (cmd == MiniEdit.saveCommand) {
            // The list itself has no save command; save arrives from the font form and the write
            // runs on a separate thread.
            new Thread(new SettingsListSaveTask(this)).start();
        } else if (cmd == MiniEdit.cancelCommand) {
            // Cancel from the font form returns to the list without writing.
            display.setCurrent(instance);
        }
    }

    /**
     * Maps an entry number to its table; any number outside 0 to 12 gets the network table.
     */
    private static Hashtable settingsFor(int i) {
        switch (i) {
            case 0:
                return network;
            case 1:
                return gprs;
            case 2:
                return dataTransfer;
            case 3:
                return roaming;
            case 4:
                return notes;
            case 5:
                return java;
            case 6:
                return simMms;
            case 7:
                return hours;
            case 8:
                return ringStyle;
            case 9:
                return battery;
            case 10:
                return hourColor;
            case 11:
                return hourOutlineColor;
            case 12:
                return fontNumber;
        }
        return network;
    }

    /**
     * Offset of an entry's first byte in the file. Position entries start 8 bytes apart and use
     * every second byte, e.g. entry 2 starts at 1 + 2 × 8 = 17 and uses 17, 19, 21 and 23; the
     * colours start at 84 and 88 and the font number is byte 95. For -1 writeFile matches no case
     * and writes the buffer unchanged.
     */
    private static int offsetFor(int i) {
        switch (i) {
            case 0:
                return 1;
            case 1:
                return 9;
            case 2:
                return 17;
            case 3:
                return 25;
            case 4:
                return 33;
            case 5:
                return 41;
            case 6:
                return 49;
            case 7:
                return 57;
            case 8:
                return 65;
            case 9:
				return 73;
            case 10:
                return 84;
            case 11:
                return 88;
            case 12:
				return 95;
        }
        return -1;
    }

    private static void loadSettings() {
        try {
            // readFully throws IOException if the stream ends before all 96 bytes arrive.
            new DataInputStream(input).readFully(buffer);
			// Четыре координаты каждого элемента лежат в нечётных байтах
            putValue(network, 0, String.valueOf(buffer[1] & 0xFF));
            putValue(network, 1, String.valueOf(buffer[3] & 0xFF));
            putValue(network, 2, String.valueOf(buffer[5] & 0xFF));
            putValue(network, 3, String.valueOf(buffer[7] & 0xFF));
            putValue(gprs, 0, String.valueOf(buffer[9] & 0xFF));
            putValue(gprs, 1, String.valueOf(buffer[11] & 0xFF));
            putValue(gprs, 2, String.valueOf(buffer[13] & 0xFF));
            putValue(gprs, 3, String.valueOf(buffer[15] & 0xFF));
            putValue(dataTransfer, 0, String.valueOf(buffer[17] & 0xFF));
            putValue(dataTransfer, 1, String.valueOf(buffer[19] & 0xFF));
            putValue(dataTransfer, 2, String.valueOf(buffer[21] & 0xFF));
            putValue(dataTransfer, 3, String.valueOf(buffer[23] & 0xFF));
            putValue(roaming, 0, String.valueOf(buffer[25] & 0xFF));
            putValue(roaming, 1, String.valueOf(buffer[27] & 0xFF));
            putValue(roaming, 2, String.valueOf(buffer[29] & 0xFF));
            putValue(roaming, 3, String.valueOf(buffer[31] & 0xFF));
            putValue(notes, 0, String.valueOf(buffer[33] & 0xFF));
            putValue(notes, 1, String.valueOf(buffer[35] & 0xFF));
            putValue(notes, 2, String.valueOf(buffer[37] & 0xFF));
            putValue(notes, 3, String.valueOf(buffer[39] & 0xFF));
            putValue(java, 0, String.valueOf(buffer[41] & 0xFF));
            putValue(java, 1, String.valueOf(buffer[43] & 0xFF));
            putValue(java, 2, String.valueOf(buffer[45] & 0xFF));
            putValue(java, 3, String.valueOf(buffer[47] & 0xFF));
            putValue(simMms, 0, String.valueOf(buffer[49] & 0xFF));
            putValue(simMms, 1, String.valueOf(buffer[51] & 0xFF));
            putValue(simMms, 2, String.valueOf(buffer[53] & 0xFF));
            putValue(simMms, 3, String.valueOf(buffer[55] & 0xFF));
            putValue(hours, 0, String.valueOf(buffer[57] & 0xFF));
            putValue(hours, 1, String.valueOf(buffer[59] & 0xFF));
            putValue(hours, 2, String.valueOf(buffer[61] & 0xFF));
            putValue(hours, 3, String.valueOf(buffer[63] & 0xFF));
            putValue(ringStyle, 0, String.valueOf(buffer[65] & 0xFF));
            putValue(ringStyle, 1, String.valueOf(buffer[67] & 0xFF));
            putValue(ringStyle, 2, String.valueOf(buffer[69] & 0xFF));
            putValue(ringStyle, 3, String.valueOf(buffer[71] & 0xFF));
            putValue(battery, 0, String.valueOf(buffer[73] & 0xFF));
            putValue(battery, 1, String.valueOf(buffer[75] & 0xFF));
            putValue(battery, 2, String.valueOf(buffer[77] & 0xFF));
            putValue(battery, 3, String.valueOf(buffer[79] & 0xFF));

            // A colour is three consecutive bytes read as hex, e.g. 0x0A gives "a", which is
            // padded below to "0a".
            String string0 = Integer.toHexString(buffer[84] & 0xFF);
            String string1 = Integer.toHexString(buffer[85] & 0xFF);
            String string2 = Integer.toHexString(buffer[86] & 0xFF);

			// Дополняем каждую компоненту цвета до двух hex-цифр
            putValue(hourColor, 0, (string0.length() == 1 ? "0" + string0 : string0));
            putValue(hourColor, 1, (string1.length() == 1 ? "0" + string1 : string1));
            putValue(hourColor, 2, (string2.length() == 1 ? "0" + string2 : string2));

            string0 = Integer.toHexString(buffer[88] & 0xFF);
            string1 = Integer.toHexString(buffer[89] & 0xFF);
            string2 = Integer.toHexString(buffer[90] & 0xFF);

            putValue(hourOutlineColor, 0, (string0.length() == 1 ? "0" + string0 : string0));
            putValue(hourOutlineColor, 1, (string1.length() == 1 ? "0" + string1 : string1));
            putValue(hourOutlineColor, 2, (string2.length() == 1 ? "0" + string2 : string2));

            // The font number is kept as unpadded hex, e.g. 0x0C gives "c"; the font text field
            // starts with this same text.
            putValue(fontNumber, 0, Integer.toHexString(buffer[95] & 0xFF));

            // Closes the connection and stream opened by the constructor.
            connection.close();
            input.close();
        } catch (IOException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Only keys 0 to 3 are stored and any other key is ignored; each put locks the table, the same
     * lock getValue takes.
     */
    private static void putValue(Hashtable hashtable, int i, String string) {
        switch (i) {
            case 0:
                synchronized (hashtable) {
                    hashtable.put(new Integer(i), string);
                }
                break;
            case 1:
                synchronized (hashtable) {
                    hashtable.put(new Integer(i), string);
                }
                break;
            case 2:
                synchronized (hashtable) {
                    hashtable.put(new Integer(i), string);
                }
                break;
            case 3:
                synchronized (hashtable) {
                    hashtable.put(new Integer(i), string);
                }
            default:
        }
    }

    /**
     * Keys 0 to 3 return the stored string; any other key, or a key never stored, gives null.
     */
    private static String getValue(Hashtable hashtable, int i) {
        switch (i) {
            case 0:
                synchronized (hashtable) {
                    return (String) hashtable.get(new Integer(i));
                }
            case 1:
                synchronized (hashtable) {
                    return (String) hashtable.get(new Integer(i));
                }
            case 2:
                synchronized (hashtable) {
                    return (String) hashtable.get(new Integer(i));
                }
            case 3:
				synchronized (hashtable) {
                    return (String) hashtable.get(new Integer(i));
                }
            default:
        }

        return null;
    }

    /**
     * Stores the four edges of the entry chosen last as decimal strings, then writes them to the
     * file and rebuilds the list.
     */
    public static void storeSettings(int leftX, int topY, int rightX, int bottomY) {
        putValue(settingsFor(selectedIndex), 0, String.valueOf(leftX));
        putValue(settingsFor(selectedIndex), 1, String.valueOf(topY));
        putValue(settingsFor(selectedIndex), 2, String.valueOf(rightX));
        putValue(settingsFor(selectedIndex), 3, String.valueOf(bottomY));

        writeFile(offsetFor(selectedIndex), settingsFor(selectedIndex));
    }

    /**
     * Stores the colour's components as unpadded hex strings for the entry chosen last, then
     * writes them to the file.
     */
    public static void storeColor(int color) {
		// компоненты цвета хранятся как hex-строки
        putValue(settingsFor(selectedIndex), 0, Integer.toHexString(Util.getRed(color)));
        putValue(settingsFor(selectedIndex), 1, Integer.toHexString(Util.getGreen(color)));
        putValue(settingsFor(selectedIndex), 2, Integer.toHexString(Util.getBlue(color)));

        writeFile(offsetFor(selectedIndex), settingsFor(selectedIndex));
    }

    /**
     * Changes one entry's bytes in the shared buffer, then rewrites the file from it. A position
     * entry fills every second byte from its offset, e.g. offset 9 fills 9, 11, 13 and 15; a
     * colour fills three consecutive bytes.
     */
    private static void writeFile(int offset, Hashtable settings) {
        try {
			byte[] bytes = buffer;

            switch (offset) {
                case 1:
                case 9:
                case 17:
                case 25:
                case 33:
                case 41:
                case 49:
				case 57:
                case 65:
                case 73:
                    // The decimal string is parsed and byteValue keeps the low 8 bits, so 200 is
                    // stored as 0xC8, which loadSettings' mask reads back as 200.
                    bytes[offset] = Integer.valueOf(getValue(settings, 0)).byteValue();
					offset+=2;
                    bytes[offset] = Integer.valueOf(getValue(settings, 1)).byteValue();
					offset+=2;
                    bytes[offset] = Integer.valueOf(getValue(settings, 2)).byteValue();
					offset+=2;
                    bytes[offset] = Integer.valueOf(getValue(settings, 3)).byteValue();
                    break;
                case 84:
                case 88:
                    // Each hex component is parsed in base 16, e.g. "ff" gives 255, stored as the
                    // byte 0xFF.
                    bytes[offset++] = (byte) Integer.parseInt(getValue(settings, 0), 16);
                    bytes[offset++] = (byte) Integer.parseInt(getValue(settings, 1), 16);
                    bytes[offset] = (byte) Integer.parseInt(getValue(settings, 2), 16);
                    break;
                // The field accepts up to three hex digits and only the low 8 bits are kept, e.g.
                // "1ff" is 511 and is stored as 0xFF.
                case 95:
                    // The font value is taken from the text field, not from the fontNumber table.
                    bytes[95] = (byte) Integer.parseInt(fontField.getString(), 16);
                    break;
                default:
            }

            // The values are parsed above, before the file is touched.
            FileConnection file = (FileConnection) Connector.open("file://localhost/" + configPath, Connector.WRITE);

			// переписываем весь файл
            file.delete();
            file.create();

            output = file.openDataOutputStream();

            // All 96 bytes are written, including those that belong to no entry.
            output.write(bytes);

            file.close();
            output.flush();
            output.close();
        } catch (Exception exc) {
            exc.printStackTrace();
            // The screen that saved stays under the error, so the font can be corrected.
            Util.showError(display, exc, display.getCurrent());
            // After a failure the list is not rebuilt.
            return;
        }

		// пересоздаём список настроек
        SettingsList settingsList = new SettingsList(parentList, configPath);
		// The new list has reread the file just written and replaced instance, so its lines show
		// the stored values and later showList calls go to it.
		display.setCurrent(settingsList);
    }

    /**
     * These package-level methods let other classes read the current selection, offsets and tables
     * and start a write.
     */
    static int getSelected() {
        return selectedIndex;
    }

    static int getOffset(int index) {
        return offsetFor(index);
    }

    static Hashtable getSettings(int index) {
        return settingsFor(index);
    }

    /**
     * Goes through the same patch, rewrite and rebuild steps as the store methods.
     */
    static void save(int offset, Hashtable settings) {
        writeFile(offset, settings);
    }
}
