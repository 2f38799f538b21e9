/**
 * Runnable that calls InformerForm.writeConfig(0); the form argument is ignored.
 */
final class InformerSaveTask0 implements Runnable {
	InformerSaveTask0(InformerForm form) {
	}

	public final void run() {
		InformerForm.writeConfig(0);
	}
}
