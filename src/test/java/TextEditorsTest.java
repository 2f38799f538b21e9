/*
 * Drives the Weather.ini and SyncTime.ini form editors and the *.lng viewer on the emulated phone.
 * Each test writes its own files into a folder that no other test uses. It opens them from the
 * file list and reads or edits the form's fields. For the editors it then compares the saved
 * bytes: both write their two key=value lines joined by a bare LF, with no line end after the
 * last, whether the source used LF or CRLF.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Weather.ini, SyncTime.ini and the *.lng viewer. */
public class TextEditorsTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void weatherOpensByNameAndByCommandAndSavesTwoLines() throws Exception {
		// The same name is in two folders: the first is opened by choosing it, and the second
		// through the folder screen's command, which reads a/Elf/system/Weather.ini.
		Phone.write("a/weather/Weather.ini", "ID=11111\nAutoUpdate=0".getBytes());
		Phone.write("a/Elf/system/Weather.ini", "ID=27612\nAutoUpdate=1".getBytes());
		Phone.browse("a/weather/");
		Phone.choose("Weather.ini");
		Form form = (Form) Phone.waitFor("Weather.ini");
		assertEquals("11111", ((TextField) form.get(1)).getString());
		Phone.press("Назад");
		Phone.waitFor("a/weather/");
		Phone.press("Отк. Weather.ini (dar1.3-2.x)");
		form = (Form) Phone.waitFor("Weather.ini");
		assertEquals("27612", ((TextField) form.get(1)).getString());
		((TextField) form.get(1)).setString("12345");
		((ChoiceGroup) form.get(2)).setSelectedIndex(0, false);
		// With the first choice cleared, the saved file reads AutoUpdate=0.
		Phone.press("Сохранить");
		byte[] after = Phone.saved("a/Elf/system/Weather.ini", "ID=27612\nAutoUpdate=1".getBytes());
		assertEquals("ID=12345\nAutoUpdate=0", new String(after));
	}

	@Test
	public void weatherReadsCrlfLinesAndRefusesOneLine() throws Exception {
		Phone.write("a/weathercr/Weather.ini", "ID=27612\r\nAutoUpdate=1\r\n".getBytes());
		// This file has only one line and no AutoUpdate line, so opening it shows the error alert
		// instead of the form.
		Phone.write("a/weathercr/weather.ini", "ID=27612".getBytes());
		Phone.browse("a/weathercr/");
		Phone.choose("Weather.ini");
		Form form = (Form) Phone.waitFor("Weather.ini");
		assertEquals("27612", ((TextField) form.get(1)).getString());
		// The field values come without the CR of the CRLF line ends, and AutoUpdate=1 selects the
		// first choice.
		assertTrue(((ChoiceGroup) form.get(2)).isSelected(0));
		Phone.press("Назад");
		Phone.waitFor("a/weathercr/");
		Phone.choose("weather.ini");
		Phone.waitFor("Ошибка!");
	}

	@Test
	public void syncTimeSavesServerAndZone() throws Exception {
		byte[] before = "Server=pool.ntp.org\nUTC=3".getBytes();
		Phone.write("a/sync/SyncTime.ini", before);
		Phone.browse("a/sync/");
		Phone.choose("SyncTime.ini");
		Form form = (Form) Phone.waitFor("SyncTime.ini");
		assertEquals("pool.ntp.org", ((TextField) form.get(1)).getString());
		((TextField) form.get(1)).setString("time.nist.gov");
		((TextField) form.get(2)).setString("-5");
		Phone.press("Сохранить");
		assertEquals("Server=time.nist.gov\nUTC=-5", new String(Phone.saved("a/sync/SyncTime.ini", before)));
	}

	@Test
	public void syncTimeOpensALongServerWithCrlfLines() throws Exception {
		byte[] before = "Server=0.europe.pool.ntp.org\r\nUTC=3\r\n".getBytes();
		Phone.write("a/synclong/SyncTime.ini", before);
		Phone.browse("a/synclong/");
		Phone.choose("SyncTime.ini");
		Form form = (Form) Phone.waitFor("SyncTime.ini");
		assertEquals("0.europe.pool.ntp.org", ((TextField) form.get(1)).getString());
		assertEquals("3", ((TextField) form.get(2)).getString());
		Phone.press("Сохранить");
		assertEquals("Server=0.europe.pool.ntp.org\nUTC=3", new String(Phone.saved("a/synclong/SyncTime.ini", before)));
	}

	@Test
	public void lngViewerShowsExactlyTheText() throws Exception {
		Phone.write("a/lng/ru.lng", "Привет мир".getBytes("UTF-16BE"));
		Phone.browse("a/lng/");
		Phone.choose("ru.lng");
		Form form = (Form) Phone.waitFor("Просмотр *.lng");
		long end = System.currentTimeMillis() + 5000;
		// The form may be shown before its text item is added, so this waits up to 5 seconds for
		// the first item.
		while (form.size() == 0 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertEquals("Привет мир", ((StringItem) form.get(0)).getText());
		Phone.press("Назад");
		Phone.waitFor("a/lng/");
	}
}
