/**
 * Builds a ConfigListScreen over the midlet's fileList for the current path joined with fileName,
 * passing true; run suits a Thread.
 */
final class OpenConfigListTask implements Runnable {
    private final String fileName;
    private final MiniEdit midlet;

    OpenConfigListTask(MiniEdit midlet, String fileName) {
        super();
        this.midlet = midlet;
        this.fileName = fileName;
    }

    public final void run() {
        new ConfigListScreen(this.midlet.fileList, MiniEdit.getCurrentPath(this.midlet) + this.fileName, true);
    }
}
