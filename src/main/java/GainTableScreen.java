/*
 * Lets the user view and edit single-byte gain values kept at fixed offsets in a gain table file.
 * The constructor opens the file, either at a fixed path or by a given name, reads it whole into
 * data, copies each value into the static settings table through loadSettings, and lists six
 * sections. Choosing a section builds a form of numeric fields filled from settings. Saving starts
 * a thread, and save writes that section's fields back into data at the same offsets, recreates
 * the file with the whole buffer and opens a fresh screen that re-reads it. The static display
 * must be set before any screen is built.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

public final class GainTableScreen extends List implements CommandListener {
	/**
	 * Shared by every screen. The constructor calls setCurrent on it, so it must be assigned
	 * before the first instance is made.
	 */
	public static Display display;

	/**
	 * Shown again on back and passed to the error display when the file cannot be opened. save
	 * hands it on to the screen it rebuilds.
	 */
	private List parentList;

	/**
	 * Comes from the constructor's read-only connection and is closed at the end of a successful
	 * loadSettings.
	 */
	private InputStream input;

	/**
	 * Set only in save, from the write connection.
	 */
	private OutputStream output;

	private FileConnection connection;

	/**
	 * Path after the file URL prefix, used when useDefaultPath is false. The constructor reads and
	 * save writes this same location.
	 */
	private String fileName;

	/**
	 * Fields of the form built last. save reads them by position, so their order must match the
	 * offsets save uses for the same section.
	 */
	private TextField[] fields;

	/**
	 * The whole file contents. save changes only the bytes of the selected section and writes the
	 * entire buffer back, so every other byte stays as it was read.
	 */
	private byte[] data;

	/**
	 * Filled from the row index that append returns. With the rows appended in order, it holds 0
	 * to 5 at positions 0 to 5.
	 */
	private int[] sectionIndices;

	/* true: the table is read from the fixed location file:///a/gain_table.bin */
	private boolean useDefaultPath;

	/**
	 * Static, so one table is shared by all screens. Each successful load overwrites every key
	 * with the values of the file just read.
	 */
	private static Hashtable settings = new Hashtable();

	/**
	 * The form of the section opened last. commandAction compares a save command's source with it,
	 * and save shows its errors over it.
	 */
	private Form form;

	/**
	 * Row index chosen in the list, which also serves as the section number. save switches on it
	 * to know which offsets the fields belong to.
	 */
	private int selectedSection;

	/**
	 * Length reported by the connection, cast to int. It sets the size of the data buffer.
	 */
	private int fileSize;

	/**
	 * Opens and loads the file, builds the six rows and shows itself. On any exception the error
	 * is shown over the parent list and this screen is not made current.
	 */
	public GainTableScreen(List parentList, String fileName, boolean useDefaultPath) {
		// An IMPLICIT list, so choosing a row fires the select command at once.
		super("gain_table.bin", List.IMPLICIT);
		this.fileName = fileName;
		this.parentList = parentList;
		this.useDefaultPath = useDefaultPath;
		// Because the select command is set, an IMPLICIT choice reaches commandAction as
		// MiniEdit.selectCommand.
		setSelectCommand(MiniEdit.selectCommand);
		addCommand(MiniEdit.backCommand);
		addCommand(MiniEdit.selectCommand);
		setCommandListener(this);
		try {
			// Opened read-only. The stream and size are taken from this connection before
			// loadSettings closes it.
			this.connection = (FileConnection) Connector.open(this.useDefaultPath ? "file:///a/gain_table.bin" : "file:///" + this.fileName, Connector.READ);
			this.input = this.connection.openInputStream();
			this.fileSize = (int) this.connection.fileSize();
			// Sized from the file so that readFully in loadSettings fills it exactly to the file's
			// end.
			this.data = new byte[this.fileSize];
			// Must come after the buffer is allocated, since loadSettings fills data through
			// input.
			loadSettings();
			this.sectionIndices = new int[6];
			// append returns the index of the new row. The rows go in at 0 to 5 in this order,
			// which commandAction and save rely on when they treat the selected index as the
			// section.
			this.sectionIndices[append("\u0411\u0430\u0437\u043e\u0432\u044b\u0435 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u044b", null)] = 0;
			this.sectionIndices[append("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u043d\u044b\u0439 \u0434\u0438\u043d\u0430\u043c\u0438\u043a", null)] = 1;
			this.sectionIndices[append("\u0412\u043d\u0435\u0448\u043d\u0438\u0439 \u0434\u0438\u043d\u0430\u043c\u0438\u043a", null)] = 2;
			this.sectionIndices[append("\u041f\u0440\u043e\u0432\u043e\u0434\u043d\u0430\u044f \u0433\u0430\u0440\u043d\u0438\u0442\u0443\u0440\u0430", null)] = 3;
			this.sectionIndices[append("Bluetooth \u0433\u0430\u0440\u043d\u0438\u0442\u0443\u0440\u0430", null)] = 4;
			this.sectionIndices[append("\u041c\u0438\u043a\u0440\u043e\u0444\u043e\u043d\u044b", null)] = 5;
		} catch (Exception e) {
			e.printStackTrace();
			// Without the file there is nothing to list, so the parent list follows the error.
			Util.showError(display, e, this.parentList);
			return;
		}
		// Reached only when nothing failed, because the catch block returns.
		display.setCurrent(this);
	}

	/* Reads the whole file and copies the gain values at their fixed offsets into the settings table. */
	private void loadSettings() {
		try {
			// The file must be at least 952 bytes long, since offset 951 is the highest one read.
			// readFully goes on reading until the whole buffer is filled.
			new DataInputStream(this.input).readFully(this.data);
			// Masking with 255 turns the signed byte into 0..255, so a stored 0xC8, read as byte
			// -56, becomes 200. Each key pairs with one offset, and save and commandAction use the
			// same offsets in the same field order, so a change here must be made in all three.
			Util.putInt(settings, "level0", this.data[937] & 255);
			Util.putInt(settings, "level1", this.data[939] & 255);
			Util.putInt(settings, "level2", this.data[941] & 255);
			Util.putInt(settings, "level3", this.data[943] & 255);
			Util.putInt(settings, "level4", this.data[945] & 255);
			Util.putInt(settings, "level5", this.data[947] & 255);
			Util.putInt(settings, "level6", this.data[949] & 255);
			Util.putInt(settings, "level7", this.data[951] & 255);
			// The remaining keys are grouped by the section that shows them, in field order rather
			// than offset order; for example pd_loud at 49 comes after pd_system at 78.
			Util.putInt(settings, "td_talk", this.data[13] & 255);
			Util.putInt(settings, "td_keys", this.data[25] & 255);
			Util.putInt(settings, "td_system", this.data[37] & 255);
			Util.putInt(settings, "td_rec", this.data[313] & 255);
			Util.putInt(settings, "pd_keys", this.data[61] & 255);
			Util.putInt(settings, "pd_sound", this.data[73] & 255);
			Util.putInt(settings, "pd_system", this.data[78] & 255);
			Util.putInt(settings, "pd_loud", this.data[49] & 255);
			Util.putInt(settings, "pd_sys_bt", this.data[246] & 255);
			Util.putInt(settings, "pd_talk_loud", this.data[349] & 255);
			Util.putInt(settings, "pg_sound", this.data[325] & 255);
			Util.putInt(settings, "pg_bass", this.data[328] & 255);
			Util.putInt(settings, "pg_sound_l7", this.data[445] & 255);
			Util.putInt(settings, "pg_bass_l7", this.data[448] & 255);
			Util.putInt(settings, "pg_talk", this.data[97] & 255);
			Util.putInt(settings, "pg_keys", this.data[109] & 255);
			Util.putInt(settings, "bt_talk", this.data[220] & 255);
			Util.putInt(settings, "bt_keys", this.data[224] & 255);
			Util.putInt(settings, "bt_rec", this.data[376] & 255);
			Util.putInt(settings, "mic_main", this.data[481] & 255);
			Util.putInt(settings, "mic_pg", this.data[505] & 255);
			Util.putInt(settings, "mic_main_loud", this.data[541] & 255);
			Util.putInt(settings, "mic_bt", this.data[568] & 255);
			// If readFully throws an IOException, no key is written, so settings keeps whatever an
			// earlier screen put there. An index beyond a short file throws an unchecked exception
			// instead, which the constructor's catch reports.
			this.connection.close();
			this.input.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Receives commands from both the list and the section forms, since both register this screen
	 * as their listener.
	 */
	public final void commandAction(Command cmd, Displayable dd) {
		if (cmd == MiniEdit.backCommand) {
			display.setCurrent(this.parentList);
		} else if (cmd == MiniEdit.selectCommand) {
			// The row index equals the section number because the rows were appended in section
			// order.
			this.selectedSection = getSelectedIndex();
			switch (this.selectedSection) {
				case 0:
					this.form = new Form("\u0411\u0430\u0437\u043e\u0432\u044b\u0435 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u044b");
					this.fields = new TextField[8];
					for (int i = 0; i < 8; i++) {
						// Three characters hold every loaded value, 0 to 255. This builds the keys
						// level0 to level7, the same keys loadSettings fills.
						this.fields[i] = new TextField("\u0423\u0440\u043e\u0432\u0435\u043d\u044c " + i, String.valueOf(Util.getInt(settings, "level" + i)), 3, TextField.NUMERIC);
						this.form.append(this.fields[i]);
					}
					break;
				case 1:
					this.form = new Form("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u043d\u044b\u0439 \u0434\u0438\u043d\u0430\u043c\u0438\u043a");
					// save reads these fields by position for section 1: fields[0] goes to offset
					// 13, fields[1] to 25, fields[2] to 37 and fields[3] to 313.
					this.fields = new TextField[4];
					this.fields[0] = new TextField("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440", String.valueOf(Util.getInt(settings, "td_talk")), 3, TextField.NUMERIC);
					this.fields[1] = new TextField("\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430", String.valueOf(Util.getInt(settings, "td_keys")), 3, TextField.NUMERIC);
					this.fields[2] = new TextField("\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0435 \u0437\u0432\u0443\u043a\u0438", String.valueOf(Util.getInt(settings, "td_system")), 3, TextField.NUMERIC);
					this.fields[3] = new TextField("\u0414\u0438\u043a\u0442\u043e\u0444\u043e\u043d \u0438 \u043c\u0435\u0442\u043a\u0438", String.valueOf(Util.getInt(settings, "td_rec")), 3, TextField.NUMERIC);
					this.form.append(this.fields[0]);
					this.form.append(this.fields[1]);
					this.form.append(this.fields[2]);
					this.form.append(this.fields[3]);
					break;
				case 2:
					this.form = new Form("\u0412\u043d\u0435\u0448\u043d\u0438\u0439 \u0434\u0438\u043d\u0430\u043c\u0438\u043a");
					this.fields = new TextField[6];
					this.fields[0] = new TextField("\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430", String.valueOf(Util.getInt(settings, "pd_keys")), 3, TextField.NUMERIC);
					this.fields[1] = new TextField("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430", String.valueOf(Util.getInt(settings, "pd_sound")), 3, TextField.NUMERIC);
					this.fields[2] = new TextField("\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0435 \u0437\u0432\u0443\u043a\u0438", String.valueOf(Util.getInt(settings, "pd_system")), 3, TextField.NUMERIC);
					this.fields[3] = new TextField("\u0413\u0440\u043e\u043c\u043a\u0430\u044f \u0441\u0432\u044f\u0437\u044c", String.valueOf(Util.getInt(settings, "pd_loud")), 3, TextField.NUMERIC);
					this.fields[4] = new TextField("\u0421\u0438\u0441. \u0437\u0432\u0443\u043a\u0438 \u043f\u0440\u0438 BT", String.valueOf(Util.getInt(settings, "pd_sys_bt")), 3, TextField.NUMERIC);
					this.fields[5] = new TextField("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440 \u043f\u0440\u0438 \u0433\u0440\u043e\u043c\u043a. \u0441\u0432\u044f\u0437\u0438", String.valueOf(Util.getInt(settings, "pd_talk_loud")), 3, TextField.NUMERIC);
					this.form.append(this.fields[0]);
					this.form.append(this.fields[1]);
					this.form.append(this.fields[2]);
					this.form.append(this.fields[3]);
					this.form.append(this.fields[4]);
					this.form.append(this.fields[5]);
					break;
				case 3:
					this.form = new Form("\u041f\u0440\u043e\u0432\u043e\u0434\u043d\u0430\u044f \u0433\u0430\u0440\u043d\u0438\u0442\u0443\u0440\u0430");
					this.fields = new TextField[6];
					this.fields[0] = new TextField("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430", String.valueOf(Util.getInt(settings, "pg_sound")), 3, TextField.NUMERIC);
					this.fields[1] = new TextField("\u041d\u0438\u0437\u043a\u0438\u0435 \u0447\u0430\u0441\u0442\u043e\u0442\u044b", String.valueOf(Util.getInt(settings, "pg_bass")), 3, TextField.NUMERIC);
					this.fields[2] = new TextField("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430 L7, V3i, V360", String.valueOf(Util.getInt(settings, "pg_sound_l7")), 3, TextField.NUMERIC);
					this.fields[3] = new TextField("\u041d\u0438\u0437\u043a\u0438\u0435 \u0447\u0430\u0441\u0442\u043e\u0442\u044b L7, V3i, V360", String.valueOf(Util.getInt(settings, "pg_bass_l7")), 3, TextField.NUMERIC);
					this.fields[4] = new TextField("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440", String.valueOf(Util.getInt(settings, "pg_talk")), 3, TextField.NUMERIC);
					this.fields[5] = new TextField("\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430", String.valueOf(Util.getInt(settings, "pg_keys")), 3, TextField.NUMERIC);
					this.form.append(this.fields[0]);
					this.form.append(this.fields[1]);
					this.form.append(this.fields[2]);
					this.form.append(this.fields[3]);
					this.form.append(this.fields[4]);
					this.form.append(this.fields[5]);
					break;
				case 4:
					this.form = new Form("Bluetooth \u0433\u0430\u0440\u043d\u0438\u0442\u0443\u0440\u0430");
					this.fields = new TextField[3];
					this.fields[0] = new TextField("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440", String.valueOf(Util.getInt(settings, "bt_talk")), 3, TextField.NUMERIC);
					this.fields[1] = new TextField("\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430", String.valueOf(Util.getInt(settings, "bt_keys")), 3, TextField.NUMERIC);
					this.fields[2] = new TextField("\u041c\u0435\u0442\u043a\u0438, \u0434\u0438\u043a\u0442\u043e\u0444\u043e\u043d", String.valueOf(Util.getInt(settings, "bt_rec")), 3, TextField.NUMERIC);
					this.form.append(this.fields[0]);
					this.form.append(this.fields[1]);
					this.form.append(this.fields[2]);
					break;
				case 5:
					this.form = new Form("\u041c\u0438\u043a\u0440\u043e\u0444\u043e\u043d\u044b");
					this.fields = new TextField[4];
					this.fields[0] = new TextField("\u041e\u0441\u043d\u043e\u0432\u043d\u043e\u0439", String.valueOf(Util.getInt(settings, "mic_main")), 3, TextField.NUMERIC);
					this.fields[1] = new TextField("\u041f\u0440\u043e\u0432\u043e\u0434\u043d\u043e\u0439 \u0433\u0430\u0440\u043d\u0438\u0442\u0443\u0440\u044b", String.valueOf(Util.getInt(settings, "mic_pg")), 3, TextField.NUMERIC);
					this.fields[2] = new TextField("\u041e\u0441\u043d\u043e\u0432\u043d\u043e\u0439 \u043f\u0440\u0438 \u0433\u0440\u043e\u043c\u043a\u043e\u0439 \u0441\u0432.", String.valueOf(Util.getInt(settings, "mic_main_loud")), 3, TextField.NUMERIC);
					this.fields[3] = new TextField("Bluetooth \u0433\u0430\u0440\u043d\u0438\u0442\u0443\u0440\u044b", String.valueOf(Util.getInt(settings, "mic_bt")), 3, TextField.NUMERIC);
					this.form.append(this.fields[0]);
					this.form.append(this.fields[1]);
					this.form.append(this.fields[2]);
					this.form.append(this.fields[3]);
					break;
			}
			// Whichever section was built, the form gets save and cancel and reports to this
			// screen. A new form is built on each selection from settings, so edits that were
			// never saved are dropped.
			this.form.addCommand(MiniEdit.saveCommand);
			this.form.addCommand(MiniEdit.cancelCommand);
			this.form.setCommandListener(this);
			display.setCurrent(this.form);
		} else if (cmd == MiniEdit.saveCommand && dd == this.form) {
			// Acts only on a save from the current form. The work runs on a new thread, not inside
			// this callback.
			new Thread(new DeferredActionRunner(this)).start();
		} else if (cmd == MiniEdit.cancelCommand) {
			// Returns to the list without touching data or settings.
			display.setCurrent(this);
		}
	}

	/* Writes the edited values back into the buffer and recreates the file with it. */
	static synchronized void save(GainTableScreen gainTableScreen) {
		GainTableScreen gainTableScreen2 = gainTableScreen;
		FileConnection fileConnection;
		try {
			byte[] bArr = gainTableScreen2.data;
			// Only the offsets of the open section are rewritten. The rest of data keeps the
			// values read from the file.
			switch (gainTableScreen2.selectedSection) {
				case 0:
					// The (byte) cast keeps the low 8 bits. Three numeric characters allow
					// -99..999; 200 is stored as 0xC8, while -9 is stored as 0xF7 and reads back
					// as 247. Every field is parsed before the file is touched, so an empty
					// field leaves the file as it was.
					bArr[937] = (byte) Integer.parseInt(gainTableScreen2.fields[0].getString());
					bArr[939] = (byte) Integer.parseInt(gainTableScreen2.fields[1].getString());
					bArr[941] = (byte) Integer.parseInt(gainTableScreen2.fields[2].getString());
					bArr[943] = (byte) Integer.parseInt(gainTableScreen2.fields[3].getString());
					bArr[945] = (byte) Integer.parseInt(gainTableScreen2.fields[4].getString());
					bArr[947] = (byte) Integer.parseInt(gainTableScreen2.fields[5].getString());
					bArr[949] = (byte) Integer.parseInt(gainTableScreen2.fields[6].getString());
					bArr[951] = (byte) Integer.parseInt(gainTableScreen2.fields[7].getString());
					break;
				case 1:
					bArr[13] = (byte) Integer.parseInt(gainTableScreen2.fields[0].getString());
					bArr[25] = (byte) Integer.parseInt(gainTableScreen2.fields[1].getString());
					bArr[37] = (byte) Integer.parseInt(gainTableScreen2.fields[2].getString());
					bArr[313] = (byte) Integer.parseInt(gainTableScreen2.fields[3].getString());
					break;
				case 2:
					bArr[61] = (byte) Integer.parseInt(gainTableScreen2.fields[0].getString());
					bArr[73] = (byte) Integer.parseInt(gainTableScreen2.fields[1].getString());
					bArr[78] = (byte) Integer.parseInt(gainTableScreen2.fields[2].getString());
					// The field order is kept from the form, so fields[3], shown after offset 78,
					// is written to the lower offset 49.
					bArr[49] = (byte) Integer.parseInt(gainTableScreen2.fields[3].getString());
					bArr[246] = (byte) Integer.parseInt(gainTableScreen2.fields[4].getString());
					bArr[349] = (byte) Integer.parseInt(gainTableScreen2.fields[5].getString());
					break;
				case 3:
					bArr[325] = (byte) Integer.parseInt(gainTableScreen2.fields[0].getString());
					bArr[328] = (byte) Integer.parseInt(gainTableScreen2.fields[1].getString());
					bArr[445] = (byte) Integer.parseInt(gainTableScreen2.fields[2].getString());
					bArr[448] = (byte) Integer.parseInt(gainTableScreen2.fields[3].getString());
					bArr[97] = (byte) Integer.parseInt(gainTableScreen2.fields[4].getString());
					bArr[109] = (byte) Integer.parseInt(gainTableScreen2.fields[5].getString());
					break;
				case 4:
					bArr[220] = (byte) Integer.parseInt(gainTableScreen2.fields[0].getString());
					bArr[224] = (byte) Integer.parseInt(gainTableScreen2.fields[1].getString());
					bArr[376] = (byte) Integer.parseInt(gainTableScreen2.fields[2].getString());
					break;
				case 5:
					bArr[481] = (byte) Integer.parseInt(gainTableScreen2.fields[0].getString());
					bArr[505] = (byte) Integer.parseInt(gainTableScreen2.fields[1].getString());
					bArr[541] = (byte) Integer.parseInt(gainTableScreen2.fields[2].getString());
					bArr[568] = (byte) Integer.parseInt(gainTableScreen2.fields[3].getString());
					break;
			}
			// Opens for writing the same location the constructor read, written with the localhost
			// authority. Because the method is static synchronized, it holds the class lock, and
			// two saves never run at once.
			fileConnection = (FileConnection) Connector.open(gainTableScreen2.useDefaultPath ? "file://localhost/a/gain_table.bin" : "file://localhost/" + gainTableScreen2.fileName, Connector.WRITE);
			// The old file is deleted and created again empty, then the full buffer is written, so
			// the new file is exactly data.length bytes long.
			fileConnection.delete();
			fileConnection.create();
			gainTableScreen2.output = fileConnection.openOutputStream();
			gainTableScreen2.output.write(gainTableScreen2.data);
			fileConnection.close();
			gainTableScreen2.output.flush();
			gainTableScreen2.output.close();
			// The new screen reopens and re-reads the file, refills settings and makes itself
			// current, so the list shown reflects what was written. This instance is no longer
			// displayed.
			new GainTableScreen(gainTableScreen2.parentList, gainTableScreen2.fileName, gainTableScreen2.useDefaultPath);
		} catch (Exception e) {
			e.printStackTrace();
			// The form stays, so the user can correct a field and save again.
			Util.showError(display, e, gainTableScreen2.form);
		}
	}
}
