/**
 * Runnable that, when run, asks the given MiniEdit to change into the stored directory path.
 */
final class OpenDirTask implements Runnable {
	private final MiniEdit parent;
	private final String path; 

	OpenDirTask(final MiniEdit parentForm, final String path) {
		super();
		this.parent = parentForm;
		this.path = path;
	}
	public final void run() {
		parent.changeDirectory(path);
	}
}
