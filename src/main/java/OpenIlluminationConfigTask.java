/**
 * Builds an IlluminationConfigList over the midlet's fileList for the current path joined with
 * fileName, passing true; run can go to a Thread.
 */
final class OpenIlluminationConfigTask implements Runnable {
    private final String fileName;
    private final MiniEdit midlet;

    OpenIlluminationConfigTask(MiniEdit midlet, String fileName) {
        super();
        this.midlet = midlet;
        this.fileName = fileName;
    }

    public final void run() {
        new IlluminationConfigList(this.midlet.fileList, MiniEdit.getCurrentPath(this.midlet) + this.fileName, true);
    }
}
