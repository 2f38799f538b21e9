/*
 * Presses Exit on the home screen and checks that the emulator switches back to its launcher.
 */
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** Runs last: after Exit the emulator's launcher takes the MIDlet's place. */
public class ExitTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.home();
		Phone.press("Выход");
		// Polls every 20 ms for up to 10 seconds, because the switch may not be immediate.
		long end = System.currentTimeMillis() + 10000;
		while (MIDletBridge.getCurrentMIDlet() instanceof MiniEdit && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
