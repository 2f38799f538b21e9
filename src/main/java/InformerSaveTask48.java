/** Задача, вызывающая InformerForm.writeConfig(48) в отдельном потоке. */
final class InformerSaveTask48 implements Runnable {

    /**
     * @param form вызывающая форма.
     */
    InformerSaveTask48(InformerForm form) {
    }

    public final void run() {
        // The constructor argument is ignored; 48 is passed to writeConfig unchanged.
        InformerForm.writeConfig(48);
    }
}
