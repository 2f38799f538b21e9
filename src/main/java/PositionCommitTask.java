/**
 * Runnable that passes PositionCanvas.getActionCode() and 0 to performAction; the canvas argument
 * is ignored.
 */
final class PositionCommitTask implements Runnable {
	PositionCommitTask(PositionCanvas canvas) {
	}

	public final void run() {
		PositionCanvas.performAction(PositionCanvas.getActionCode(), 0);
	}
}
