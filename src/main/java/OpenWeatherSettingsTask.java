/**
 * Builds a WeatherSettingsForm with true, so the form reads and saves its fixed Weather.ini path,
 * returning to the midlet's fileList.
 */
final class OpenWeatherSettingsTask implements Runnable {
    private final String fileName;
    private final MiniEdit midlet;

    OpenWeatherSettingsTask(MiniEdit midlet, String fileName) {
        super();
        this.midlet = midlet;
        this.fileName = fileName;
    }

    public final void run() {
        new WeatherSettingsForm(this.midlet.fileList, MiniEdit.getCurrentPath(this.midlet) + this.fileName, true);
    }
}
