final class ConfigListOpenTask implements Runnable {
	private final String path;
	private final  MiniEdit parent;
	ConfigListOpenTask(final MiniEdit parentForm, final String path) {
		this.parent = parentForm;
		this.path = path;
	}
	public final void run() {
    	// The path is appended directly to MiniEdit.getCurrentPath(parent), with no separator added in
    	// between.
    	new ConfigListScreen(parent.fileList,  MiniEdit.getCurrentPath(parent) + path, false);
	}
}
