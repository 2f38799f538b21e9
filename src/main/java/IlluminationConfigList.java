/*
 * Edits a binary key-illumination file made of 8-byte key records followed by three trailing
 * exit-key bytes. The constructor reads the whole file into the static configBytes and unpacks
 * each record's key code and colour into the shared settings table as hex strings. It then lists
 * one entry for each record whose key is not 0, plus a final exit-keys entry. Choosing a key opens
 * a colour picker, and saveKeyColor later patches that record's colour bytes, rewrites the file
 * and builds a fresh list. Choosing the exit entry opens a form whose three choices saveConfig
 * writes into the trailing bytes. Most state is static, so the static save methods and restore
 * work on whatever the last-built list loaded.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class IlluminationConfigList extends List implements CommandListener {
	/**
	 * The last list built; restore shows it again, and each save builds a new one that replaces
	 * it.
	 */
	private static IlluminationConfigList instance;
	/**
	 * Must be set before the constructor runs, because the constructor makes the list current
	 * through this display.
	 */
	public static Display display;
	private static List backList;
	private InputStream inputStream;
	private static OutputStream outputStream;
	private FileConnection fileConnection;
	private static String configPath;
	private static boolean useSystemPath;
	/**
	 * The whole file as read; the static save methods patch it in place and write all of it back,
	 * so a save keeps every byte it does not change.
	 */
	private static byte[] configBytes;
	/**
	 * Maps a list position to a record number; the slot after the key entries holds keyCount for
	 * the exit entry.
	 */
	private int[] keyIndexes;
	private int keyCount = 0;
	private int fileSize;
	private static int selectedIndex;
	/**
	 * Keys are the record number followed by key, red, green or blue (for example 2red), and
	 * values are hex strings. It is static and shared by every instance, and it is never cleared,
	 * so entries from an earlier load stay until overwritten.
	 */
	private static Hashtable settings = new Hashtable();
	private Form exitForm;
	private ChoiceGroup button1Group;
	private ChoiceGroup button2Group;
	private ChoiceGroup button3Group;

	public IlluminationConfigList(List list, String filePath, boolean systemMode) {
		super("Illumination.cfg", List.IMPLICIT);
		configPath = filePath;
		backList = list;
		useSystemPath = systemMode;
		instance = this;
		setSelectCommand(MiniEdit.selectCommand);
		addCommand(MiniEdit.cancelCommand);
		addCommand(MiniEdit.selectCommand);
		setCommandListener(this);
		loadConfig(configPath);
		// A load that failed listed nothing and has shown the error over the parent list.
		if (size() > 0) display.setCurrent(this);
	}

	public static void restore() {
		display.setCurrent(instance);
	}

	private void loadConfig(String path) {
		try {
			fileConnection = (FileConnection) Connector.open(useSystemPath ?
				"file:///a/Elf/system/Illumination.cfg" :
				new StringBuffer().append("file:///").append(path).toString(),
				Connector.READ);
			inputStream = fileConnection.openInputStream();
			fileSize = (int) fileConnection.fileSize();
			configBytes = new byte[fileSize];
			parseConfig();
			// The record count is length/8 - 4, and one more slot is kept for the exit entry; for
			// example, a 64-byte file gives 4 records and 5 slots.
			keyIndexes = new int[(configBytes.length / 8) - 3];
			for (int i = 0; i < (configBytes.length / 8) - 4; i++) {
				// A key byte of 0 is stored as the string 0, so such records are parsed but not
				// listed. Because of this, list positions and record numbers can differ.
				if (!Util.getString(settings, new StringBuffer().append(i).append("key").toString()).equals("0")) {
					// append returns the new entry's position, which becomes the slot that stores
					// the record number.
					keyIndexes[append(new StringBuffer()
						.append("Клавиша: ")
						.append(Util.labels[Util.parseKey(
							Util.getString(settings, new StringBuffer().append(i).append("key").toString()))])
						.toString(),
						null)] = i;
					keyCount++;
				}
			}
			// The exit entry comes right after the keyCount key entries, so its position equals
			// keyCount, which commandAction tests.
			keyIndexes[append("Клавиши выхода", null)] = keyCount;
			setSelectedIndex(0, true);
		} catch (Exception e) {
			e.printStackTrace();
			Util.showError(display, e, backList);
		}
	}

	/**
	 * Each record takes 8 bytes: the key code at offset 0 and colour bytes at offsets 2, 3 and 4.
	 * A red byte 0x1F yields 1f, which is stored as f1; a byte 0x0A yields a, which is stored as
	 * a0.
	 */
	private void parseConfig() {
		try {
			new DataInputStream(inputStream).readFully(configBytes);
			int pos = 0;
			for (int i = 0; i < (configBytes.length / 8) - 4; i++) {
				Util.putString(settings,
					new StringBuffer().append(i).append("key").toString(),
					Integer.toHexString(configBytes[pos++] & 0xFF));
				// Skips record byte 1.
				pos++;
				// each colour byte is stored with its hex digits swapped
				String red = Integer.toHexString(configBytes[pos++] & 0xFF);
				Util.putString(settings,
					new StringBuffer().append(i).append("red").toString(),
					(red.length() == 1) ?
						new StringBuffer().append(red).append("0").toString() :
						new StringBuffer().append(red.substring(1)).append(red.substring(0, 1)).toString());
				String green = Integer.toHexString(configBytes[pos++] & 0xFF);
				Util.putString(settings,
					new StringBuffer().append(i).append("green").toString(),
					(green.length() == 1) ?
						new StringBuffer().append(green).append("0").toString() :
						new StringBuffer().append(green.substring(1)).append(green.substring(0, 1)).toString());
				String blue = Integer.toHexString(configBytes[pos++] & 0xFF);
				Util.putString(settings,
					new StringBuffer().append(i).append("blue").toString(),
					(blue.length() == 1) ?
						new StringBuffer().append(blue).append("0").toString() :
						new StringBuffer().append(blue.substring(1)).append(blue.substring(0, 1)).toString());
				// Skips bytes 5 to 7, so pos lands on the next record's start at 8 times (i + 1).
				pos += 3;
			}
			// The last three bytes of the file hold the exit keys; they are kept as hex strings
			// for buildExitForm.
			Util.setStoredValue(0, Integer.toHexString(configBytes[configBytes.length - 3] & 0xFF));
			Util.setStoredValue(1, Integer.toHexString(configBytes[configBytes.length - 2] & 0xFF));
			Util.setStoredValue(2, Integer.toHexString(configBytes[configBytes.length - 1] & 0xFF));
			fileConnection.close();
			inputStream.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd == MiniEdit.cancelCommand) {
			display.setCurrent(backList);
		} else if (cmd == MiniEdit.selectCommand) {
			// selectedIndex is static so the static saveKeyColor knows which record to change.
			// keyIndexes turns the list position of a key entry into its record number.
			selectedIndex = getSelectedIndex();
			// Only the exit entry has position keyCount, so every other position is a listed key.
			if (selectedIndex != keyCount) {
				selectedIndex = keyIndexes[selectedIndex];
				ColorPickerCanvas.display = display;
				// Joins the three stored hex pairs into one RGB value; for example, f1, 00 and 3c
				// give 0xF1003C.
				int color = Integer.parseInt(
					new StringBuffer()
						.append(Util.getString(settings, new StringBuffer().append(selectedIndex).append("red").toString()))
						.append(Util.getString(settings, new StringBuffer().append(selectedIndex).append("green").toString()))
						.append(Util.getString(settings, new StringBuffer().append(selectedIndex).append("blue").toString()))
						.toString(),
					16);
				ColorPickerCanvas canvas = new ColorPickerCanvas(color, 7);
				display.setCurrent(canvas);
			} else {
				buildExitForm();
			}
		} else if (cmd == MiniEdit.saveCommand && disp == exitForm) {
			// The file write runs on its own thread rather than inside the command callback.
			new Thread(new ConfigSaveTask(this)).start();
		} else if (cmd == MiniEdit.backCommand) {
			// Back is only added to the exit form, and it returns to this list.
			display.setCurrent(this);
		}
	}

	/**
	 * Called with the picked colour while selectedIndex still names the record. Each component is
	 * stored left-padded (0x0A becomes 0a), unlike the swapped form that parseConfig produces.
	 */
	public static void saveKeyColor(int rgb) {
		String r = Integer.toHexString(Util.getRed(rgb));
		String g = Integer.toHexString(Util.getGreen(rgb));
		String b = Integer.toHexString(Util.getBlue(rgb));
		Util.putString(settings,
			new StringBuffer().append(selectedIndex).append("red").toString(),
			(r.length() == 1) ?
				new StringBuffer().append("0").append(r).toString() :
				r);
		Util.putString(settings,
			new StringBuffer().append(selectedIndex).append("green").toString(),
			(g.length() == 1) ?
				new StringBuffer().append("0").append(g).toString() :
				g);
		Util.putString(settings,
			new StringBuffer().append(selectedIndex).append("blue").toString(),
			(b.length() == 1) ?
				new StringBuffer().append("0").append(b).toString() :
				b);
		try {
			byte[] buf = configBytes;
			FileConnection fc = (FileConnection) Connector.open(useSystemPath ?
				"file://localhost/a/Elf/system/Illumination.cfg" :
				new StringBuffer().append("file://localhost/").append(configPath).toString(),
				Connector.WRITE);
			// The file is deleted and recreated, then filled from the whole buffer.
			fc.delete();
			fc.create();
			outputStream = fc.openOutputStream();
			String redVal = Util.getString(settings, new StringBuffer().append(selectedIndex).append("red").toString());
			String greenVal = Util.getString(settings, new StringBuffer().append(selectedIndex).append("green").toString());
			String blueVal = Util.getString(settings, new StringBuffer().append(selectedIndex).append("blue").toString());
			// Each colour byte is set to the value of the first hex digit of its stored pair; for
			// example, red c8 writes 12 at the record's red offset.
			buf[byteOffset(selectedIndex)] = (byte) Integer.parseInt(redVal.substring(0, 1), 16);
			buf[byteOffset(selectedIndex) + 1] = (byte) Integer.parseInt(greenVal.substring(0, 1), 16);
			buf[byteOffset(selectedIndex) + 2] = (byte) Integer.parseInt(blueVal.substring(0, 1), 16);
			outputStream.write(buf);
			fc.close();
			outputStream.flush();
			outputStream.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// Building a new list reloads the file, refills settings from what was written and shows
		// the list when it has entries.
		new IlluminationConfigList(backList, configPath, useSystemPath);
	}

	/**
	 * Gives the offset of a record's red byte, which is 8 times the record number plus 2; record 3
	 * gives 26, and green and blue follow it.
	 */
	private static int byteOffset(int keyIndex) {
		if (keyIndex == 0) return 2;
		return (keyIndex << 3) + 2;
	}

	/**
	 * Each popup lists every Util.labels entry and starts at the key parsed from its stored
	 * trailing byte; saveConfig reads the three groups back.
	 */
	private void buildExitForm() {
		exitForm = new Form("Клавиши выхода");
		button1Group = new ChoiceGroup("Кнопка 1", ChoiceGroup.POPUP);
		for (int i = 0; i < Util.labels.length; i++) {
			button1Group.append(Util.labels[i], null);
		}
		button1Group.setSelectedIndex(Util.parseKey(Util.getStoredValue(0)), true);
		button2Group = new ChoiceGroup("Кнопка 2", ChoiceGroup.POPUP);
		for (int i = 0; i < Util.labels.length; i++) {
			button2Group.append(Util.labels[i], null);
		}
		button2Group.setSelectedIndex(Util.parseKey(Util.getStoredValue(1)), true);
		button3Group = new ChoiceGroup("Кнопка 3", ChoiceGroup.POPUP);
		for (int i = 0; i < Util.labels.length; i++) {
			button3Group.append(Util.labels[i], null);
		}
		button3Group.setSelectedIndex(Util.parseKey(Util.getStoredValue(2)), true);
		exitForm.append(button1Group);
		exitForm.append(button2Group);
		exitForm.append(button3Group);
		exitForm.addCommand(MiniEdit.saveCommand);
		exitForm.addCommand(MiniEdit.backCommand);
		exitForm.setCommandListener(this);
		display.setCurrent(exitForm);
	}

	/**
	 * Reads the popups of the given list, so buildExitForm must have run on it first. Util.mapCode
	 * turns each chosen position back into a key code for the last three bytes.
	 */
	static void saveConfig(IlluminationConfigList self) {
		try {
			FileConnection fc = (FileConnection) Connector.open(useSystemPath ?
				"file://localhost/a/Elf/system/Illumination.cfg" :
				new StringBuffer().append("file://localhost/").append(configPath).toString(),
				Connector.WRITE);
			fc.delete();
			fc.create();
			outputStream = fc.openOutputStream();
			byte[] buf = configBytes;
			buf[buf.length - 3] = (byte) Util.mapCode(self.button1Group.getSelectedIndex());
			buf[buf.length - 2] = (byte) Util.mapCode(self.button2Group.getSelectedIndex());
			buf[buf.length - 1] = (byte) Util.mapCode(self.button3Group.getSelectedIndex());
			outputStream.write(buf);
			fc.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// As in saveKeyColor, the file is reloaded into a new list, even when the write failed.
		new IlluminationConfigList(backList, configPath, useSystemPath);
	}
}
