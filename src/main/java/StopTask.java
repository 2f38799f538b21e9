/** Задача, вызывающая InformerForm.saveAlignments() в отдельном потоке. */
final class StopTask implements Runnable {

    /**
     * @param form вызывающая форма.
     */
    StopTask(InformerForm form) {
    }

    /**
     * The form passed to the constructor is not kept; the static call needs no instance.
     */
    public final void run() {
        InformerForm.saveAlignments();
    }
}
