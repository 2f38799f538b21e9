final class WeatherSettingsOpenTask implements Runnable {
	private final MiniEdit parent;
	private final String path;
	WeatherSettingsOpenTask(final MiniEdit parentForm, final String path) {
		this.parent = parentForm;
		this.path = path;
	}
	public final void run() {
    	// The path is appended directly to MiniEdit.getCurrentPath(parent), with no separator added in
    	// between.
    	new WeatherSettingsForm(parent.fileList, MiniEdit.getCurrentPath(parent) + path, false);
	}
}
