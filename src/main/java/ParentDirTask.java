final class ParentDirTask implements Runnable {
	private final MiniEdit parent;
	ParentDirTask(final MiniEdit parentForm) {
		this.parent = parentForm;
	}
	public final void run() {
		// Asks changeDirectory for "..", the parent directory in path terms.
		parent.changeDirectory("..");
	}
}
