/** Задача, вызывающая InformerForm.writeConfig(80) в отдельном потоке. */
final class InformerSaveTask80 implements Runnable {

    /**
     * @param form вызывающая форма.
     */
    InformerSaveTask80(InformerForm form) {
    }

    /**
     * The constructor argument is ignored; 80 is passed to writeConfig unchanged.
     */
    public final void run() {
        InformerForm.writeConfig(80);
    }
}
