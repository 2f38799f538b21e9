/*
 * Edits Weather.ini as a form with a city ID field and one auto-update checkbox. The constructor
 * reads the whole file, splits it into lines and fills both items from the first two lines. It
 * shows itself through the static display, which must be set first. On any read or parse error it
 * shows the error over the parent list instead. The Save command replaces the file with exactly
 * two lines built from the items, and every other command returns to the list.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class WeatherSettingsForm extends Form implements CommandListener {
  public static Display display;
  private List parentList;
  private DataInputStream input;
  private DataOutputStream output;
  private FileConnection connection;
  private String path;
  private boolean isLocal;
  private TextField cityId;
  private ChoiceGroup autoUpdate;
  private byte[] data;
  private String text;

  public WeatherSettingsForm(List list, String path, boolean isLocal) {
    super("Weather.ini");
    this.path = path;
    this.parentList = list;
    this.isLocal = isLocal;
    this.addCommand(MiniEdit.backCommand);
    this.addCommand(MiniEdit.saveCommand);
    this.setCommandListener(this);

    try {
      this.connection = (FileConnection)Connector.open((this.isLocal ? "file:///a/Elf/system/Weather.ini" : "file:///" + this.path), Connector.READ);
      this.input = this.connection.openDataInputStream();
      int size = (int)this.connection.fileSize();
      this.data = new byte[size];
      this.input.readFully(this.data);
      // Bytes are decoded with the platform default encoding, and the same encoding is used again
      // when saving.
      this.text = new String(this.data, 0, this.data.length);
      String[] strs = Util.splitLines(this.text, '\n');
      // Skip the "ID=" and "AutoUpdate=" prefixes
      this.cityId = new TextField("ID города", strs[0].substring(3), 10, 0);
      this.autoUpdate = new ChoiceGroup(null, Choice.MULTIPLE);
      // A MULTIPLE group gives one checkbox. A missing line or a non-numeric AutoUpdate
      // value throws, and the error is shown over the list instead of the form.
      Util.addChoice(this.autoUpdate, "Автообновление", Util.isOne(Integer.parseInt(strs[1].substring(11))), 0);
      this.append("Размер файла: " + size + "Байт");
      this.append(this.cityId);
      this.append(this.autoUpdate);
      this.input.close();
      this.connection.close();
    } catch (Exception e) {
      e.printStackTrace();
      Util.showError(display, e, this.parentList);
      return;
    }

    // Reached only when the whole read succeeded, so a half-built form is never displayed.
    display.setCurrent(this);
  }

  public final void commandAction(Command cmd, Displayable d) {
    if (cmd == MiniEdit.saveCommand) {
      try {
        FileConnection connection = (FileConnection)Connector.open(this.isLocal ? "file://localhost/a/Elf/system/Weather.ini" : "file://localhost/" + this.path, Connector.WRITE);
        // The file is deleted and recreated so that none of the old content is left behind when
        // the new text is shorter.
        connection.delete();
        connection.create();
        this.output = connection.openDataOutputStream();
        // For ID 12345 with the box ticked, this writes "ID=12345\nAutoUpdate=" followed by
        // Util.toInt(true), with no trailing newline. Any lines after the second are dropped.
        String s = "ID=" + this.cityId.getString() + "\n" + "AutoUpdate=" + Util.toInt(this.autoUpdate.isSelected(0));
        byte[] bytes = s.getBytes();
        this.output.write(bytes);
        connection.close();
        this.output.flush();
        this.output.close();
        // The list is shown again only when the write succeeded.
        display.setCurrent(this.parentList);
      } catch (IOException e) {
        e.printStackTrace();
        // Only IOException is caught here. The error returns to this form so that the user can
        // save again.
        Util.showError(display, e, this);
      }
    } else {
      // Back, and any other command that is not save, leaves without writing to the file.
      display.setCurrent(this.parentList);
    }
  }
}
