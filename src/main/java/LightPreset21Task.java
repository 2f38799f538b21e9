/**
 * Runs ConfigListScreen.saveSettings(21); the screen argument is not kept.
 */
final class LightPreset21Task implements Runnable {
	LightPreset21Task(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(21);
	}
}
