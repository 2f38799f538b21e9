/**
 * Runs ConfigListScreen.saveSettings(3); the screen argument is not kept.
 */
final class LightPreset3Task implements Runnable {
	LightPreset3Task(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(3);
	}
}
