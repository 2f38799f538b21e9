import java.util.TimerTask;

/**
 * Задача таймера, дописывающая текущее содержимое окна просмотра.
 */
final class LngAppendTask extends TimerTask {

    /** Окно, в которое выполняется вывод. */
    private final LngViewer output;

    /**
     * @param viewer окно вывода.
     */
    LngAppendTask(LngViewer viewer) {
        this.output = viewer;
    }

    public final void run() {
        // This runs on the timer's thread each time the timer fires, not on the UI event thread.
        output.append(String.valueOf(output.content));
    }
}
