/**
 * Runs InformerForm.writeConfig(0); the form argument is not kept.
 */
final class ResetTask implements Runnable {
	ResetTask(InformerForm form) {
	}

	public final void run() {
		InformerForm.writeConfig(0);
	}
}
