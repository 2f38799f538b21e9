/*
 * Edits Illumination.cfg through the running MiniEdit. One test changes a key's colour on the
 * picker canvas and checks that only that record's colour bytes change. The other opens the
 * fixed-path file from the home screen and rewrites the three exit-key bytes at offsets 53 to 55.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class IlluminationTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * 56 bytes: three 8-byte records (key, -, red, green, blue, -, -, -), the first with key code
	 * 0 and so no list entry, then exit keys "Голосовая", "Центр", "0" in the last three bytes.
	 */
	static byte[] sample() {
		byte[] b = new byte[56];
		byte[] records = {0, 0, 1, 2, 3, 0, 0, 0, 0x2b, 0, 0x0c, 0x0d, 0x0e, 0, 0, 0, 0x3d, 0, 0x0a, 0x05, 0x03};
		System.arraycopy(records, 0, b, 0, records.length);
		b[53] = 0x2b;
		b[54] = 0x3d;
		return b;
	}

	@Test
	public void chosenKeyStoresItsOwnRecordsColour() throws Exception {
		byte[] before = sample();
		Phone.write("a/illumination/Illumination.cfg", before);
		Phone.browse("a/illumination/");
		Phone.choose("Illumination.cfg");
		List list = (List) Phone.waitFor("Illumination.cfg");
		// Two of the three entries come from the records with nonzero keys.
		assertEquals(3, list.size());
		Phone.choose("Клавиша: Центр");
		Phone.waitFor(null);
		Phone.press("Установить шаг");
		Phone.waitFor("Установить шаг");
		Phone.select("10");
		Phone.press("Выбор");
		Phone.waitFor(null);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.RIGHT);
		Phone.press("OK");
		byte[] after = Phone.saved("a/illumination/Illumination.cfg", before);
		// "Центр" is key 3d, the record at offset 16, so its colour sits at bytes 18 to 20 (0a 05
		// 03 before). The expected 0a 06 04 keeps red and raises green and blue, while record 2b's
		// bytes 10 to 12 stay as written.
		assertEquals("a 6 4", Phone.bytes(after, 18, 21));
		assertEquals(Phone.bytes(before, 0, 18), Phone.bytes(after, 0, 18));
		assertEquals(Phone.bytes(before, 21, 56), Phone.bytes(after, 21, 56));
	}

	@Test
	public void fixedPathCommandWritesTheExitKeys() throws Exception {
		byte[] before = sample();
		Phone.write("a/Elf/system/Illumination.cfg", before);
		Phone.home();
		Phone.press("Отк. Illumination.cfg (dar1.3-2.x)");
		Phone.waitFor("Illumination.cfg");
		Phone.choose("Клавиши выхода");
		Form form = (Form) Phone.waitFor("Клавиши выхода");
		// Byte 53 holds 2b, shown as index 20 of the first choice.
		assertEquals(20, ((ChoiceGroup) form.get(0)).getSelectedIndex());
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		((ChoiceGroup) form.get(2)).setSelectedIndex(25, true);
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/Elf/system/Illumination.cfg", before);
		// Index 1 writes 1 into byte 53, byte 54 keeps 3d, and index 25 writes 33 into byte 55.
		assertEquals("1 3d 33", Phone.bytes(after, 53, 56));
		assertEquals(Phone.bytes(before, 0, 53), Phone.bytes(after, 0, 53));
	}
}
