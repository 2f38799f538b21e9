import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Edits five bytes at offsets 1232-1236 of param_table.bin; the whole file stays in data and is
 * written back with only those bytes changed.
 */
public final class ParamTableForm extends Form implements CommandListener {
  public static Display display;
  private List parentList;
  private InputStream input;
  private OutputStream output;
  private FileConnection connection;
  private String path;
  private byte[] data;
  private boolean isLocal;
  private TextField[] fields = new TextField[5];

  public ParamTableForm(List list, String path, boolean isLocal) {
    super("param_table.bin");
    this.path = path;
    this.parentList = list;
    this.isLocal = isLocal;
    this.addCommand(MiniEdit.backCommand);
    this.addCommand(MiniEdit.saveCommand);
    this.setCommandListener(this);

    try {
      this.connection = (FileConnection)Connector.open((this.isLocal ? "file:///a/param_table.bin" : "file:///" + this.path), Connector.READ);
      this.input = this.connection.openInputStream();
      // The buffer is sized from the file, which must hold at least 1237 bytes for offset 1236 to
      // exist.
      int size = (int)this.connection.fileSize();
      this.data = new byte[size];
      new DataInputStream(this.input).readFully(this.data);
      // Low-frequency settings are stored at offsets 1232-1236
      this.fields[0] = new TextField("НЧ 1: Эффект вибры вкл.", String.valueOf(this.data[1232] & 255), 3, 0);
      this.fields[1] = new TextField("НЧ 1: Эффект вибры выкл.", String.valueOf(this.data[1233] & 255), 3, 0);
      this.fields[2] = new TextField("НЧ 2: Эффект вибры вкл.", String.valueOf(this.data[1234] & 255), 3, 0);
      this.fields[3] = new TextField("НЧ 2: Эффект вибры выкл.", String.valueOf(this.data[1235] & 255), 3, 0);
      // Max size 3, like the others, holds every stored value up to 255.
      this.fields[4] = new TextField("Общий уровень НЧ усиления", String.valueOf(this.data[1236] & 255), 3, 0);
      this.append("Размер файла: " + size + "Байт");
      this.append(this.fields[0]);
      this.append(this.fields[1]);
      this.append(this.fields[2]);
      this.append(this.fields[3]);
      this.append(this.fields[4]);
      this.input.close();
      this.connection.close();
    } catch (Exception e) {
      e.printStackTrace();
      // A form without the file's data is not shown; the parent list follows the error.
      Util.showError(display, e, this.parentList);
      return;
    }

    // The static display must be set before any form is built.
    display.setCurrent(this);
  }

  /**
   * Saving is handed to a new thread instead of running inside this callback.
   */
  public final void commandAction(Command cmd, Displayable d) {
    if (cmd == MiniEdit.backCommand) {
      display.setCurrent(this.parentList);
    } else if (cmd == MiniEdit.saveCommand) {
      (new Thread(new ParamTableSaveTask(this))).start();
    }
  }

  static synchronized void save(ParamTableForm form) {
    try {
      // The hex round trip returns the same int, and the byte cast keeps its low 8 bits: 200 is
      // stored as 0xC8, 256 as 0. Negative input or non-digits throw NumberFormatException, before
      // the file is touched.
      form.data[1232] = (byte)Integer.parseInt(Integer.toHexString(Integer.parseInt(form.fields[0].getString())), 16);
      form.data[1233] = (byte)Integer.parseInt(Integer.toHexString(Integer.parseInt(form.fields[1].getString())), 16);
      form.data[1234] = (byte)Integer.parseInt(Integer.toHexString(Integer.parseInt(form.fields[2].getString())), 16);
      form.data[1235] = (byte)Integer.parseInt(Integer.toHexString(Integer.parseInt(form.fields[3].getString())), 16);
      form.data[1236] = (byte)Integer.parseInt(form.fields[4].getString());
      // The file is deleted and recreated, then the full buffer is rewritten.
      form.connection = (FileConnection)Connector.open(form.isLocal ? "file://localhost/a/param_table.bin" : "file://localhost/" + form.path, Connector.WRITE);
      form.connection.delete();
      form.connection.create();
      form.output = form.connection.openOutputStream();
      form.output.write(form.data);
      form.connection.close();
      form.output.flush();
      form.output.close();
      display.setCurrent(form.parentList);
    } catch (Exception e) {
      e.printStackTrace();
      // The form stays, so the user can correct a field and save again.
      Util.showError(display, e, form);
    }

  }
}
