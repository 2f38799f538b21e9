/**
 * Runs ConfigListScreen.saveExitButtons on its own thread; the screen argument is not kept.
 */
final class LightReloadTask implements Runnable {
	LightReloadTask(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveExitButtons();
	}
}
