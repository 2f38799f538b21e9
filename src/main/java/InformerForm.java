/*
 * Presents a 99-byte settings file as a list of seven entries and lets the user edit and rewrite
 * it. The constructor opens the file, and readConfig splits bytes 0–95 into six 16-byte records
 * held in six Hashtables, with bytes 96–98 kept as Util stored values. Picking an entry builds an
 * edit form from the matching table. The color and position commands first copy the form into the
 * table, then open canvases whose results come back through writeColor and setPosition. OK starts
 * a save task on a new thread, and writeConfig or saveAlignments patch the shared buf and rewrite
 * the whole file. All state is static, and activeForm points at the list built last.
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
import javax.microedition.lcdui.TextField;

/**
 * Form for viewing configurations file.
 */
public final class InformerForm extends javax.microedition.lcdui.List implements CommandListener {

	/**
	 * Must be assigned before the constructor runs, since the constructor and every screen switch
	 * call setCurrent on it.
	 */
	public static Display display;
	
	/**
	 * Form for editing Informer.cfg params
	 */
	private static Form editForm;
	/**
	 * ChoiceGroup for selecting option to change values
	 */
	private static ChoiceGroup flagGroup;

	/**
	 * ChoiceGroup for selecting vertical alignment option
	 */
	private static ChoiceGroup verticalAlignGroup;

	/**
	 * ChoiceGroup for selecting horizontal alignment option
	 */
	private static ChoiceGroup horizontalAlignGroup;

	/**
	 * ChoiceGroup for selecting font style option
	 */
	private static ChoiceGroup fontStyleGroup;

	/**
	 * StringItem field for changing the text color
	 */
	private static StringItem textColorItem;

	/**
	 * StringItem field for changing the background color
	 */
	private static StringItem bgColorItem;

	/**
	 * TextField for input text opacity
	 */
	private static TextField textOpacityField;

	/**
	 * TextField for input background opacity
	 */
	private static TextField bgOpacityField;

	/**
	 * TextField for input font number
	 */
	private static TextField fontSizeField;

	/**
	 * TextField for input space between lines
	 */
	private static TextField spacingField;

	/**
	 * Hashtable for date params
	 */
	private static Hashtable dateSettings = new Hashtable();

	/**
	 * Hashtable for battery params
	 */
	private static Hashtable batterySettings = new Hashtable();

	/**
	 * Hashtable for signal strength params
	 */
	private static Hashtable signalSettings = new Hashtable();

	/**
	 * Hashtable for cells params
	 */
	private static Hashtable cellsSettings = new Hashtable();

	/**
	 * Hashtable for disks params
	 */
	private static Hashtable disksSettings = new Hashtable();

	/**
	 * Hashtable for weather params
	 */
	private static Hashtable weatherSettings = new Hashtable();

	/**
	 * Input and Output streams and file connector
	 */
	private static FileConnection fc;
	/**
	 * Opened by the constructor, then read and closed by readConfig; the two share it because
	 * readConfig takes no arguments.
	 */
	private static InputStream input;
	/**
	 * Opened afresh by each write in writeConfig and saveAlignments.
	 */
	private static DataOutputStream output;

	/**
	 * Filled by the constructor with the section number of each appended entry. Entries are
	 * appended in section order, so entry i maps to section i.
	 */
	private static int[] indexMap;

	/**
	 * List index chosen in commandAction: 0–5 for a data section and 6 for the exit keys. It picks
	 * both the table and the save task run on OK.
	 */
	private static int selectedSection;
	/**
	 * 0 selects the text color keys 9, 13 and 14, and 1 the background keys 11, 15 and 16. It is
	 * set by readColor and read by writeColor, so a picker must be opened through readColor before
	 * writeColor is called.
	 */
	private static int colorLayer;
	/**
	 * Section whose color or position is being edited
	 */
	private static int activeSection;

	/**
	 * Parent form.
	 */
	private List parentForm;

