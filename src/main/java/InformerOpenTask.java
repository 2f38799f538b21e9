/**
 * Runnable that builds an InformerForm for MiniEdit.getCurrentPath(parent) plus path, joined with
 * no separator, and false.
 */
final class InformerOpenTask implements Runnable {

	private final MiniEdit parent;
	private final String path;
	InformerOpenTask(final MiniEdit parentForm, final String path) {
		this.parent = parentForm;
		this.path = path;
	}
	public final void run() {
    	new InformerForm(parent.fileList,  MiniEdit.getCurrentPath(parent) + path, false);
	}
}
