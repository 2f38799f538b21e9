/** Задача, вызывающая InformerForm.writeConfig(64) в отдельном потоке. */
final class InformerSaveTask64 implements Runnable {

    /**
     * @param form вызывающая форма.
     */
    InformerSaveTask64(InformerForm form) {
    }

    public final void run() {
        // The constructor argument is ignored; 64 is passed to writeConfig unchanged.
        InformerForm.writeConfig(64);
    }
}
