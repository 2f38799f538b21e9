/**
 * Runs ConfigListScreen.saveSettings(9); the screen argument is not kept.
 */
final class LightPreset9Task implements Runnable {
	LightPreset9Task(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(9);
	}
}
