/** Задача, вызывающая InformerForm.writeConfig(32) в отдельном потоке. */
final class SeekTask32 implements Runnable {

    /**
     * @param form вызывающая форма.
     */
    SeekTask32(InformerForm form) {
    }

    public final void run() {
        // The constructor argument is ignored; 32 is passed to writeConfig unchanged.
        InformerForm.writeConfig(32);
    }
}
