/**
 * Runs ConfigScreen.saveConfig on the thread this task is started on.
 */
final class ConfigSaveTask implements Runnable {

	private final ConfigScreen target;

	ConfigSaveTask(ConfigScreen target) {
		this.target = target;
	}

	public final void run() {
		ConfigScreen.saveConfig(target);
	}
}
