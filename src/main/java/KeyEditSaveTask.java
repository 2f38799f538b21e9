/**
 * Runnable that calls KeyEditForm.save on the held form when run.
 */
final class KeyEditSaveTask implements Runnable
{
    private final KeyEditForm target;

    KeyEditSaveTask(KeyEditForm target)
    {
        this.target = target;
    }

    public void run() {
        KeyEditForm.save(this.target);
    }
}
