/**
 * Runnable that calls ConfigListScreen.saveExitButtons; the screen argument is ignored.
 */
final class ConfigListExitKeysSaveTask implements Runnable {
	ConfigListExitKeysSaveTask(ConfigListScreen screen) {
	}

	public final void run() {
		ConfigListScreen.saveExitButtons();
	}
}
