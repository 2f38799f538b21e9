final class OpenFileTask2 implements Runnable {
	private final String path;
	private final  MiniEdit parent;
	OpenFileTask2(final MiniEdit parentForm, final String path) {
		this.parent = parentForm;
		this.path = path;
	}
	public final void run() {
    	// The path is appended directly to MiniEdit.getCurrentPath(parent), with no separator added in
    	// between.
    	new ConfigListScreen(parent.fileList,  MiniEdit.getCurrentPath(parent) + path, false);
	}
}
