/**
 * Runnable that builds a ParamTableForm from the editor's fileList and getCurrentPath plus path,
 * passing false as the third argument.
 */
final class ParamTableOpenTask implements Runnable
{
    private final MiniEdit editor;
    private final String path;

    ParamTableOpenTask(MiniEdit editor, String path)
    {
        this.editor = editor;
        this.path = path;
    }

    public void run()
    {
        new ParamTableForm(this.editor.fileList, MiniEdit.getCurrentPath(this.editor) + this.path, false);
    }
}
