/** Задача, вызывающая InformerForm.writeConfig(32) в отдельном потоке. */
final class InformerSaveTask32 implements Runnable {

    /**
     * @param form вызывающая форма.
     */
    InformerSaveTask32(InformerForm form) {
    }

    public final void run() {
        // The constructor argument is ignored; 32 is passed to writeConfig unchanged.
        InformerForm.writeConfig(32);
    }
}
