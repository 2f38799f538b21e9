/**
 * Runnable that passes its held form to LightConfigForm.saveConfig when run.
 */
final class LightConfigSaveTask implements Runnable
{
    private final LightConfigForm target;

    LightConfigSaveTask(LightConfigForm target)
    {
        this.target = target;
    }

    public void run() {
        LightConfigForm.saveConfig(this.target);
    }
}
