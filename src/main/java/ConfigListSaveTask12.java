/**
 * Runnable that calls ConfigListScreen.saveSettings(12); the screen argument is ignored.
 */
final class ConfigListSaveTask12 implements Runnable {
	ConfigListSaveTask12(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(12);
	}
}
