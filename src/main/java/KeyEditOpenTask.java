/**
 * Runnable that opens a KeyEditForm on the editor's fileList for its current path with the item
 * name appended.
 */
final class KeyEditOpenTask implements Runnable {
	private final String name;
	private final MiniEdit editor;

	KeyEditOpenTask(MiniEdit parent, String item) {
		editor = parent;
		name = item;
	}

	public final void run() {
		new KeyEditForm(editor.fileList, new StringBuffer().append(MiniEdit.getCurrentPath(editor)).append(name).toString());
	}
}
