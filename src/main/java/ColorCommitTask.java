/**
 * Runnable that passes the canvas and its current mode to ColorPickerCanvas.runMode with 0.
 */
final class ColorCommitTask implements Runnable {
	private final ColorPickerCanvas canvas;

	ColorCommitTask(ColorPickerCanvas col) {
		canvas = col;
	}

	public final void run() {
		ColorPickerCanvas.runMode(canvas, ColorPickerCanvas.getMode(canvas), 0);
	}
}
