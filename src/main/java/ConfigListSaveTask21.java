/**
 * Runnable that calls ConfigListScreen.saveSettings(21); the screen argument is ignored.
 */
final class ConfigListSaveTask21 implements Runnable {
	ConfigListSaveTask21(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(21);
	}
}
