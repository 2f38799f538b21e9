/*
 * Drives the running MiniEdit through the binary config editors. Each test writes a file under the
 * emulated drive and opens it, either by browsing or by a fixed-path home command. It then edits
 * form items, presses Save and compares bytes. Phone.saved yields the file's contents after the
 * save. Tests whose save should fail call Phone.saveFails with the original bytes. Byte dumps are
 * in hex, as 200 appearing as c8 shows.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** gain_table.bin, param_table.bin, Light.cfg, TalkClock.cfg and any other *.cfg. */
public class BinaryEditorsTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** Byte i holds i % 90, small enough for every two-digit field. */
	static byte[] table(int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte) (i % 90);
		return b;
	}

	static void set(Form form, int item, String value) {
		((TextField) form.get(item)).setString(value);
	}

	static void choose(Form form, int item, int index) {
		((ChoiceGroup) form.get(item)).setSelectedIndex(index, true);
	}

	/** All bytes but those at the given offsets are as before. */
	static void assertOthersKept(byte[] before, byte[] after, int[] offsets) {
		assertEquals(before.length, after.length);
		// This copies the bytes that are expected to change from before into after, so the
		// whole-array comparison below checks only the rest. It alters after in place.
		for (int i = 0; i < offsets.length; i++)
			after[offsets[i]] = before[offsets[i]];
		assertEquals(Phone.bytes(before, 0, before.length), Phone.bytes(after, 0, after.length));
	}

	@Test
	public void gainTableSectionsSaveTheirOwnOffsets() throws Exception {
		byte[] before = table(952);
		Phone.write("a/gain/gain_table.bin", before);
		Phone.write("a/gain_table.bin", before);
		Phone.browse("a/gain/");
		Phone.choose("gain_table.bin");
		Phone.waitFor("gain_table.bin");
		Phone.choose("Разговорный динамик");
		Form form = (Form) Phone.waitFor("Разговорный динамик");
		// Field 3 shows byte 313 of the table: 313 % 90 = 43.
		assertEquals("43", ((TextField) form.get(3)).getString());
		set(form, 0, "1");
		set(form, 3, "99");
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/gain/gain_table.bin", before);
		// Field 0 lands at offset 13 and field 3 (99, hex 63) at offset 313. Bytes 25 and 37 keep
		// 25 and 37, dumped as 19 and 25.
		assertEquals("1 19 25 63", Phone.bytes(after, 13, 14) + " " + Phone.bytes(after, 25, 26) + " "
				+ Phone.bytes(after, 37, 38) + " " + Phone.bytes(after, 313, 314));
		assertOthersKept(before, after, new int[] {13, 313});

		// The home screen's fixed command opens a/gain_table.bin, the second copy written above,
		// not the browsed folder's file.
		Phone.home();
		Phone.press("Отк. gain_table.bin");
		Phone.waitFor("gain_table.bin");
		Phone.choose("Микрофоны");
		form = (Form) Phone.waitFor("Микрофоны");
		set(form, 1, "2");
		set(form, 3, "3");
		Phone.press("Сохранить");
		after = Phone.saved("a/gain_table.bin", before);
		// Fields 1 and 3 of the microphone section map to offsets 505 and 568.
		assertEquals("2 3", Phone.bytes(after, 505, 506) + " " + Phone.bytes(after, 568, 569));
		assertOthersKept(before, after, new int[] {505, 568});
	}

	@Test
	public void gainTableShowsEveryByteAndKeepsTheFileOnErrors() throws Exception {
		byte[] before = table(952);
		before[13] = (byte) 200;
		Phone.write("a/gainbad/gain_table.bin", before);
		Phone.browse("a/gainbad/");
		Phone.choose("gain_table.bin");
		Phone.waitFor("gain_table.bin");
		Phone.choose("Разговорный динамик");
		Form form = (Form) Phone.waitFor("Разговорный динамик");
		// The field shows byte 13 as unsigned 200, not as the signed byte value.
		assertEquals("200", ((TextField) form.get(0)).getString());
		set(form, 1, "");
		// An empty field makes the save fail, and the file must keep its original bytes.
		Phone.saveFails("Сохранить", "a/gainbad/gain_table.bin", before);

		// With the fixed-path file removed, the home command must show the error alert instead of
		// a form.
		new File(Phone.drives, "a/gain_table.bin").delete();
		Phone.home();
		Phone.press("Отк. gain_table.bin");
		Phone.waitFor("Ошибка!");
	}

	@Test
	public void paramTableSavesItsFiveBytes() throws Exception {
		byte[] before = table(1240);
		Phone.write("a/param/param_table.bin", before);
		Phone.write("a/param_table.bin", before);
		Phone.browse("a/param/");
		Phone.choose("param_table.bin");
		Form form = (Form) Phone.waitFor("param_table.bin");
		// Field 1 shows byte 1232 of the table: 1232 % 90 = 62.
		assertEquals(String.valueOf(1232 % 90), ((TextField) form.get(1)).getString());
		// After going back, the same form is reopened through the home screen's fixed command on
		// a/param_table.bin, which is the file the save below writes.
		Phone.press("Назад");
		Phone.waitFor("a/param/");
		Phone.press("Отк. param_table.bin");
		form = (Form) Phone.waitFor("param_table.bin");
		set(form, 1, "200");
		set(form, 3, "7");
		set(form, 5, "15");
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/param_table.bin", before);
		// Fields 1, 3 and 5 map to offsets 1232, 1234 and 1236 (200 dumps as c8, 15 as f). Bytes
		// 1233 and 1235 keep 63 and 65, dumped as 3f and 41.
		assertEquals("c8 3f 7 41 f", Phone.bytes(after, 1232, 1237));
		assertOthersKept(before, after, new int[] {1232, 1234, 1236});
	}

	@Test
	public void paramTableKeepsTheFileWhenAFieldIsNoNumber() throws Exception {
		byte[] before = table(1240);
		Phone.write("a/parambad/param_table.bin", before);
		Phone.browse("a/parambad/");
		Phone.choose("param_table.bin");
		Form form = (Form) Phone.waitFor("param_table.bin");
		set(form, 2, "x");
		Phone.saveFails("Сохранить", "a/parambad/param_table.bin", before);
	}

	@Test
	public void lightSavesBrightnessAndExitKeys() throws Exception {
		byte[] before = {0, 10, 0, 20, 0, 30, 0, 40, 0, 0x2b, 0x3d, 0};
		Phone.write("a/light/Light.cfg", before);
		Phone.browse("a/light/");
		Phone.choose("Light.cfg");
		Form form = (Form) Phone.waitFor("Light.cfg");
		set(form, 1, "100");
		set(form, 4, "5");
		choose(form, 6, 1);
		choose(form, 8, 27);
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/light/Light.cfg", before);
		// Brightness fields 1 and 4 land in bytes 1 and 7 (100 becomes 64, 5 stays 5), and bytes 3
		// and 5 keep 20 and 30. The exit-key choices at items 6 and 8 set bytes 9 and 11 to 1 and
		// 3f, while byte 10 keeps 3d.
		assertEquals("0 64 0 14 0 1e 0 5 0 1 3d 3f", Phone.bytes(after, 0, 12));
	}

	@Test
	public void lightKeepsTheFileWhenABrightnessIsNoNumber() throws Exception {
		byte[] before = {0, 10, 0, 20, 0, 30, 0, 40, 0, 0x2b, 0x3d, 0};
		Phone.write("a/lightbad/Light.cfg", before);
		Phone.browse("a/lightbad/");
		Phone.choose("Light.cfg");
		Form form = (Form) Phone.waitFor("Light.cfg");
		set(form, 2, "abc");
		Phone.saveFails("Сохранить", "a/lightbad/Light.cfg", before);
	}

	@Test
	public void talkClockSavesKeyFlagsAndExitKeys() throws Exception {
		byte[] before = {0x2b, 1, 0, 1, 0, 0x55, 0x3d, 0, 9};
		Phone.write("a/talk/TalkClock.cfg", before);
		Phone.browse("a/talk/");
		Phone.choose("TalkClock.cfg");
		Form form = (Form) Phone.waitFor("TalkClock.cfg");
		choose(form, 1, 26);
		((ChoiceGroup) form.get(2)).setSelectedIndex(0, false);
		((ChoiceGroup) form.get(2)).setSelectedIndex(1, true);
		choose(form, 5, 12);
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/talk/TalkClock.cfg", before);
		// Choice 1 at index 26 writes 3d into byte 0, and choice 5 at index 12 writes e into byte
		// 7. All other bytes keep their values.
		assertEquals("3d 0 1 1 0 55 3d e 9", Phone.bytes(after, 0, 9));
	}

	/** The file is gone by the time Save is pressed, so the save fails. */
	@Test
	public void talkClockSaveThatFailsShowsTheError() throws Exception {
		Phone.write("a/talkgone/TalkClock.cfg", new byte[] {0x2b, 1, 0, 1, 0, 0x55, 0x3d, 0, 9});
		Phone.browse("a/talkgone/");
		Phone.choose("TalkClock.cfg");
		Phone.waitFor("TalkClock.cfg");
		new File(Phone.drives, "a/talkgone/TalkClock.cfg").delete();
		Phone.press("Сохранить");
		Phone.waitFor("Ошибка!");
	}

	@Test
	public void otherCfgSavesItsLastThreeBytes() throws Exception {
		byte[] before = {1, 2, 3, 4, 5, 6, 7};
		Phone.write("a/other/Player.cfg", before);
		Phone.browse("a/other/");
		Phone.choose("Player.cfg");
		Form form = (Form) Phone.waitFor("Редактор клавиш выхода");
		// The first choice shows byte 4 of the seven (value 5) as its selected index.
		assertEquals(5, ((ChoiceGroup) form.get(0)).getSelectedIndex());
		choose(form, 0, 20);
		choose(form, 2, 0);
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/other/Player.cfg", before);
		// Index 20 writes 2b into byte 4, index 0 writes 0 into byte 6, and byte 5 keeps 6.
		assertEquals("1 2 3 4 2b 6 0", Phone.bytes(after, 0, 7));
	}

	@Test
	public void otherCfgShowsTheErrorWhenItCannotBeReadOrSaved() throws Exception {
		Phone.write("a/othergone/Player.cfg", new byte[] {1, 2, 3, 4, 5, 6, 7});
		Phone.write("a/othergone/Short.cfg", new byte[] {1, 2});
		Phone.browse("a/othergone/");
		Phone.choose("Player.cfg");
		Phone.waitFor("Редактор клавиш выхода");
		new File(Phone.drives, "a/othergone/Player.cfg").delete();
		Phone.press("Сохранить");
		Phone.waitFor("Ошибка!");

		Phone.browse("a/othergone/");
		Phone.choose("Short.cfg");
		// Short.cfg has only two bytes, fewer than the three exit-key bytes, and opening it shows
		// the error alert.
		Phone.waitFor("Ошибка!");
	}
}
