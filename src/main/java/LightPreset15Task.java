/**
 * Runs ConfigListScreen.saveSettings(15); the screen argument is not kept.
 */
final class LightPreset15Task implements Runnable {
	LightPreset15Task(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(15);
	}
}
