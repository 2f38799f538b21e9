/**
 * Runnable that calls ConfigListScreen.saveSettings(18); the screen argument is ignored.
 */
final class ConfigListSaveTask18 implements Runnable {
	ConfigListSaveTask18(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(18);
	}
}
