/**
 * Runs IlluminationConfigList.saveConfig on the thread this task is started on.
 */
final class ConfigSaveTask implements Runnable {

	private final IlluminationConfigList target;

	ConfigSaveTask(IlluminationConfigList target) {
		this.target = target;
	}

	public final void run() {
		IlluminationConfigList.saveConfig(target);
	}
}
