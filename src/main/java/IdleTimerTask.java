import java.util.TimerTask;

/**
 * Forwards every timer tick to editor.openRoot.
 */
final class IdleTimerTask extends TimerTask {
	private final MiniEdit editor;

	IdleTimerTask(MiniEdit parent) {
		editor = parent;
	}

	public final void run() {
		editor.openRoot();
	}
}
