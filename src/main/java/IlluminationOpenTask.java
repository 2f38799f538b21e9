/**
 * Runnable that builds an IlluminationConfigList on the editor's file list for its current path
 * plus the given name, passing false.
 */
final class IlluminationOpenTask implements Runnable
{
    private final MiniEdit editor;
    private final String path;

    IlluminationOpenTask(MiniEdit editor, String path)
    {
        this.editor = editor;
        this.path = path;
    }

    public void run()
    {
        new IlluminationConfigList(this.editor.fileList, MiniEdit.getCurrentPath(this.editor) + this.path, false);
    }
}
