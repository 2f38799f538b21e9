/**
 * Runnable that calls ConfigListScreen.saveSettings(0); the screen argument is ignored.
 */
final class ConfigListSaveTask0 implements Runnable {
	ConfigListSaveTask0(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(0);
	}
}
