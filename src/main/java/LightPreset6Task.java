/**
 * Runs ConfigListScreen.saveSettings(6); the screen argument is not kept.
 */
final class LightPreset6Task implements Runnable {
	LightPreset6Task(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(6);
	}
}
