/**
 * Runs ConfigListScreen.saveSettings(12); the screen argument is not kept.
 */
final class LightPreset12Task implements Runnable {
	LightPreset12Task(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(12);
	}
}
