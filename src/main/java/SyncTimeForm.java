import java.io.DataInputStream;
import java.io.IOException;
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
 * Форма редактирования файла SyncTime.ini.
 */
public final class SyncTimeForm extends Form implements CommandListener {

    /** Текущий представитель Display. */
    public static Display display;

    /** Форма-список предыдущего окна. */
    private List previous;

    /** Канал-поток для чтения. */
    private InputStream input;

    /** Канал-поток для записи. */
    private OutputStream output;

    /** Соединение с файлом. */
    private FileConnection file;

    /** Путь к файлу. */
    private String path;

    /** Строки ввода. */
    private TextField[] fields = new TextField[2];

    /** Данные из данного файла. */
    private byte[] data;

    /** Содержимое файла в виде текста. */
    private String text;

    /**
     * Создает форму и сразу отображает ее.
     * @param previous предыдущее окно.
     * @param path путь к файлу.
     */
    public SyncTimeForm(List previous, String path) {
        super("SyncTime.ini");
        this.path = path;
        this.previous = previous;
        addCommand(MiniEdit.cancelCommand);
        addCommand(MiniEdit.saveCommand);
        setCommandListener(this);
        load(this.path);
        // The static display must be assigned before any instance is built. A load that failed
        // appended nothing and has shown the error over the previous list.
        if (size() > 0) {
            display.setCurrent(this);
        }
    }

    /**
     * Загружает данные.
     */
    private void load(String path) {
        try {
            // This opens this.path, which holds the same value as the parameter.
            file = (FileConnection) Connector.open("file:///" + this.path, Connector.READ);
            input = file.openInputStream();
            int size = (int) file.fileSize();
            data = new byte[size];
            readData();
            // The file needs at least two lines. The first is cut after its 7-character "Server="
            // prefix and the second after its 4-character "UTC=" prefix, matching what save
            // writes. Shorter input throws, and the load fails.
            String[] lines = Util.splitLines(text, '\n');
            // The limit is 20 characters, or 3 for the time zone below, or more when the stored
            // text is longer, since the TextField constructor rejects longer initial text.
            fields[0] = new TextField("Сервер", lines[0].substring(7), Math.max(20, lines[0].length() - 7), TextField.ANY);
            fields[1] = new TextField("Часовой пояс", lines[1].substring(4), Math.max(3, lines[1].length() - 4), TextField.ANY);
            append(new StringBuffer()
                    .append("Размер файла: ").append(size).append("Байт").toString());
            append(fields[0]);
            append(fields[1]);
            input.close();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.showError(display, e, previous);
        }
    }

    /**
     * Читает данные из файла в текст.
     */
    private void readData() throws IOException {
        // readFully goes on reading until the whole buffer is filled.
        new DataInputStream(input).readFully(data);
        // Bytes are decoded with the platform default encoding, the same one getBytes uses in
        // save. splitLines drops the '\r' of CRLF line ends.
        text = new String(data, 0, data.length);
    }

    /**
     * По команде сохранения запускает сохранение в отдельном потоке, по любой другой
     * возвращает к предыдущему окну.
     */
    public final void commandAction(Command c, Displayable d) {
        // Every command other than save, including cancel, leaves without writing.
        if (c != MiniEdit.saveCommand) {
            display.setCurrent(previous);
        } else {
            new Thread(new SyncTimeSaveTask(this)).start();
        }
    }

    /**
     * Сохраняет данные в файл.
     */
    static void save(SyncTimeForm form) {
        try {
            form.file = (FileConnection) Connector.open("file://localhost/" + form.path, Connector.WRITE);
            form.file.delete();
            form.file.create();
            form.output = form.file.openOutputStream();
            // The file is rewritten with exactly these two lines and no trailing newline. Any
            // other lines in the original are dropped.
            String content = new StringBuffer().append("Server=").append(form.fields[0].getString()).append("\n")
                                               .append("UTC=").append(form.fields[1].getString()).toString();
            byte[] data = content.getBytes();
            form.output.write(data);
            form.file.close();
            form.output.flush();
            form.output.close();
            // The screen changes only when the write succeeds; after an IOException the form
            // stays under an error.
            display.setCurrent(form.previous);
        } catch (IOException e) {
            e.printStackTrace();
            Util.showError(display, e, form);
        }
    }
}