	/**
	 * Byte table for reading/writing params
	 */
	private static byte[] buf = new byte[99];

	/**
	 * Size of the file
	 */
	private static int fileSize;

	/**
	 * When true, the fixed Informer.cfg path on drive a is used for both reading and writing, and
	 * path is ignored.
	 */
	private static boolean useSd = false;

	private static String path;

	/**
	 * Button on the edit form whose default command opens the position canvas.
	 */
	private static StringItem positionItem;

	/**
	 * Edit forms use it as their command listener, so OK and Cancel on them come back to its
	 * commandAction.
	 */
	private static InformerForm activeForm;

	/**
	 * Remembered so editSection can rebuild the same form after a canvas closes.
	 */
	private static String editFormTitle;

	/**
	 * Rebuilds the current section's form from its table. Colors or positions stored by writeColor
	 * or setPosition show up in the fresh items, along with fields saved before the canvas opened.
	 */
	public static void editSection() {
		openSectionForm(editFormTitle, selectedSection,
				getSectionTable(selectedSection));
	}


	/**
	 * Maps a byte offset in buf to its section table, each section taking 16 bytes. Offset 96 and
	 * any unlisted offset fall back to the date table.
	 */
	private static Hashtable getTableByOffset(final int offset) {
		if (offset == 0)
			return dateSettings;
		else if (offset == 16)
			return batterySettings;
		else if (offset == 32)
			return signalSettings;
		else if (offset == 48)
			return cellsSettings;
		else if (offset == 64)
			return disksSettings;
		else if (offset == 80)
			return weatherSettings;
		else
			return dateSettings;
	}

	/**
	 * Same mapping by section number 0–5. Number 6 (exit keys) and any other number fall back to
	 * the date table.
	 */
	private static Hashtable getSectionTable(final int offset) {
		switch (offset) {
		case 0:
			return dateSettings;
		case 1:
			return batterySettings;
		case 2:
			return signalSettings;
		case 3:
			return cellsSettings;
		case 4:
			return disksSettings;
		case 5:
			return weatherSettings;
		}
		return dateSettings;
	}

	/**
	 * Gives the captions of a section's two checkboxes. Type 0 is the first caption and any other
	 * type the second; an unknown section yields an empty string.
	 */
	private static String getSectionLabel(final int section, final int type) {
		switch (section) {
		case 0: // Date
			if (type == 0) {
				return "Число";
			} else {
				return "День недели";
			}
		case 1: // Battery
			if (type == 0) {
				return "Проценты";
			} else {
				return "Вольтаж";
			}

		case 2: // Signal
			if (type == 0) {
				return "Проценты";
			} else {
				return "Децибелы";
			}

		case 3: // Cells
			if (type == 0) {
				return "Точка(ID)";
			} else {
				return "Местоположение";
			}

		case 4: // Disks
			if (type == 0) {
				return "Свободно";
			} else {
				return "Всего";
			}

		case 5: // Weather
			if (type == 0) {
				return "Дата прогноза";
			} else {
				return "Прогноз";
			}
		}
		return "";
	}

