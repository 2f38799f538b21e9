/** Задача, сохраняющая форму параметров в отдельном потоке. */
final class ParamTableSaveTask implements Runnable {

    /** Форма, данные которой сохраняются. */
    private final ParamTableForm owner;

    /**
     * @param form форма параметров.
     */
    ParamTableSaveTask(ParamTableForm form) {
        this.owner = form;
    }

    public final void run() {
        // The save runs on its own thread, so the command handler returns at once.
        ParamTableForm.save(owner);
    }
}
