import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

/**
 * Форма редактирования клавиш выхода, которые хранятся в трех последних байтах файла.
 */
public final class KeyEditForm extends Form implements CommandListener {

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

    /** Выбор первой клавиши. */
    private ChoiceGroup button1Choice;

    /** Выбор второй клавиши. */
    private ChoiceGroup button2Choice;

    /** Выбор третьей клавиши. */
    private ChoiceGroup button3Choice;

    /** Данные из данного файла. */
    private byte[] data;

    /** Смещения байтов клавиш в данных файла. */
    private int[] offsets = new int[3];

    /**
     * Создает форму и сразу отображает ее.
     * @param previous предыдущее окно.
     * @param path путь к файлу.
     */
    public KeyEditForm(List previous, String path) {
        super("Редактор клавиш выхода");
        this.path = path;
        this.previous = previous;
        addCommand(MiniEdit.backCommand);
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
     * @param path путь к файлу.
     */
    private void load(String path) {
        try {
            file = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            input = file.openInputStream();
            // The whole file is buffered. It must hold at least three bytes, or the offsets in
            // readData fall below zero and the load fails.
            data = new byte[(int) file.fileSize()];
            readData();
            button1Choice = new ChoiceGroup("Кнопка 1", ChoiceGroup.POPUP);

            for (int i = 0; i < Util.labels.length; i++) {
                button1Choice.append(Util.labels[i], null);
            }

            // The selection starts at the stored byte. A byte parseKey does not know selects label
            // "0".
            button1Choice.setSelectedIndex(Util.parseKey(Util.getStoredValue(0)), true);
            button2Choice = new ChoiceGroup("Кнопка 2", ChoiceGroup.POPUP);

            for (int i = 0; i < Util.labels.length; i++) {
                button2Choice.append(Util.labels[i], null);
            }

            button2Choice.setSelectedIndex(Util.parseKey(Util.getStoredValue(1)), true);
            button3Choice = new ChoiceGroup("Кнопка 3", ChoiceGroup.POPUP);

            for (int i = 0; i < Util.labels.length; i++) {
                button3Choice.append(Util.labels[i], null);
            }

            button3Choice.setSelectedIndex(Util.parseKey(Util.getStoredValue(2)), true);
            append(button1Choice);
            append(button2Choice);
            append(button3Choice);
            input.close();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.showError(display, e, previous);
        }
    }

    /**
     * Считывает все данные из файла в буфер и запоминает коды трех последних байтов.
     */
    private void readData() {
        try {
            // readFully goes on reading until the whole buffer is filled.
            new DataInputStream(input).readFully(data);
            // These are the last three bytes: a 100-byte file gives 97, 98 and 99.
            offsets[0] = data.length - 3;
            offsets[1] = data.length - 2;
            offsets[2] = data.length - 1;
            // Masking with 0xff reads the byte as unsigned, so byte -1 gives "ff" rather than
            // "ffffffff". This is the form parseKey expects.
            Util.setStoredValue(0, Integer.toHexString(data[offsets[0]] & 0xff));
            Util.setStoredValue(1, Integer.toHexString(data[offsets[1]] & 0xff));
            Util.setStoredValue(2, Integer.toHexString(data[offsets[2]] & 0xff));
            file.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * По команде "назад" возвращает к предыдущему окну, по команде сохранения
     * запускает сохранение в отдельном потоке.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == MiniEdit.backCommand) {
            display.setCurrent(previous);
            return;
        }

        if (command == MiniEdit.saveCommand) {
            // Saving runs on its own thread so file I/O does not block the event thread.
            new Thread(new KeyEditSaveTask(this)).start();
        }
    }

    /**
     * Сохраняет данные в файл.
     */
    static synchronized void save(KeyEditForm form) {
        try {
            // The file is deleted and recreated, then the whole buffer is written back with only
            // the three trailing bytes changed.
            FileConnection connection = (FileConnection) Connector.open("file://localhost/" + form.path, Connector.WRITE);
            connection.delete();
            connection.create();
            form.output = connection.openOutputStream();
            byte[] data = form.data;
            data[form.offsets[0]] = (byte) Util.mapCode(form.button1Choice.getSelectedIndex());
            data[form.offsets[1]] = (byte) Util.mapCode(form.button2Choice.getSelectedIndex());
            data[form.offsets[2]] = (byte) Util.mapCode(form.button3Choice.getSelectedIndex());
            form.output.write(data);
            connection.close();
            form.output.flush();
            form.output.close();
            // Returns to the previous screen only when the write succeeded.
            display.setCurrent(form.previous);
        } catch (IOException e) {
            e.printStackTrace();
            Util.showError(display, e, form);
        }
    }
}
