/**
 * Runs ConfigListScreen.saveSettings(24); the screen argument is not kept.
 */
final class LightPreset24Task implements Runnable {
	LightPreset24Task(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(24);
	}
}
