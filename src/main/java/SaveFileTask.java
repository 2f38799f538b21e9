/**
 * Opens a KeyEditForm on the current path joined directly to the name, with no separator added.
 */
final class SaveFileTask implements Runnable {
	private final String name;
	private final MiniEdit editor;

	SaveFileTask(MiniEdit parent, String item) {
		editor = parent;
		name = item;
	}

	public final void run() {
		new KeyEditForm(editor.fileList, new StringBuffer().append(MiniEdit.getCurrentPath(editor)).append(name).toString());
	}
}
