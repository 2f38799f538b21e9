/**
 * Задача, открывающая выбранный файл в отдельном потоке.
 */
final class OpenGainTableTask implements Runnable {

    /** Редактор, из которого открывается файл. */
    private final MiniEdit editor;

    /** Имя открываемого файла. */
    private final String path;

    /**
     * @param editor редактор.
     * @param path имя файла.
     */
    OpenGainTableTask(MiniEdit editor, String path) {
        this.editor = editor;
        this.path = path;
    }

    /**
     * Открывает экран для файла, путь к которому складывается из текущего пути редактора и имени файла.
     */
    public final void run() {
        // The name is appended to the current path with no separator added. This runs off the
        // event thread, so opening does not block the UI.
        new GainTableScreen(editor.fileList, new StringBuffer().append(MiniEdit.getCurrentPath(editor)).append(path).toString(),
            true);
    }
}
