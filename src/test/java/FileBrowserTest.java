/*
 * Checks the file browser of the running MiniEdit against a small tree written before the tests.
 * It covers drive and folder listing, back navigation, the properties and text-view commands, the
 * about alert, and the error for an unsupported file type.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileBrowserTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// zeta.txt holds 19 bytes, the size the properties test looks for. inner.txt makes sub/
		// appear as a folder entry.
		Phone.write("a/browse/docs/zeta.txt", "hello, phone\nline 2".getBytes());
		Phone.write("a/browse/docs/readme.doc", new byte[3]);
		Phone.write("a/browse/docs/sub/inner.txt", new byte[0]);
	}

	@Test
	public void browsesDrivesFoldersAndBack() throws Exception {
		Phone.home();
		List drives = (List) Phone.current();
		assertEquals(1, drives.size());
		assertEquals("a/", drives.getString(0));
		List docs = Phone.browse("a/browse/docs/");
		// The parent entry comes first, then folders, then the two files in either order.
		assertEquals("..", docs.getString(0));
		assertEquals("sub/", docs.getString(1));
		assertEquals(4, docs.size());
		// The two file names are put in order before comparing, so the check holds whichever order
		// the browser lists them in.
		assertEquals("readme.doc zeta.txt", docs.getString(2).compareTo(docs.getString(3)) < 0
				? docs.getString(2) + " " + docs.getString(3) : docs.getString(3) + " " + docs.getString(2));
		// Back goes up one level to a/browse/, and choosing .. there goes up again to a/.
		Phone.press("Назад");
		Phone.waitFor("a/browse/");
		Phone.choose("..");
		Phone.waitFor("a/");
	}

	@Test
	public void propertiesShowTheSize() throws Exception {
		Phone.browse("a/browse/docs/");
		Phone.select("zeta.txt");
		Phone.press("Свойства");
		Form f = (Form) Phone.waitFor("Свойства: zeta.txt");
		String text = "";
		// The size may sit in any StringItem, so all their texts are joined before searching.
		for (int i = 0; i < f.size(); i++)
			if (f.get(i) instanceof StringItem)
				text += ((StringItem) f.get(i)).getText();
		assertTrue(text, text.indexOf("Размер: " + "hello, phone\nline 2".getBytes().length) != -1);
	}

	@Test
	public void viewTextShowsTheContent() throws Exception {
		Phone.browse("a/browse/docs/");
		Phone.select("zeta.txt");
		Phone.press("Просмотр тектса");
		TextBox box = (TextBox) Phone.waitFor("Просмотр: zeta.txt");
		assertEquals("hello, phone\nline 2", box.getString());
	}

	@Test
	public void aboutShowsItsAlert() throws Exception {
		Phone.home();
		Phone.press("О программе");
		assertTrue(Phone.waitFor("Mini Edit") instanceof Alert);
	}

	@Test
	public void unsupportedFileShowsTheErrorAlert() throws Exception {
		Phone.browse("a/browse/docs/");
		Phone.choose("readme.doc");
		assertTrue(Phone.waitFor("Ошибка инициализации") instanceof Alert);
	}
}
