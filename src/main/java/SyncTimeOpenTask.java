/**
 * Runnable that opens a SyncTimeForm on the editor's fileList for its current path with path
 * appended, no separator.
 */
final class SyncTimeOpenTask implements Runnable {
	private final String path;

	private final MiniEdit editor;

	SyncTimeOpenTask(MiniEdit editor, String path) {
		this.editor = editor;
		this.path = path;
	}

	public final void run() {
		new SyncTimeForm(editor.fileList, new StringBuffer().append(MiniEdit.getCurrentPath(editor)).append(path).toString());
	}

}
