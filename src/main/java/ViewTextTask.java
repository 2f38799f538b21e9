/**
 * Runs editor.viewText for the chosen name on a separate thread.
 */
final class ViewTextTask implements Runnable {
	private final String name;
	private final MiniEdit editor;

	ViewTextTask(MiniEdit parent, String item) {
		editor = parent;
		name = item;
	}

	public final void run() {
		editor.viewText(name);
	}
}
