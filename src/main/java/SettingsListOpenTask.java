final class SettingsListOpenTask implements Runnable {
    private final MiniEdit midlet;

    SettingsListOpenTask(MiniEdit midlet) {
        super();
        this.midlet = midlet;
    }

    /**
     * The screen takes the path that MiniEdit stores in selectedPath before this thread starts.
     */
    public final void run() {
        new SettingsList(this.midlet.fileList, this.midlet.selectedPath);
    }
}
