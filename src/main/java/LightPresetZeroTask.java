/**
 * Runs ConfigListScreen.saveSettings(0); the screen argument is not kept.
 */
final class LightPresetZeroTask implements Runnable {
	LightPresetZeroTask(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveSettings(0);
	}
}
