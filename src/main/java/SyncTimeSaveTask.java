/**
 * Runnable that passes its held form to SyncTimeForm.save when run.
 */
final class SyncTimeSaveTask implements Runnable
{
    private final SyncTimeForm target;

    SyncTimeSaveTask(SyncTimeForm target)
    {
        this.target = target;
    }

    public void run() {
        SyncTimeForm.save(this.target);
    }
}
