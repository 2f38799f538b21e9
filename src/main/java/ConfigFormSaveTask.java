/**
 * Задача, сохраняющая настройки формы в отдельном потоке.
 */
final class ConfigFormSaveTask implements Runnable {

    /** Форма, настройки которой сохраняются. */
    private final ConfigForm owner;

    /**
     * @param form форма настроек.
     */
    ConfigFormSaveTask(ConfigForm form) {
        this.owner = form;
    }

    public final void run() {
        // The save runs on its own thread, so the command handler returns at once.
        ConfigForm.saveConfig(owner);
    }
}
