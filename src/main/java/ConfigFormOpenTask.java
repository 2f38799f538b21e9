/**
 * Runnable that opens a ConfigForm on the editor's file list for the editor's current path joined
 * with the given path.
 */
final class ConfigFormOpenTask implements Runnable
{
    private final MiniEdit editor;
    private final String path;

    ConfigFormOpenTask(MiniEdit editor, String path)
    {
        this.editor = editor;
        this.path = path;
    }

    public void run()
    {
        new ConfigForm(this.editor.fileList, MiniEdit.getCurrentPath(this.editor) + this.path);
    }
}
