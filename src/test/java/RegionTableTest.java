/*
 * Checks the REGION_TABLE editor on the emulated phone. Each test starts from the same 96-byte
 * file and opens it from the folder list. It then edits one entry (a slot rectangle, a colour or
 * the font number) with keys and commands, and compares the saved bytes with the starting ones,
 * both the edited range and the bytes around it.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegionTableTest {
	/**
	 * The file's bytes as written before each test; Phone.saved waits until the file holds other
	 * bytes than these.
	 */
	private byte[] before;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** Slot n is (10 + n, 20)-(50, 60); colours 0x123456 and 0x010203; font 0x1f. */
	@Before
	public void open() throws Exception {
		// Each slot takes 8 bytes as four 16-bit values with the high byte first, so only the odd
		// offsets are set: slot 2 is 0 0c 0 14 0 32 0 3c.
		before = new byte[96];
		for (int n = 0; n < 10; n++) {
			before[1 + 8 * n] = (byte) (10 + n);
			before[3 + 8 * n] = 20;
			before[5 + 8 * n] = 50;
			before[7 + 8 * n] = 60;
		}
		// Colours take 84..86 and 88..90, high byte first; bytes 87 and 91..94 stay zero.
		before[84] = 0x12;
		before[85] = 0x34;
		before[86] = 0x56;
		before[88] = 1;
		before[89] = 2;
		before[90] = 3;
		before[95] = 0x1f;
		Phone.write("a/region/REGION_TABLE", before);
		Phone.browse("a/region/");
		Phone.choose("REGION_TABLE");
		Phone.waitFor("REGION_TABLE");
	}

	@Test
	public void slotRectangleIsMovedThenResized() throws Exception {
		Phone.choose("Передача данных: 12x20");
		Phone.waitFor(null);
		// RIGHT and DOWN move the whole rectangle by one, and FIRE switches to resizing. RIGHT,
		// RIGHT, UP then move only the far corner: x2 = 50+1+2 = 53 (0x35), y2 = 60+1-1 = 60
		// (0x3c). The second FIRE saves.
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.UP);
		Phone.key(Canvas.FIRE);
		byte[] after = Phone.saved("a/region/REGION_TABLE", before);
		assertEquals("d 0 15 0 35 0 3c", Phone.bytes(after, 17, 24));
		assertEquals(Phone.bytes(before, 0, 17), Phone.bytes(after, 0, 17));
		assertEquals(Phone.bytes(before, 24, 96), Phone.bytes(after, 24, 96));
		List list = (List) Phone.waitFor("REGION_TABLE");
		assertEquals("Передача данных: 13x21", list.getString(2));
	}

	@Test
	public void colourGoesThroughThePicker() throws Exception {
		Phone.choose("Цвет часов: 0x123456");
		Phone.waitFor(null);
		Phone.key(Canvas.RIGHT);
		Phone.press("OK");
		byte[] after = Phone.saved("a/region/REGION_TABLE", before);
		assertEquals("12 34 57", Phone.bytes(after, 84, 87));
		assertEquals(Phone.bytes(before, 0, 84), Phone.bytes(after, 0, 84));
		assertEquals(Phone.bytes(before, 87, 96), Phone.bytes(after, 87, 96));
		List list = (List) Phone.waitFor("REGION_TABLE");
		assertEquals("Цвет часов: 0x123457", list.getString(10));
	}

	@Test
	public void pickerStepScalesTheArrows() throws Exception {
		Phone.choose("Цвет обводки часов: 0x010203");
		Phone.waitFor(null);
		Phone.press("Установить шаг");
		Phone.waitFor("Установить шаг");
		Phone.select("20");
		Phone.press("Выбор");
		Phone.waitFor(null);
		// With step 20, the expected bytes take blue from 03 to 23 and green from 02 to 42, which
		// is one step and two steps of 0x20; red stays 01.
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.RIGHT);
		Phone.press("OK");
		byte[] after = Phone.saved("a/region/REGION_TABLE", before);
		assertEquals("1 42 23", Phone.bytes(after, 88, 91));
	}

	@Test
	public void fontNumberIsWrittenInHex() throws Exception {
		Phone.choose("Номер шрифта: 1f");
		Form form = (Form) Phone.waitFor("Номер шрифта");
		((TextField) form.get(0)).setString("2a");
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/region/REGION_TABLE", before);
		assertEquals("2a", Phone.bytes(after, 95, 96));
		assertEquals(Phone.bytes(before, 0, 95), Phone.bytes(after, 0, 95));
	}

	@Test
	public void fontThatIsNotHexKeepsTheFile() throws Exception {
		Phone.choose("Номер шрифта: 1f");
		Form form = (Form) Phone.waitFor("Номер шрифта");
		((TextField) form.get(0)).setString("zz");
		// A value that is not hex brings up the error alert and leaves every byte of the file as
		// it was.
		Phone.saveFails("Сохранить", "a/region/REGION_TABLE", before);
	}
}
