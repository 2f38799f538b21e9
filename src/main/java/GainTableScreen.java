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

/**
 * Screen listing six sections of a gain table file. Each section opens a form of numeric fields
 * tied to fixed byte offsets in the file. The whole file is held in memory, and saving rewrites
 * all of it.
 */
public final class GainTableScreen extends List implements CommandListener {
	public static Display display;

	private List parentList;

	private InputStream input;

	private OutputStream output;

	private FileConnection connection;

	private String fileName;

	private TextField[] fields;

	private byte[] data;

	private int[] sectionIndices;

	/* true: the table is read from the fixed location file:///a/gain_table.bin */
	private boolean useDefaultPath;

	/**
	 * Static, so every instance shares these values. Each load overwrites every key with the bytes
	 * of the file just read.
	 */
	private static Hashtable settings = new Hashtable();

	private Form form;

	private int selectedSection;

	private int fileSize;

	public GainTableScreen(List parentList, String fileName, boolean useDefaultPath) {
		// List type 3 is List.IMPLICIT, so choosing a row fires the select command at once.
		super("gain_table.bin", 3);
		this.fileName = fileName;
		this.parentList = parentList;
		this.useDefaultPath = useDefaultPath;
		setSelectCommand(MiniEdit.selectCommand);
		addCommand(MiniEdit.backCommand);
		addCommand(MiniEdit.selectCommand);
		setCommandListener(this);
		String fn = this.fileName;
		try {
			StringBuffer stringBuffer;
			String str = "file:///a/gain_table.bin";
			if (!this.useDefaultPath) {
				stringBuffer = new StringBuffer();
				stringBuffer.append("file:///");
				stringBuffer.append(fn);
				str = stringBuffer.toString();
			}
			// i is the mode 1 (Connector.READ) below and is reused as section number 1 further
			// down.
			int i = 1;
			this.connection = (FileConnection) Connector.open(str, i);
			this.input = this.connection.openInputStream();
			this.fileSize = (int) this.connection.fileSize();
			// The buffer is sized to the whole file so that save() can write it back with only the
			// edited bytes changed.
			this.data = new byte[this.fileSize];
			loadSettings();
			// append returns the index of the new row. Rows are added in section order, so row n
			// maps to section n, which is the number commandAction switches on.
			this.sectionIndices = new int[6];
			this.sectionIndices[append("\u0411\u0430\u0437\u043e\u0432\u044b\u0435 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u044b", null)] = 0;
			this.sectionIndices[append("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u043d\u044b\u0439 \u0434\u0438\u043d\u0430\u043c\u0438\u043a", null)] = i;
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
		display.setCurrent(this);
	}

	/* Reads the whole file and copies the gain values at their fixed offsets into the settings table. */
	private void loadSettings() {
		try {
			// The file must be at least 952 bytes long, since offset 951 is the highest one read.
			// readFully goes on reading until the whole buffer is filled.
			new DataInputStream(this.input).readFully(this.data);
			String level0 = "level0";
			// & 255 turns the signed byte into 0..255, so a stored 0xC8 reads as 200 rather than
			// -56. Each offset here must match the one save() writes for the same field.
			Util.putInt(settings, level0, (int) (this.data[937] & 255));
			String level1 = "level1";
			Util.putInt(settings, level1, (int) (this.data[939] & 255));
			String level2 = "level2";
			Util.putInt(settings, level2, (int) (this.data[941] & 255));
			String level3 = "level3";
			Util.putInt(settings, level3, (int) (this.data[943] & 255));
			String level4 = "level4";
			Util.putInt(settings, level4, (int) (this.data[945] & 255));
			String level5 = "level5";
			Util.putInt(settings, level5, (int) (this.data[947] & 255));
			String level6 = "level6";
			Util.putInt(settings, level6, (int) (this.data[949] & 255));
			String level7 = "level7";
			Util.putInt(settings, level7, (int) (this.data[951] & 255));
			String tdTalk = "td_talk";
			Util.putInt(settings, tdTalk, (int) (this.data[13] & 255));
			String tdKeys = "td_keys";
			Util.putInt(settings, tdKeys, (int) (this.data[25] & 255));
			String tdSystem = "td_system";
			Util.putInt(settings, tdSystem, (int) (this.data[37] & 255));
			String tdRec = "td_rec";
			Util.putInt(settings, tdRec, (int) (this.data[313] & 255));
			String pdKeys = "pd_keys";
			Util.putInt(settings, pdKeys, (int) (this.data[61] & 255));
			String pdSound = "pd_sound";
			Util.putInt(settings, pdSound, (int) (this.data[73] & 255));
			String pdSystem = "pd_system";
			Util.putInt(settings, pdSystem, (int) (this.data[78] & 255));
			String pdLoud = "pd_loud";
			Util.putInt(settings, pdLoud, (int) (this.data[49] & 255));
			String pdSysBt = "pd_sys_bt";
			Util.putInt(settings, pdSysBt, (int) (this.data[246] & 255));
			String pdTalkLoud = "pd_talk_loud";
			Util.putInt(settings, pdTalkLoud, (int) (this.data[349] & 255));
			String pgSound = "pg_sound";
			Util.putInt(settings, pgSound, (int) (this.data[325] & 255));
			String pgBass = "pg_bass";
			Util.putInt(settings, pgBass, (int) (this.data[328] & 255));
			String pgSoundL7 = "pg_sound_l7";
			Util.putInt(settings, pgSoundL7, (int) (this.data[445] & 255));
			String pgBassL7 = "pg_bass_l7";
			Util.putInt(settings, pgBassL7, (int) (this.data[448] & 255));
			String pgTalk = "pg_talk";
			Util.putInt(settings, pgTalk, (int) (this.data[97] & 255));
			String pgKeys = "pg_keys";
			Util.putInt(settings, pgKeys, (int) (this.data[109] & 255));
			String btTalk = "bt_talk";
			Util.putInt(settings, btTalk, (int) (this.data[220] & 255));
			String btKeys = "bt_keys";
			Util.putInt(settings, btKeys, (int) (this.data[224] & 255));
			String btRec = "bt_rec";
			Util.putInt(settings, btRec, (int) (this.data[376] & 255));
			String micMain = "mic_main";
			Util.putInt(settings, micMain, (int) (this.data[481] & 255));
			String micPg = "mic_pg";
			Util.putInt(settings, micPg, (int) (this.data[505] & 255));
			String micMainLoud = "mic_main_loud";
			Util.putInt(settings, micMainLoud, (int) (this.data[541] & 255));
			String micBt = "mic_bt";
			Util.putInt(settings, micBt, (int) (this.data[568] & 255));
			this.connection.close();
			this.input.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Serves both the section list and the section forms, since both register this object as their
	 * listener.
	 */
	public final void commandAction(Command cmd, Displayable dd) {
		if (cmd == MiniEdit.backCommand) {
			display.setCurrent(this.parentList);
		} else if (cmd == MiniEdit.selectCommand) {
			// Kept so save() knows which offsets the current fields belong to.
			this.selectedSection = getSelectedIndex();
			switch (this.selectedSection) {
				case 0:
					this.form = new Form("\u0411\u0430\u0437\u043e\u0432\u044b\u0435 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u044b");
					this.fields = new TextField[8];
					for (int i = 0; i < 8; i++) {
						// The constraint 2 is TextField.NUMERIC. Three characters hold every
						// loaded value, 0 to 255.
						int digits = 2;
						TextField[] fieldArray = this.fields;
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("\u0423\u0440\u043e\u0432\u0435\u043d\u044c ");
						stringBuffer.append(i);
						// Builds the keys level0 to level7, the same keys loadSettings fills.
						TextField textField = new TextField(stringBuffer.toString(), String.valueOf(Util.getInt(settings, new StringBuffer().append("level").append(i).toString())), 3, digits);
						fieldArray[i] = textField;
						this.form.append(this.fields[i]);
					}
					break;
				case 1:
					this.form = new Form("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u043d\u044b\u0439 \u0434\u0438\u043d\u0430\u043c\u0438\u043a");
					this.fields = new TextField[4];
					// In every section the field order must match the offset order used for that
					// section in save().
					this.fields[0] = new TextField("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440", String.valueOf(Util.getInt(settings, "td_talk")), 3, 2);
					this.fields[1] = new TextField("\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430", String.valueOf(Util.getInt(settings, "td_keys")), 3, 2);
					this.fields[2] = new TextField("\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0435 \u0437\u0432\u0443\u043a\u0438", String.valueOf(Util.getInt(settings, "td_system")), 3, 2);
					this.fields[3] = new TextField("\u0414\u0438\u043a\u0442\u043e\u0444\u043e\u043d \u0438 \u043c\u0435\u0442\u043a\u0438", String.valueOf(Util.getInt(settings, "td_rec")), 3, 2);
					this.form.append(this.fields[0]);
					this.form.append(this.fields[1]);
					this.form.append(this.fields[2]);
					this.form.append(this.fields[3]);
					break;
				case 2:
					this.form = new Form("\u0412\u043d\u0435\u0448\u043d\u0438\u0439 \u0434\u0438\u043d\u0430\u043c\u0438\u043a");
					this.fields = new TextField[6];
					this.fields[0] = new TextField("\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430", String.valueOf(Util.getInt(settings, "pd_keys")), 3, 2);
					this.fields[1] = new TextField("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430", String.valueOf(Util.getInt(settings, "pd_sound")), 3, 2);
					this.fields[2] = new TextField("\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0435 \u0437\u0432\u0443\u043a\u0438", String.valueOf(Util.getInt(settings, "pd_system")), 3, 2);
					this.fields[3] = new TextField("\u0413\u0440\u043e\u043c\u043a\u0430\u044f \u0441\u0432\u044f\u0437\u044c", String.valueOf(Util.getInt(settings, "pd_loud")), 3, 2);
					this.fields[4] = new TextField("\u0421\u0438\u0441. \u0437\u0432\u0443\u043a\u0438 \u043f\u0440\u0438 BT", String.valueOf(Util.getInt(settings, "pd_sys_bt")), 3, 2);
					this.fields[5] = new TextField("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440 \u043f\u0440\u0438 \u0433\u0440\u043e\u043c\u043a. \u0441\u0432\u044f\u0437\u0438", String.valueOf(Util.getInt(settings, "pd_talk_loud")), 3, 2);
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
					this.fields[0] = new TextField("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430", String.valueOf(Util.getInt(settings, "pg_sound")), 3, 2);
					this.fields[1] = new TextField("\u041d\u0438\u0437\u043a\u0438\u0435 \u0447\u0430\u0441\u0442\u043e\u0442\u044b", String.valueOf(Util.getInt(settings, "pg_bass")), 3, 2);
					this.fields[2] = new TextField("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430 L7, V3i, V360", String.valueOf(Util.getInt(settings, "pg_sound_l7")), 3, 2);
					this.fields[3] = new TextField("\u041d\u0438\u0437\u043a\u0438\u0435 \u0447\u0430\u0441\u0442\u043e\u0442\u044b L7, V3i, V360", String.valueOf(Util.getInt(settings, "pg_bass_l7")), 3, 2);
					this.fields[4] = new TextField("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440", String.valueOf(Util.getInt(settings, "pg_talk")), 3, 2);
					this.fields[5] = new TextField("\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430", String.valueOf(Util.getInt(settings, "pg_keys")), 3, 2);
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
					this.fields[0] = new TextField("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440", String.valueOf(Util.getInt(settings, "bt_talk")), 3, 2);
					this.fields[1] = new TextField("\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430", String.valueOf(Util.getInt(settings, "bt_keys")), 3, 2);
					this.fields[2] = new TextField("\u041c\u0435\u0442\u043a\u0438, \u0434\u0438\u043a\u0442\u043e\u0444\u043e\u043d", String.valueOf(Util.getInt(settings, "bt_rec")), 3, 2);
					this.form.append(this.fields[0]);
					this.form.append(this.fields[1]);
					this.form.append(this.fields[2]);
					break;
				case 5:
					this.form = new Form("\u041c\u0438\u043a\u0440\u043e\u0444\u043e\u043d\u044b");
					this.fields = new TextField[4];
					this.fields[0] = new TextField("\u041e\u0441\u043d\u043e\u0432\u043d\u043e\u0439", String.valueOf(Util.getInt(settings, "mic_main")), 3, 2);
					this.fields[1] = new TextField("\u041f\u0440\u043e\u0432\u043e\u0434\u043d\u043e\u0439 \u0433\u0430\u0440\u043d\u0438\u0442\u0443\u0440\u044b", String.valueOf(Util.getInt(settings, "mic_pg")), 3, 2);
					this.fields[2] = new TextField("\u041e\u0441\u043d\u043e\u0432\u043d\u043e\u0439 \u043f\u0440\u0438 \u0433\u0440\u043e\u043c\u043a\u043e\u0439 \u0441\u0432.", String.valueOf(Util.getInt(settings, "mic_main_loud")), 3, 2);
					this.fields[3] = new TextField("Bluetooth \u0433\u0430\u0440\u043d\u0438\u0442\u0443\u0440\u044b", String.valueOf(Util.getInt(settings, "mic_bt")), 3, 2);
					this.form.append(this.fields[0]);
					this.form.append(this.fields[1]);
					this.form.append(this.fields[2]);
					this.form.append(this.fields[3]);
					break;
			}
			// The form is rebuilt on every selection from the values last loaded, so unsaved edits
			// from an earlier visit are dropped.
			this.form.addCommand(MiniEdit.saveCommand);
			this.form.addCommand(MiniEdit.cancelCommand);
			this.form.setCommandListener(this);
			display.setCurrent(this.form);
		} else if (cmd == MiniEdit.saveCommand && dd == this.form) {
			// dd == this.form limits Save to the form currently shown. The work is handed to a new
			// thread, so this callback returns without waiting for it.
			new Thread(new DeferredActionRunner(this)).start();
		} else if (cmd == MiniEdit.cancelCommand) {
			// Leaves both the buffer and the file unchanged.
			display.setCurrent(this);
		}
	}

	/* Writes the edited values back into the buffer and recreates the file with it. */
	static synchronized void save(GainTableScreen gainTableScreen) {
		GainTableScreen gainTableScreen2 = gainTableScreen;
		FileConnection fileConnection;
		try {
			byte[] bArr = gainTableScreen2.data;
			// Only the selected section's offsets change. Every other byte is written back exactly
			// as it was loaded.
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
			fileConnection = (FileConnection) Connector.open(gainTableScreen2.useDefaultPath ? "file://localhost/a/gain_table.bin" : new StringBuffer().append("file://localhost/").append(gainTableScreen2.fileName).toString(), 2);
			// Deleting and recreating makes the written buffer the entire new content. delete
			// throws IOException if the file does not exist.
			fileConnection.delete();
			fileConnection.create();
			gainTableScreen2.output = fileConnection.openOutputStream();
			gainTableScreen2.output.write(gainTableScreen2.data);
			fileConnection.close();
			gainTableScreen2.output.flush();
			gainTableScreen2.output.close();
			// The new screen rereads the file and makes itself current, so the list and the
			// settings reflect what was actually written.
			new GainTableScreen(gainTableScreen2.parentList, gainTableScreen2.fileName, gainTableScreen2.useDefaultPath);
		} catch (Exception e) {
			e.printStackTrace();
			// The form stays, so the user can correct a field and save again.
			Util.showError(display, e, gainTableScreen2.form);
		}
	}
}
