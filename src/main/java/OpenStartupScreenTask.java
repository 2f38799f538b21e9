final class OpenStartupScreenTask implements Runnable {
    private final MiniEdit midlet;

    OpenStartupScreenTask(MiniEdit midlet) {
        super();
        this.midlet = midlet;
    }

    /**
     * This screen takes the midlet's display instead of a file path.
     */
    public final void run() {
        new SettingsList(this.midlet.mainList, this.midlet.display);
    }
}
