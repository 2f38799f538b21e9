/**
 * Runnable that calls ConfigListScreen.saveSettings(24); the screen argument is ignored.
 */
final class ConfigListSaveTask24 implements Runnable {
	ConfigListSaveTask24(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(24);
	}
}
