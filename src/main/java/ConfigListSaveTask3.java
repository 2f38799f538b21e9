/**
 * Runnable that calls ConfigListScreen.saveSettings(3); the screen argument is ignored.
 */
final class ConfigListSaveTask3 implements Runnable {
	ConfigListSaveTask3(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(3);
	}
}
