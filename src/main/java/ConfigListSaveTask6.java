/**
 * Runnable that calls ConfigListScreen.saveSettings(6); the screen argument is ignored.
 */
final class ConfigListSaveTask6 implements Runnable {
	ConfigListSaveTask6(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(6);
	}
}
