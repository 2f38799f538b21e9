final class LngViewTask implements Runnable {
	private final MiniEdit parent;
	private final String path;
	LngViewTask(final MiniEdit parentForm, final String path) {
		this.parent = parentForm;
		this.path = path;
	}
	public final void run() {
    	// The path is appended directly to MiniEdit.getCurrentPath(parent), with no separator added in
    	// between.
    	new LngViewer(parent.fileList,  MiniEdit.getCurrentPath(parent) + path);
	}
}
