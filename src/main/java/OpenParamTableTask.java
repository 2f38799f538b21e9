/**
 * Builds a ParamTableForm with true, so the form reads and saves its fixed file path, returning to
 * the midlet's fileList.
 */
final class OpenParamTableTask implements Runnable {
    private final String fileName;
    private final MiniEdit midlet;

    OpenParamTableTask(MiniEdit midlet, String fileName) {
        super();
        this.midlet = midlet;
        this.fileName = fileName;
    }

    public final void run() {
        new ParamTableForm(this.midlet.fileList, MiniEdit.getCurrentPath(this.midlet) + this.fileName, true);
    }
}
