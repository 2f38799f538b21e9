/** Задача, вызывающая InformerForm.saveAlignments() в отдельном потоке. */
final class InformerExitKeysSaveTask implements Runnable {

    /**
     * @param form вызывающая форма.
     */
    InformerExitKeysSaveTask(InformerForm form) {
    }

    /**
     * The form passed to the constructor is not kept; the static call needs no instance.
     */
    public final void run() {
        InformerForm.saveAlignments();
    }
}
