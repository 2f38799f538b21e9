import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

/**
 * Shows a *.lng file decoded as UTF-16BE. The static display must be assigned before construction,
 * because the constructor ends with setCurrent.
 */
public final class LngViewer extends Form implements CommandListener {
	/**
	 * Parent form.
	 */
	private List parentList;
	private InputStream input;
	private FileConnection fc;
	private String path;
	private InputStreamReader reader;
	char[] content;

	public LngViewer(final List parentForm, final String path) {
		super("Просмотр *.lng");
		this.path = path;
		parentList = parentForm;
		addCommand(MiniEdit.backCommand);
		addCommand(MiniEdit.okCommand);
		setCommandListener(this);
		try {
			fc = (FileConnection) Connector.open("file:///" + this.path, Connector.READ);
			input = fc.openInputStream();
			// The file size is a long, so it is cast to int. UTF-16BE takes two bytes a character, so
			// the array and the read hold half as many characters as the file has bytes.
			final int length = (int) fc.fileSize();
			reader = new InputStreamReader(input, "UTF-16BE");
			content = new char[length / 2];
			reader.read(content, 0, length / 2);
			// The task runs once, 2000 ms from now, on MiniEdit's shared timer.
			MiniEdit.getTimer().schedule(new LngAppendTask(this), 2000);
			input.close();
			fc.close();
		} catch (final IOException ioException) {
			ioException.printStackTrace();
		}
		LngViewer.display.setCurrent(this);
	}

	/**
	 * Only Back is handled here, and it returns to the parent list.
	 */
	public final void commandAction(final Command command, final Displayable item) {
		if (command == MiniEdit.backCommand) {
			LngViewer.display.setCurrent(parentList);
		}
	}

	public static Display display;
}
