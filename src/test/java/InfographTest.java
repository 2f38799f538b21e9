/*
 * Edits Infograph.cfg, which holds nine 3-byte records followed by three exit-key bytes, through
 * the running MiniEdit. One test edits a page's flag and position and checks that only its three
 * bytes change. The other opens the fixed-path file from the home screen and rewrites the exit
 * keys.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class InfographTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** Nine enabled records (x = 10 + page, y = 40), then exit keys "Голосовая", "Центр", "0". */
	static byte[] sample() {
		byte[] b = new byte[30];
		for (int page = 0; page < 9; page++) {
			b[3 * page] = 1;
			b[3 * page + 1] = (byte) (10 + page);
			b[3 * page + 2] = 40;
		}
		b[27] = 0x2b;
		b[28] = 0x3d;
		return b;
	}

	@Test
	public void pageSavesItsThreeBytes() throws Exception {
		byte[] before = sample();
		Phone.write("a/infograph/Infograph.cfg", before);
		Phone.browse("a/infograph/");
		Phone.choose("Infograph.cfg");
		Phone.waitFor("Infograph.cfg");
		// BlueTooth is the fourth record, bytes 9 to 11, holding 1, 13 and 40 before the edit.
		Phone.choose("BlueTooth");
		Form form = (Form) Phone.waitFor("BlueTooth");
		((ChoiceGroup) form.get(0)).setSelectedIndex(0, false);
		Phone.pressItem(form, form.get(1));
		Phone.waitFor(null);
		// LEFT and UP move the position from 13x40 to 12x39, which is saved as c and 27.
		Phone.key(Canvas.LEFT);
		Phone.key(Canvas.UP);
		Phone.press("OK");
		Phone.press("OK");
		form = (Form) Phone.waitFor("BlueTooth");
		assertEquals("Позиция: 12x39", ((StringItem) form.get(1)).getText());
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/infograph/Infograph.cfg", before);
		assertEquals("0 c 27", Phone.bytes(after, 9, 12));
		// Clearing the first choice turns byte 9 from 1 to 0, and no other record changes.
		assertEquals(Phone.bytes(before, 0, 9), Phone.bytes(after, 0, 9));
		assertEquals(Phone.bytes(before, 12, 30), Phone.bytes(after, 12, 30));
	}

	@Test
	public void fixedPathCommandWritesTheExitKeys() throws Exception {
		byte[] before = sample();
		Phone.write("a/Elf/system/Infograph.cfg", before);
		Phone.home();
		// The command labelled Infograph.ini opens the a/Elf/system/Infograph.cfg written above.
		Phone.press("Отк. Infograph.ini (dar1.3-2.x)");
		Phone.waitFor("Infograph.cfg");
		Phone.choose("Кнопки выхода");
		Form form = (Form) Phone.waitFor("Клавиши выхода");
		assertEquals(26, ((ChoiceGroup) form.get(1)).getSelectedIndex());
		((ChoiceGroup) form.get(0)).setSelectedIndex(12, true);
		((ChoiceGroup) form.get(2)).setSelectedIndex(27, true);
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/Elf/system/Infograph.cfg", before);
		// Index 12 writes e into byte 27, byte 28 keeps 3d (index 26 above), and index 27 writes
		// 3f into byte 29.
		assertEquals("e 3d 3f", Phone.bytes(after, 27, 30));
		assertEquals(Phone.bytes(before, 0, 27), Phone.bytes(after, 0, 27));
	}
}
