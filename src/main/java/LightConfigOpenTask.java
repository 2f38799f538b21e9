/**
 * Runnable that builds a LightConfigForm from the editor's fileList and MiniEdit.getCurrentPath
 * plus path, with no separator.
 */
final class LightConfigOpenTask implements Runnable
{
    private final MiniEdit editor;
    private final String path;

    LightConfigOpenTask(MiniEdit editor, String path)
    {
        this.editor = editor;
        this.path = path;
    }

    public void run()
    {
        new LightConfigForm(this.editor.fileList, MiniEdit.getCurrentPath(this.editor) + this.path);
    }
}
