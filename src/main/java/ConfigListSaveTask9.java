/**
 * Runnable that calls ConfigListScreen.saveSettings(9); the screen argument is ignored.
 */
final class ConfigListSaveTask9 implements Runnable {
	ConfigListSaveTask9(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(9);
	}
}
