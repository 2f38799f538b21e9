/*
 * Edits Informer.cfg through the running MiniEdit; the file is 99 bytes, six 16-byte sections
 * followed by three exit-key bytes. One test edits every item of the "Сигнал" section, including
 * colour and position through their canvases, and checks that only bytes 32 to 47 change. Another
 * checks that an empty field keeps the file unchanged and that a 98-byte file is not opened. The
 * last rewrites the exit keys of the fixed-path file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class InformerTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** Six equal 16-byte sections, then exit keys "Голосовая", "Центр" and "0". */
	static byte[] sample() {
		byte[] b = new byte[99];
		byte[] section = {1, 0, 10, 20, 72, 2, 0x1f, 1, 0x11, 0x22, 0x33, 0x0a, 0x44, 0x55, 0x66, 0x0b};
		for (int s = 0; s < 6; s++)
			System.arraycopy(section, 0, b, 16 * s, 16);
		b[96] = 0x2b;
		b[97] = 0x3d;
		return b;
	}

	@Test
	public void sectionFormWritesItsSixteenBytes() throws Exception {
		byte[] before = sample();
		Phone.write("a/informer/Informer.cfg", before);
		Phone.browse("a/informer/");
		Phone.choose("Informer.cfg");
		Phone.waitFor("Informer.cfg");
		// "Сигнал" is the third section, bytes 32 to 47.
		Phone.choose("Сигнал");
		Form form = (Form) Phone.waitFor("Сигнал");
		Phone.pressItem(form, form.get(7));
		Phone.waitFor(null);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.RIGHT);
		Phone.press("OK");
		form = (Form) Phone.waitFor("Сигнал");
		// Two RIGHT presses on the picker raise the third colour byte from 33 to 35; the text
		// colour is bytes 8 to 10 of the section.
		assertEquals("Цвет текста: 112235", ((StringItem) form.get(7)).getText());
		Phone.pressItem(form, form.get(1));
		Phone.waitFor(null);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.DOWN);
		Phone.press("OK");
		Phone.press("OK");
		form = (Form) Phone.waitFor("Сигнал");
		// Position bytes 2 and 3 move from 10x20 to 11x21.
		assertEquals("Позиция: 11x21", ((StringItem) form.get(1)).getText());
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		((ChoiceGroup) form.get(2)).setSelectedIndex(1, true);
		((ChoiceGroup) form.get(3)).setSelectedIndex(2, true);
		((TextField) form.get(4)).setString("7");
		((TextField) form.get(5)).setString("2a");
		((ChoiceGroup) form.get(6)).setSelectedIndex(3, true);
		((TextField) form.get(8)).setString("c");
		((TextField) form.get(10)).setString("d");
		Phone.press("OK");
		byte[] after = Phone.saved("a/informer/Informer.cfg", before);
		// The save keeps the file at 99 bytes.
		assertEquals(99, after.length);
		// Text fields are read as hex, so "2a" gives 2a and "c" gives 0c. Field 4 gives byte 5,
		// field 5 byte 6, choice 6 byte 7, and fields 8 and 10 bytes 11 and 15. Choice 0 gives
		// byte 1, and byte 4 goes from 48 to 21 once the choices at items 2 and 3 change.
		assertEquals("1 1 b 15 21 7 2a 3 11 22 35 c 44 55 66 d", Phone.bytes(after, 32, 48));
		assertEquals(Phone.bytes(before, 0, 32), Phone.bytes(after, 0, 32));
		assertEquals(Phone.bytes(before, 48, 99), Phone.bytes(after, 48, 99));
	}

	@Test
	public void emptySpacingKeepsTheFileAndAWrongSizeIsNotOpened() throws Exception {
		byte[] before = sample();
		Phone.write("a/informerbad/Informer.cfg", before);
		// informer.cfg differs from Informer.cfg only in case and has 98 bytes, one short of the
		// sample's size.
		Phone.write("a/informerbad/informer.cfg", new byte[98]);
		Phone.browse("a/informerbad/");
		Phone.choose("Informer.cfg");
		Phone.waitFor("Informer.cfg");
		Phone.choose("Дата");
		Form form = (Form) Phone.waitFor("Дата");
		((TextField) form.get(4)).setString("");
		// An empty field 4 in the "Дата" section makes the save fail, and the file keeps its
		// bytes.
		Phone.saveFails("OK", "a/informerbad/Informer.cfg", before);

		List folder = Phone.browse("a/informerbad/");
		Phone.choose("informer.cfg");
		// After a second the folder list must still be shown, because the wrong-size file opens no
		// screen.
		Thread.sleep(1000);
		assertSame(folder, Phone.current());
	}

	@Test
	public void fixedPathCommandWritesTheExitKeys() throws Exception {
		byte[] before = sample();
		Phone.write("a/Elf/system/Informer.cfg", before);
		Phone.home();
		Phone.press("Отк. Informer.cfg (dar1.3-2.x)");
		Phone.waitFor("Informer.cfg");
		Phone.choose("Кнопки выхода");
		Form form = (Form) Phone.waitFor("Клавиши выхода");
		// Byte 96 holds 2b, shown as "Голосовая" in choice 1.
		assertEquals("Голосовая", ((ChoiceGroup) form.get(1)).getString(((ChoiceGroup) form.get(1)).getSelectedIndex()));
		((ChoiceGroup) form.get(1)).setSelectedIndex(16, true);
		((ChoiceGroup) form.get(3)).setSelectedIndex(27, true);
		Phone.press("OK");
		byte[] after = Phone.saved("a/Elf/system/Informer.cfg", before);
		// Index 16 writes 14 into byte 96, byte 97 keeps 3d, and index 27 writes 3f into byte 98.
		assertEquals("14 3d 3f", Phone.bytes(after, 96, 99));
		assertEquals(Phone.bytes(before, 0, 96), Phone.bytes(after, 0, 96));
	}
}
