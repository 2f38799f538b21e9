/**
 * Runs ConfigListScreen.saveSettings(18); the screen argument is not kept.
 */
final class LightPreset18Task implements Runnable {
	LightPreset18Task(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(18);
	}
}
