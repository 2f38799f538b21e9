/**
 * Runnable that saves the selected SettingsList entry by passing its offset and settings to
 * SettingsList.save.
 */
final class SettingsListSaveTask implements Runnable {
	SettingsListSaveTask(final SettingsList parentForm) {
	}
	public final void run() {
		SettingsList.save(SettingsList.getOffset(SettingsList.getSelected()),
				SettingsList.getSettings(SettingsList.getSelected()));
	}
}
