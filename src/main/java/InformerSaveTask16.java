/** Задача, вызывающая InformerForm.writeConfig(16) в отдельном потоке. */
final class InformerSaveTask16 implements Runnable {

    /**
     * @param form вызывающая форма.
     */
    InformerSaveTask16(InformerForm form) {
    }

    public final void run() {
        // The constructor argument is ignored; 16 is passed to writeConfig unchanged.
        InformerForm.writeConfig(16);
    }
}