	/**
	 * Select stores the chosen index in selectedSection and opens its editor, and OK on the edit
	 * form starts that section's save task on a new thread. The color and position commands first
	 * store the form into the table, because editSection later rebuilds the form from the table
	 * and unsaved field edits would be lost.
	 */
	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == MiniEdit.selectCommand) {
			switch (selectedSection = this.getSelectedIndex()) {
			case 0:
				openSectionForm("Дата", 0, dateSettings);
				break;
			case 1:
				openSectionForm("Батарея", 1, batterySettings);
				break;
			case 2:
				openSectionForm("Сигнал", 2, signalSettings);
				break;
			case 3:
				openSectionForm("Cells", 3, cellsSettings);
				break;
			case 4:
				openSectionForm("Диски", 4, disksSettings);
				break;
			case 5:
				openSectionForm("Погода", 5, weatherSettings);
				break;
			// The exit-keys form reuses flagGroup and the two alignment groups as three key
			// pickers, each filled with Util.labels; saveAlignments later reads their selected
			// indexes.
			case 6: {// Exit keys section
				editForm = new Form("Клавиши выхода");
				String labelText = "Если все равны 0 выхода не будет!";
				flagGroup = new ChoiceGroup("Кнопка 1", Choice.POPUP);
				for (int index = 0; index < Util.labels.length; index++) {
					flagGroup.append(Util.labels[index], null);
				}
				// The stored value is the hex text of byte 96, 97 or 98, turned back into a picker
				// index by Util.parseKey.
				flagGroup.setSelectedIndex(Util.parseKey(Util
						.getStoredValue(0)), true);
				verticalAlignGroup = new ChoiceGroup("Кнопка 2", Choice.POPUP);
				for (int index = 0; index < Util.labels.length; index++) {
					verticalAlignGroup.append(Util.labels[index], null);
				}
				verticalAlignGroup.setSelectedIndex(Util.parseKey(Util
						.getStoredValue(1)), true);
				horizontalAlignGroup = new ChoiceGroup("Кнопка 3", Choice.POPUP);
				for (int index = 0; index < Util.labels.length; index++) {
					horizontalAlignGroup.append(Util.labels[index], null);
				}
				horizontalAlignGroup.setSelectedIndex(Util.parseKey(Util
						.getStoredValue(2)), true);
				editForm.append(labelText);
				editForm.append(flagGroup);
				editForm.append(verticalAlignGroup);
				editForm.append(horizontalAlignGroup);
				editForm.addCommand(MiniEdit.okCommand);
				editForm.addCommand(MiniEdit.cancelCommand);
				editForm.setCommandListener(activeForm);
				display.setCurrent(editForm);
				break;
			}
			}
		} else if (command == MiniEdit.okCommand && displayable == editForm) { // OK button was pressed
			// selectedSection still holds the entry chosen when the form was opened, so OK saves
			// that entry with one task class per case.
			switch (selectedSection) {
			case 0:
				new Thread(new InformerSaveTask0(this)).start();
				break;
			case 1:
				new Thread(new InformerSaveTask16(this)).start();
				break;
			case 2:
				new Thread(new InformerSaveTask32(this)).start();
				break;
			case 3:
				new Thread(new InformerSaveTask48(this)).start();
				break;
			case 4:
				new Thread(new InformerSaveTask64(this)).start();
				break;
			case 5:
				new Thread(new InformerSaveTask80(this)).start();
				break;
			case 6: // Exit keys section
				new Thread(new InformerExitKeysSaveTask(this)).start();
				break;
			}
		} else if (command == MiniEdit.cancelCommand) {
			display.setCurrent(activeForm);
		} else if (command == MiniEdit.backCommand) {
			display.setCurrent(parentForm);
		} else if (command == MiniEdit.colorCommand) { // Open color editing canvas for text
			saveSectionForm(getSectionTable(selectedSection));
			ColorPickerCanvas.display = display;
			// readColor with layer 0 also sets colorLayer to text, so the picked color lands in
			// keys 9, 13 and 14.
			final ColorPickerCanvas colorPicker = new ColorPickerCanvas(readColor(selectedSection, 0), 1);
			display.setCurrent(colorPicker);
		} else if (command == MiniEdit.chooseColorCommand) { // Open color editing canvas for background
			saveSectionForm(getSectionTable(selectedSection));
			ColorPickerCanvas.display = display;
			// Layer 1 points writeColor at the background keys 11, 15 and 16.
			final ColorPickerCanvas colorPicker = new ColorPickerCanvas(readColor(selectedSection, 1), 1);
			display.setCurrent(colorPicker);
		} else if (command == MiniEdit.positionCommand) {
			saveSectionForm(getSectionTable(selectedSection));
			// getPositionValue sets activeSection, which setPosition later writes to. The column
			// and row come from the same key "4" that the alignment groups decode.
			final PositionCanvas positionCanvas = new PositionCanvas(getPositionValue(
					selectedSection, true), getPositionValue(selectedSection,
							false), -1, -1, Util.keyToColumn(Util.getInt(getSectionTable(
									selectedSection), "4")), Util.keyToRow(Util
											.getInt(getSectionTable(selectedSection), "4")), 1);
			display.setCurrent(positionCanvas);
		}
	}

	/**
	 * Builds an eleven-item section editor from a table and shows it. Every item is stored in a
	 * static field so saveSectionForm and writeConfig can read it back, and the title is kept for
	 * editSection.
	 */
	private static void openSectionForm(String title, final int section, Hashtable values) {
		editFormTitle = title;
		editForm = new Form(title);

		// Two checkboxes: index 0 for table key 0 and index 1 for key 1, matching the first two
		// bytes of a section record.
		flagGroup = new ChoiceGroup(null, Choice.MULTIPLE);
		// add to first flagGroup params section labels
		Util.addChoice(flagGroup, getSectionLabel(section, 0), Util
				.getBoolean(values, 0), 0);
		Util.addChoice(flagGroup, getSectionLabel(section, 1), Util
				.getBoolean(values, 1), 1);

		// Changing button position
		positionItem = new StringItem(null, "Позиция: "
				+ Util.getInt(values, "2") + "x" + Util.getInt(values, "3"),
				Item.BUTTON);
		positionItem.setDefaultCommand(MiniEdit.positionCommand);
		positionItem.setItemCommandListener(new InformerItemCommandListener());

		// Determine vertical alignment
		verticalAlignGroup = new ChoiceGroup("Вертик. выравнивание", Choice.POPUP);
		// add labels to choice group
		verticalAlignGroup.append("Центр", null);
		verticalAlignGroup.append("Верх", null);
		verticalAlignGroup.append("Низ", null);
		// Key "4" holds both alignments, and keyToRow gives the vertical index from it.
		verticalAlignGroup.setSelectedIndex(Util.keyToRow(Util
				.getInt(values, "4")), true); // set selected alignment

		// Determine horizontal alignment
		horizontalAlignGroup = new ChoiceGroup("Гориз. выравнивание", Choice.POPUP);
		// add labels to choice group
		horizontalAlignGroup.append("Правое", null); // append label
		horizontalAlignGroup.append("Левое", null); // append label
		horizontalAlignGroup.append("Центр", null); // append label
		// keyToColumn gives the horizontal index from the same "4" value.
		horizontalAlignGroup.setSelectedIndex(Util.keyToColumn(Util
				.getInt(values, "4")), true); // set selected alignment

		// fill the input field for line spacing selected section
		spacingField = new TextField("Расстояние между строк.", Util
				.getString(values, "6"), 3, TextField.NUMERIC);

		// fill the input field for font number selected section
		fontSizeField = new TextField("Номер шрифта", Util.getString(values,
				"7"), 3, TextField.ANY);

		// determine font style
		fontStyleGroup = new ChoiceGroup("Стиль шрифта", Choice.POPUP);
		// add labels to choise group
		fontStyleGroup.append("Обычный", null); // append label
		fontStyleGroup.append("Курсив", null); // append label
		fontStyleGroup.append("Жирный", null); // append label
		fontStyleGroup.append("Жирный курсив", null); // append label
		// Key 8 holds the raw style byte from the file, turned into an index by Util.mapValue.
		// saveSectionForm later stores the chosen index itself under key 8, and writeConfig writes
		// that index as the byte.
		fontStyleGroup.setSelectedIndex(Util.mapValue(
				Util.getInt(values, "8")), true); // set selected style

		// select text color, display and set default command
		// The 0x1000000 bit keeps the leading zeros, so 0x0a, 0xff and 0x03 show as "0aff03".
		textColorItem = new StringItem(null, "Цвет текста: "
				+ Integer.toHexString(0x1000000 + (Util.getInt(values, "9") << 16)
				+ (Util.getInt(values, "13") << 8)
				+ Util.getInt(values, "14")).substring(1), Item.BUTTON);
		textColorItem.setDefaultCommand(MiniEdit.colorCommand);
		textColorItem.setItemCommandListener(new InformerItemCommandListener());

		// fill text opacity input field
		textOpacityField = new TextField("Прозрачность текста", Util
				.getString(values, "10"), 2, TextField.ANY);

		// choose background color. display and set the default command
		bgColorItem = new StringItem(null, "Цвет фона: "
				+ Integer.toHexString(0x1000000 + (Util.getInt(values, "11") << 16)
				+ (Util.getInt(values, "15") << 8)
				+ Util.getInt(values, "16")).substring(1), Item.BUTTON);
		bgColorItem.setDefaultCommand(MiniEdit.chooseColorCommand);
		bgColorItem.setItemCommandListener(new InformerItemCommandListener());

		// fill the bg opacity text field
		bgOpacityField = new TextField("Прозрачность фона", Util
				.getString(values, "12"), 2, TextField.ANY);

		// Append order sets only the on-screen order; values are read back through the static
		// fields, not by position.
		editForm.append(flagGroup);
		editForm.append(positionItem); // add the position modification
		// activation field
		editForm.append(verticalAlignGroup); // add vertical alignment field
		editForm.append(horizontalAlignGroup); // add horizontal alignment field
		editForm.append(spacingField); // add space modification field
		editForm.append(fontSizeField); // add desired font number input field
		editForm.append(fontStyleGroup); // add desired font style input field
		editForm.append(textColorItem); // add 'text color' activation field
		editForm.append(textOpacityField); // add 'text opacity' input field
		editForm.append(bgColorItem); // add 'background color' activation
		// field
		editForm.append(bgOpacityField); // add 'background opacity' input
		// field
		editForm.addCommand(MiniEdit.okCommand);
		editForm.addCommand(MiniEdit.cancelCommand);

		// activeForm handles OK and Cancel here, so saving goes through commandAction.
		editForm.setCommandListener(activeForm);

		display.setCurrent(editForm);
	}

	/**
	 * Opens the file named by path, or the fixed file when useSd is set, and loads it. A file
	 * whose size is not 99 bytes, or any IOException, leaves the list empty and shows parentForm
	 * instead. Static fields are overwritten, so a new list replaces the previous one's state.
	 */
	public InformerForm(final List parentForm, final String path, final boolean useSd) {
		super("Informer.cfg", IMPLICIT);
		InformerForm.path = path;
		this.parentForm = parentForm;
		InformerForm.useSd = useSd;

		activeForm = this;

		setSelectCommand(MiniEdit.selectCommand);
		addCommand(MiniEdit.backCommand);
		addCommand(MiniEdit.selectCommand);
		setCommandListener(activeForm);

		try {
			fc = (FileConnection) Connector.open(
					useSd ? "file:///a/Elf/system/Informer.cfg" : "file:///" + path,
							Connector.READ);
			input = fc.openInputStream();
			// The expected layout is exactly 99 bytes; for any other size loading stops and the
			// parent list stays.
			if ((fileSize = (int) fc.fileSize()) != 99) {
				display.setCurrent(this.parentForm);
				input.close();
				fc.close();
				return;
			}
			// readConfig reads all 99 bytes and closes the stream and the connection.
			readConfig();

			// Seven entries. append returns the new entry's index, which becomes the array slot.
			indexMap = new int[7];
			indexMap[append("Дата", null)] = 0;
			indexMap[append("Батарея", null)] = 1;
			indexMap[append("Сигнал", null)] = 2;
			indexMap[append("Cells", null)] = 3;
			indexMap[append("Диски", null)] = 4;
			indexMap[append("Погода", null)] = 5;
			indexMap[append("Кнопки выхода", null)] = 6;

			setSelectedIndex(0, true);

		} catch (final IOException ioException) {
			ioException.printStackTrace();
			Util.showError(display, ioException, this.parentForm);
			return;
		}

		// Reached only when loading succeeded.
		display.setCurrent(activeForm);
	}

	/**
	 * Splits buf into six 16-byte records laid out as flags, x, y, alignment key, spacing, font
	 * number, style, text RGB, text opacity, background RGB and background opacity. Spacing is
	 * kept as decimal text, and the font number and opacities as hex text, matching how
	 * writeConfig parses them back. For example, a font byte 0x1F becomes "1f" and is written back
	 * as parseInt("1f", 16) = 31.
	 */
	private static void readConfig() {

		int tempOffset = 0;
		int outIndex = 0;

		try {
			// readFully fills all 99 bytes or throws; the constructor has already checked that the
			// size is 99.
			new DataInputStream(input).readFully(buf);

			for (int counter = 0; counter < 6; counter++) {
				// & 0xFF makes each byte 0–255, so a byte of 200 is not read as -56.
				Util.putBoolean(getTableByOffset(tempOffset), 0, Util.isOne(
						buf[outIndex++] & 0xFF));
				Util.putBoolean(getTableByOffset(tempOffset), 1, Util.isOne(buf[outIndex++] & 0xFF));
				Util.putInt(getTableByOffset(tempOffset), "2", buf[outIndex++] & 0xFF);
				Util.putInt(getTableByOffset(tempOffset), "3", buf[outIndex++] & 0xFF);
				Util.putInt(getTableByOffset(tempOffset), "4", buf[outIndex++] & 0xFF);
				Util.putString(getTableByOffset(tempOffset), "6", String
						.valueOf(buf[outIndex++] & 0xFF));
				Util.putString(getTableByOffset(tempOffset), "7", Integer
						.toHexString(buf[outIndex++] & 0xFF));
				Util.putInt(getTableByOffset(tempOffset), "8", buf[outIndex++] & 0xFF);
				Util.putInt(getTableByOffset(tempOffset), "9", buf[outIndex++] & 0xFF);
				Util.putInt(getTableByOffset(tempOffset), "13", buf[outIndex++] & 0xFF);
				Util.putInt(getTableByOffset(tempOffset), "14", buf[outIndex++] & 0xFF);
				Util.putString(getTableByOffset(tempOffset), "10", Integer
						.toHexString(buf[outIndex++] & 0xFF));
				Util.putInt(getTableByOffset(tempOffset), "11", buf[outIndex++] & 0xFF);
				Util.putInt(getTableByOffset(tempOffset), "15", buf[outIndex++] & 0xFF);
				Util.putInt(getTableByOffset(tempOffset), "16", buf[outIndex++] & 0xFF);
				Util.putString(getTableByOffset(tempOffset), "12", Integer
						.toHexString(buf[outIndex++] & 0xFF));
				// Steps through offsets 0, 16, … 80 across the six records. outIndex advances by
				// the same 16 on each pass, so the two stay aligned.
				if (tempOffset != 96)
					tempOffset += 16;
			}

			// Exit keys are kept as hex strings in Util's stored values and read back through
			// parseKey in the exit-keys form.
			Util.setStoredValue(0, Integer.toHexString(buf[96] & 0xff));
			Util.setStoredValue(1, Integer.toHexString(buf[97] & 0xff));
			Util.setStoredValue(2, Integer.toHexString(buf[98] & 0xff));

			fc.close();
			input.close();

		} catch (final IOException ioException) {
			// Errors are only printed; the constructor still builds the list from whatever was
			// read.
			ioException.printStackTrace();
		}
	}

	/**
	 * Сохраняет параметры на экране редактирования.
	 * 
	 * @param values
	 *            таблица с параметрами.
	 */
	private static void saveSectionForm(Hashtable values) {
		// Copies the form into the table. Keys 2, 3, 9, 11 and 13–16 are not touched, since the
		// position and color canvases write those directly.
		Util.putBoolean(values, 0, flagGroup.isSelected(0));
		Util.putBoolean(values, 1, flagGroup.isSelected(1));
		// Both alignment indexes are packed into one key by Util.pairToKey; keyToRow and
		// keyToColumn unpack it.
		Util.putInt(values, "4", Util.pairToKey(
				verticalAlignGroup.getSelectedIndex(), horizontalAlignGroup
				.getSelectedIndex()));
		Util.putInt(values, "5", Util.pairToKey(verticalAlignGroup.getSelectedIndex(), horizontalAlignGroup.getSelectedIndex()));
		// Text is stored unchecked; a bad number only throws later, in writeConfig.
		Util.putString(values, "6", spacingField.getString());
		Util.putString(values, "7", fontSizeField.getString());
		Util.putInt(values, "8", fontStyleGroup.getSelectedIndex());
		Util.putString(values, "10", textOpacityField.getString());
		Util.putString(values, "12", bgOpacityField.getString());
	}

	/**
	 * Takes the picked 0xRRGGBB color. colorLayer, set by readColor when the picker opened,
	 * selects the text or background keys.
	 */
	public static void writeColor(final int value) {
		Util.putInt(getSectionTable(selectedSection), colorLayer == 0 ? "9"
				: "11", Util.getRed(value));
		Util.putInt(getSectionTable(selectedSection), colorLayer == 0 ? "13"
				: "15", Util.getGreen(value));
		Util.putInt(getSectionTable(selectedSection), colorLayer == 0 ? "14"
				: "16", Util.getBlue(value));
	}

	/**
	 * Builds 0xRRGGBB from the three stored components, padding each to two hex digits. For
	 * example, red 0x0a, green 0xff and blue 0x03 give "0aff03", which is 720643. It also records
	 * the layer for writeColor and the section in activeSection.
	 */
	private static int readColor(final int section, final int layer) {
		colorLayer = layer;
		activeSection = section;
		final String red = Integer.toHexString(Util.getInt(getSectionTable(section),
				layer == 0 ? "9" : "11"));
		final String green = Integer.toHexString(Util.getInt(getSectionTable(activeSection),
				layer == 0 ? "13" : "15"));
		final String blue = Integer.toHexString(Util.getInt(getSectionTable(activeSection),
				layer == 0 ? "14" : "16"));
		return Integer.parseInt((red.length() == 1 ? "0" + red : red)
				+ (green.length() == 1 ? "0" + green : green)
				+ (blue.length() == 1 ? "0" + blue : blue), 16);
	}

	/**
	 * Also sets activeSection, the section setPosition will write to.
	 */
	private static int getPositionValue(final int section, final boolean isX) {
		activeSection = section;

		return Util.getInt(getSectionTable(section), isX ? "2" : "3");
	}

	/**
	 * Writes to activeSection, so getPositionValue must have run for the intended section first.
	 */
	public static void setPosition(final int x, final int y) {
		Util.putInt(getSectionTable(activeSection), "2", x);
		Util.putInt(getSectionTable(activeSection), "3", y);
	}

	/**
	 * Copies the open form into the table for the section at this byte offset and encodes its 16
	 * bytes into buf at offset through offset+15. It then replaces the file with all 99 bytes of
	 * buf, so other sections keep the values loaded by readConfig or written by earlier saves. The
	 * static form items must belong to that section, as they do after openSectionForm.
	 */
	static void writeConfig(final int offset) {
		int tempOffset = offset;

		try {
			saveSectionForm(getTableByOffset(offset));

			// Booleans become 1 or 0 through Util.toInt. Other values are cast to byte, which
			// keeps the low 8 bits, so 300 would be stored as 44.
			buf[tempOffset++] = (byte) Util
			.toInt(Util.getBoolean(getTableByOffset(offset), 0));
			buf[tempOffset++] = (byte) Util
			.toInt(Util.getBoolean(getTableByOffset(offset), 1));
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "2");
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "3");
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "4");
			// parseInt throws NumberFormatException on empty or non-numeric text, before the
			// file is touched.
			buf[tempOffset++] = (byte) Integer.parseInt(Util.getString(
					getTableByOffset(offset), "6"));
			buf[tempOffset++] = (byte) Integer.parseInt(Util.getString(
					getTableByOffset(offset), "7"), 16);
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "8");
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "9");
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "13");
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "14");
			buf[tempOffset++] = (byte) Integer.parseInt(Util.getString(
					getTableByOffset(offset), "10"), 16);
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "11");
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "15");
			buf[tempOffset++] = (byte) Util.getInt(getTableByOffset(offset), "16");
			// Last of the 16 bytes, at offset + 15, so there is no increment.
			buf[tempOffset] = (byte) Integer.parseInt(Util.getString(
					getTableByOffset(offset), "12"), 16);
			FileConnection fc = (FileConnection) Connector.open(
					useSd ? "file://localhost/a/Elf/system/Informer.cfg"
							: "file://localhost/" + path, Connector.WRITE);

			// The file is deleted and created again so the new content fully replaces the old.
			fc.delete();
			fc.create();

			output = fc.openDataOutputStream();

			output.write(buf);
			fc.close();
			output.flush();
			output.close();
			display.setCurrent(activeForm);
		} catch (final Exception exception) {
			exception.printStackTrace();
			// The form stays, so the user can correct a field and save again.
			Util.showError(display, exception, editForm);
		}
	}

	/**
	 * Writes the three keys chosen on the exit-keys form into bytes 96–98 and rewrites the whole
	 * file from buf. The three groups must be the ones built for the exit-keys form; after a
	 * section form they would hold alignment choices.
	 */
	static void saveAlignments() {
		try {
			FileConnection fc = (FileConnection) Connector.open(
					useSd ? "file://localhost/a/Elf/system/Informer.cfg"
							: "file://localhost/" + path, Connector.WRITE);

			fc.delete();
			fc.create();

			output = fc.openDataOutputStream();

			// The picker indexes go through Util.mapCode. Bytes 0–95 are written from buf as they
			// were loaded or last saved.
			buf[96] = (byte) Util.mapCode(flagGroup.getSelectedIndex());
			buf[97] = (byte) Util.mapCode(verticalAlignGroup.getSelectedIndex());
			buf[98] = (byte) Util.mapCode(horizontalAlignGroup.getSelectedIndex());

			output.write(buf);

			fc.close();
			output.flush();
			output.close();
			// Returns to the list on success; on failure the error screen returns to editForm.
			display.setCurrent(activeForm);
		} catch (final IOException ioException) {
			ioException.printStackTrace();
			Util.showError(display, ioException, editForm);
		}
	}

	/**
	 * Package-visible wrappers around the private helpers below; they add no behavior of their
	 * own.
	 */
	static int getSelectedSection() {
		return selectedSection;
	}

	static Hashtable getTable(final int selectedSection) {
		return getSectionTable(selectedSection);
	}

	static void saveSection(Hashtable section) {
		saveSectionForm(section);
	}

	/**
	 * Also sets colorLayer and activeSection, as readColor does.
	 */
	static int readColorComponent(int selectedSection, int layer) {
		return readColor(selectedSection, layer);
	}

	/**
	 * Also sets activeSection, as getPositionValue does.
	 */
	static int getPosition(int selectedSection, boolean isX) {
		return getPositionValue(selectedSection, isX);
	}
}
