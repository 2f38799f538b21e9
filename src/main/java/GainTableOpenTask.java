/**
 * Runnable that opens a GainTableScreen on the editor's file list for its current path plus the
 * given name, with the flag false.
 */
final class GainTableOpenTask implements Runnable
{
    private final MiniEdit editor;
    private final String path;

    GainTableOpenTask(MiniEdit editor, String path)
    {
        this.editor = editor;
        this.path = path;
    }

    public void run()
    {
        new GainTableScreen(this.editor.fileList, MiniEdit.getCurrentPath(this.editor) + this.path, false);
    }
}
