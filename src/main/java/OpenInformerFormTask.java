/**
 * Builds an InformerForm over the midlet's fileList for the current path joined with fileName,
 * passing true; run suits a Thread.
 */
final class OpenInformerFormTask implements Runnable {
    private final String fileName;
    private final MiniEdit midlet;

    OpenInformerFormTask(MiniEdit midlet, String fileName) {
        super();
        this.midlet = midlet;
        this.fileName = fileName;
    }

    public final void run() {
        new InformerForm(this.midlet.fileList, MiniEdit.getCurrentPath(this.midlet) + this.fileName, true);
    }
}
