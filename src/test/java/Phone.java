import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts MiniEdit once per test JVM in the headless MicroEmulator, with the arguments of the
 * README's start command, and drives its screens as a user would: soft keys, list choices and keys.
 */
final class Phone {
	/** The folder that holds the emulated phone's drives: a/ is drive a/. */
	static File drives;

	static synchronized void start() throws Exception {
		if (drives != null)
			return;
		File home = File.createTempFile("miniedit", "home");
		home.delete();
		drives = new File(home, ".microemulator/filesystem");
		new File(drives, "a").mkdirs();
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.awt.headless", "true");
		Thread emulator = new Thread(new Runnable() {
			public void run() {
				Headless.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem",
						"--appclassloader", "system", "MiniEdit"});
			}
		});
		emulator.setDaemon(true);
		emulator.start();
		waitFor("/");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		if (MIDletBridge.getMIDletAccess() == null || display() == null)
			return null;
		return display().getCurrent();
	}

	/** Waits until a screen with this title (null for a canvas) is shown, and returns it. */
	static Displayable waitFor(String title) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Displayable d = current();
			if (d != null && (title == null ? d.getTitle() == null : title.equals(d.getTitle())))
				return d;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("expected screen \"" + title + "\", shown: "
						+ (d == null ? null : d.getClass().getName() + " \"" + d.getTitle() + "\""));
			Thread.sleep(20);
		}
	}

	/** Shows the drive list again, going up one folder at a time with Back. */
	static void home() throws Exception {
		MiniEdit midlet = (MiniEdit) MIDletBridge.getCurrentMIDlet();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			List list = midlet.fileList;
			// A save that is still running may show its editor again, so this repeats.
			if (current() != list) {
				display().setCurrent(list);
				Thread.sleep(100);
			} else if (list.getTitle().equals("/")) {
				return;
			} else {
				press("Назад");
				while (midlet.fileList == list && System.currentTimeMillis() < end)
					Thread.sleep(20);
			}
		}
		throw new AssertionError("the drive list is not shown");
	}

	/** From the drive list, opens each folder of a path such as "a/Elf/" in turn. */
	static List browse(String path) throws Exception {
		home();
		String shown = "";
		int start = 0;
		for (int end = path.indexOf('/'); end != -1; end = path.indexOf('/', start)) {
			choose(path.substring(start, end + 1));
			shown = path.substring(0, end + 1);
			waitFor(shown);
			start = end + 1;
		}
		return (List) current();
	}

	/** Runs the action on the emulator's event thread, after the events queued before it. */
	static void onEventThread(final Runnable action) throws InterruptedException {
		final boolean[] done = {false};
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				action.run();
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 10000;
			while (!done[0] && System.currentTimeMillis() < end)
				done.wait(100);
		}
	}

	/** Presses the soft-key command with this label on the screen shown. */
	static void press(String label) throws InterruptedException {
		final Displayable d = current();
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			final Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				onEventThread(new Runnable() {
					public void run() {
						display().commandAction(c, d);
					}
				});
				return;
			}
		}
		throw new AssertionError("no command \"" + label + "\" on \"" + d.getTitle() + "\"");
	}

	/** Presses the key of a game action, such as Canvas.FIRE, on the screen shown. */
	static void key(int gameAction) throws InterruptedException {
		display().keyPressed(Canvas.FIRE == gameAction ? -5 : ((Canvas) current()).getKeyCode(gameAction));
		onEventThread(new Runnable() {
			public void run() {
			}
		});
	}

	/** Moves the selection of the list shown to this entry. */
	static void select(String entry) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				list.setSelectedIndex(i, true);
				return;
			}
		}
		throw new AssertionError("no entry \"" + entry + "\" in \"" + list.getTitle() + "\"");
	}

	/** Moves the list's selection to this entry and presses FIRE. */
	static void choose(String entry) throws InterruptedException {
		select(entry);
		key(Canvas.FIRE);
	}

	/** Moves the form's focus to this item, as the arrow keys would, and presses FIRE. */
	static void pressItem(Form form, Item item) throws Exception {
		Field focus = Form.class.getDeclaredField("focusItemIndex");
		focus.setAccessible(true);
		for (int i = 0; i < form.size(); i++)
			if (form.get(i) == item)
				focus.setInt(form, i);
		key(Canvas.FIRE);
	}

	static void write(String path, byte[] data) throws IOException {
		File f = new File(drives, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/** The file's bytes; none while a save has deleted it and not yet made it again. */
	static byte[] read(String path) throws IOException {
		File f = new File(drives, path);
		byte[] data = new byte[(int) f.length()];
		try {
			FileInputStream in = new FileInputStream(f);
			in.read(data);
			in.close();
		} catch (FileNotFoundException e) {
			return new byte[0];
		}
		return data;
	}

	/** The bytes from..to-1 of data, as unsigned values, for comparing with expected values. */
	static String bytes(byte[] data, int from, int to) {
		StringBuffer sb = new StringBuffer();
		for (int i = from; i < to; i++)
			sb.append(i == from ? "" : " ").append(Integer.toHexString(data[i] & 0xff));
		return sb.toString();
	}

	/** Presses the save command; the error alert shows and the file keeps its bytes. */
	static void saveFails(String command, String path, byte[] before) throws Exception {
		press(command);
		waitFor("Ошибка!");
		assertArrayEquals(before, read(path));
	}

	/** Waits until a save has rewritten the file with other bytes than before, and returns them. */
	static byte[] saved(String path, byte[] before) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		byte[] now = read(path);
		while ((now.length == 0 || Arrays.equals(now, before)) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			now = read(path);
		}
		Thread.sleep(50);
		return read(path);
	}
}
