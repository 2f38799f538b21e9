/**
 * Runnable that calls ConfigListScreen.saveSettings(15); the screen argument is ignored.
 */
final class ConfigListSaveTask15 implements Runnable {
	ConfigListSaveTask15(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(15);
	}
}
