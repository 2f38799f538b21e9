/**
 * Opens a LightConfigForm on the path, appended directly to the editor's current directory.
 */
final class OpenFileTask3 implements Runnable
{
    private final MiniEdit editor;
    private final String path;

    OpenFileTask3(MiniEdit editor, String path)
    {
        this.editor = editor;
        this.path = path;
    }

    public void run()
    {
        new LightConfigForm(this.editor.fileList, MiniEdit.getCurrentPath(this.editor) + this.path);
    }
}
