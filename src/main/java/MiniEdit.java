/*
 * A MIDP file browser that lists the device's file-system roots and folders and passes a chosen
 * file to an editor or viewer picked by its name. startApp shows a splash screen and schedules
 * IdleTimerTask on the shared timer. The listing is built by showDirectory, which is reached from
 * openRoot, from changeDirectory and from the back command on the text and properties screens.
 * commandAction is the listener for the list, the properties form, the text view and the no-access
 * form; it tells commands apart by object identity and starts each file or folder task on a new
 * thread. currentPath is the state these paths share: "/" for the roots list, otherwise a folder
 * path ending in '/'.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class MiniEdit extends MIDlet implements CommandListener
{
    
    /**
     * Order must match the flags array built from canRead, canWrite and isHidden in the properties
     * branch.
     */
    private static final String attributeLabels[]={"Чтение","Запись","Скрытый"};
    /**
     * Indexed directly by Calendar.MONTH, which counts from 0, so the twelve entries cover 0 to 11
     * and entry 0 is January.
     */
    private static final String monthNames[]={"Янв","Фев","Мар","Апр","Май","Июн","Июл","Авг","Сен","Окт","Ноя","Дек"};
    /**
     * "/" means the list of roots; otherwise a root name followed by folder names, each ending in
     * '/', such as "E:/docs/". Connection URLs are built by appending an entry name to it.
     */
    private String currentPath = "/";
    private TimerTask refreshTask;
    private Command viewTextCommand = new Command("Просмотр тектса", Command.ITEM, 2);
    private Command openCommand = new Command("Открыть", Command.ITEM, 0);
    private Command informerCommand = new Command("Отк. Informer.cfg (dar1.3-2.x)", Command.ITEM, 2);
    private Command weatherCommand = new Command("Отк. Weather.ini (dar1.3-2.x)", Command.ITEM, 2);
    private Command infographCommand = new Command("Отк. Infograph.ini (dar1.3-2.x)", Command.ITEM, 2);
    private Command illuminationCommand = new Command("Отк. Illumination.cfg (dar1.3-2.x)", Command.ITEM, 2);
    private Command gainTableCommand = new Command("Отк. gain_table.bin", Command.ITEM, 2);
    private Command paramTableCommand = new Command("Отк. param_table.bin", Command.ITEM, 2);
    
    /**
     * These commands are shared through public static fields. backCommand appears on the file
     * list, the text view and the properties form, so commandAction also checks which Displayable
     * sent it.
     */
    public static Command backCommand = new Command("Назад", Command.BACK, 1);
    public static Command cancelCommand = new Command("Отмена", Command.CANCEL, 1);
    public static Command saveCommand = new Command("Сохранить", Command.ITEM, 2);
    public static Command selectCommand = new Command("Выбор", Command.OK, 1);
    public static Command colorCommand = new Command("Выбор цвета", Command.ITEM, 1);
    public static Command chooseColorCommand = new Command("Выбор цвета", Command.ITEM, 1);
    public static Command positionCommand = new Command("Выбор позиции", Command.ITEM,1);
    
    /**
     * Scratch buffers for showDirectory, which clears them at the start of each listing so that
     * folders can be appended before files.
     */
    private Vector dirNames = new Vector();
    private Vector fileNames = new Vector();
    
    public static Command okCommand = new Command("OK", Command.OK, 1);
    private Command propertiesCommand = new Command("Свойства", Command.ITEM, 5);
    private Command exitCommand = new Command("Выход", Command.EXIT, 2);
    private Command exitCommand2 = new Command("Выход", Command.ITEM, 10);
    private Command aboutCommand = new Command("О программе", Command.ITEM, 9);
    /**
     * One static timer, handed out by getTimer; startApp schedules its task on it.
     */
    private static Timer timer = new Timer();
    private Image dirIcon, fileIcon;
    List fileList;
    private Form propertiesForm;
    private TextBox viewBox;
    /**
     * Set only by the REGION_TABLE branch of openCommand, to the full path of the chosen file.
     */
    String selectedPath;
    
    public MiniEdit()
    {
        // A missing icon leaves the field null, and List.append accepts a null image, so entries
        // then show as text only.
        try
        {
            dirIcon = Image.createImage("/images/dir.png");
        } catch (IOException e)
        {
            dirIcon = null;
        }
        try
        {
            fileIcon = Image.createImage("/images/file.png");
        } catch (IOException e)
        {
            fileIcon = null;
        }
    }
    
    /**
     * Shows the splash and runs IdleTimerTask after 2000 ms on the shared timer.
     */
    public void startApp()
    {
        SplashCanvas ap=new SplashCanvas();
        Display.getDisplay(this).setCurrent(ap);
        refreshTask = new IdleTimerTask(this);
        timer.schedule(refreshTask, 2000);
    }
    
    /**
     * A SecurityException from the file API shows an error alert with no timeout, and then a form
     * whose only way out is exit; setCurrent(alert, form) shows the form once the alert is
     * dismissed. Other exceptions are only printed, and the screen is left unchanged.
     */
    final void openRoot()
    {
        try
        {
            showDirectory();
        } catch (SecurityException se)
        {
            Alert a = new Alert("Ошибка!", "Невозможно получить доступ к API фс", null, AlertType.ERROR);
            a.setTimeout(Alert.FOREVER);
            Form f = new Form("Нет доступа к ФС");
            f.append(new StringItem(null, "Запустите мидлет с правами разрешающими чтение и запись в ФС. Или подпишите мидлет соответствующим сертификатом"));
            f.addCommand(exitCommand);
            f.setCommandListener(this);
            Display.getDisplay(this).setCurrent(a, f);
        } catch (Exception e) {e.printStackTrace();}
    }
    
    public void pauseApp()
    {
    }
    
    /**
     * Ignores the unconditional flag and ends the MIDlet at once; the exit commands also end up
     * here.
     */
    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
    
    /**
     * Lets other classes schedule work on the same timer that startApp uses.
     */
    public static Timer getTimer()
    {
        return timer;
    }
    
    public void commandAction(Command c, Displayable d)
    {
        // Commands that read the selection cast d to List, because those commands are only added
        // to fileList in showDirectory.
        if (c == viewTextCommand)
        {
            List l = (List) d;
            final String s = l.getString(l.getSelectedIndex());
            // Reading the file happens in ViewTextTask on its own thread, so this callback returns
            // at once.
            new Thread(new ViewTextTask(this,s)).start();
        } else if (c == propertiesCommand)
        {
            List l = (List) d;
            String s = l.getString(l.getSelectedIndex());
            // The ".." entry has no properties, so this branch does nothing for it.
            if (!s.equals(".."))
                try
            {
                FileConnection f = (FileConnection) Connector.open("file://localhost/" + currentPath + s);
                if (!f.exists())
                    throw new IOException("Файл не найден!");
                propertiesForm = new Form("Свойства: " + s);
                // The size is cast to int. fileSize throws for a folder, so a folder shows the size
                // of the files in it.
                int size = (int)(f.isDirectory() ? f.directorySize(false) : f.fileSize());
                ChoiceGroup attribs = new ChoiceGroup("Атрибуты:", ChoiceGroup.MULTIPLE, attributeLabels, null);
                attribs.setSelectedFlags(new boolean[]{f.canRead(),f.canWrite(),f.isHidden()});
                propertiesForm.append(new StringItem("Адрес:",currentPath));
                propertiesForm.append(new StringItem("Тип: ", f.isDirectory() ? "Папка" : "Файл"));
                propertiesForm.append("\n Размер: " + size);
                // The time is built field by field with no zero padding, so 9 hours, 5 minutes and
                // 7 seconds appear as "9:5:7". Day, month name and year follow.
                long date = f.lastModified();
                Calendar c1 = Calendar.getInstance();
                c1.setTime(new Date(date));
                StringBuffer sb = new StringBuffer();
                sb.append(c1.get(Calendar.HOUR_OF_DAY));
                sb.append(':');
                sb.append(c1.get(Calendar.MINUTE));
                sb.append(':');
                sb.append(c1.get(Calendar.SECOND));
                sb.append(',');
                sb.append(' ');
                sb.append(c1.get(Calendar.DAY_OF_MONTH));
                sb.append(' ');
                sb.append(monthNames[c1.get(Calendar.MONTH)]);
                sb.append(' ');
                sb.append(c1.get(Calendar.YEAR));
                propertiesForm.append(new StringItem("Изменен:", sb.toString()));
                propertiesForm.append(attribs);
                propertiesForm.addCommand(backCommand);
                propertiesForm.addCommand(exitCommand2);
                propertiesForm.setCommandListener(this);
                // Closed only after every attribute has been read, because each query goes through
                // this connection.
                f.close();
                Display.getDisplay(this).setCurrent(propertiesForm);
            } catch (Exception e)
            {
                // A missing file, a denied permission or any other failure ends here. After the
                // alert is dismissed, the display returns to the screen that was current before
                // it.
                Alert a = new Alert("Ошибка!", "Нет доступа к файлу " + s + " в папке " + currentPath + "\n" + "Exception: " + e.getMessage(), null, AlertType.ERROR);
                a.setTimeout(Alert.FOREVER);
                Display.getDisplay(this).setCurrent(a);
            }
        } else if (c == backCommand && (d == viewBox || d == propertiesForm))
            showDirectory();
        else if (c == backCommand && d == fileList)
        {
            // Back from the list goes through ParentDirTask on its own thread.
            new Thread(new  ParentDirTask(this)).start();
        } else if (c == exitCommand || c == exitCommand2)
        {
            destroyApp(false);
        } else if (c == openCommand)
        {
            List l = (List) d;
            String s = l.getString(l.getSelectedIndex());
            // Folder entries end in '/' as returned by FileConnection.list, and ".." goes up a
            // level; both go to OpenDirTask. The file branches below compare names exactly against
            // the spellings listed, so their order matters. For example, "Light.cfg" is caught by
            // its own branch before the generic ".cfg" branch, while a spelling such as
            // "Light.Cfg" matches none of them and gets the error alert.
            if (s.endsWith("/") || s.equals(".."))
            {
                new Thread(new OpenDirTask(this, s)).start();
            } else if (s.equals("Informer.cfg") || 
                    s.equals("INFORMER.CFG") ||
                    s.equals("INFORMER.cfg") || 
                    s.equals("Informer.CFG") ||
                    s.equals("informer.CFG") ||
                    s.equals("informer.cfg"))
            {
                // Each branch assigns the target class's static display before starting its task
                // thread, so the field is already set when the thread runs.
                InformerForm.display=Display.getDisplay(this);
                new Thread(new InformerOpenTask(this, s)).start();
            }else if (s.equals("Weather.ini") |
                    s.equals("WEATHER.INI") |
                    s.equals("WEATHER.ini") |
                    s.equals("Weather.INI") |
                    s.equals("weather.ini") |
                    s.equals("weather.INI"))
            {
                WeatherSettingsForm.display=Display.getDisplay(this);
                new Thread(new WeatherSettingsOpenTask(this, s)).start();
            }else if (s.equals("Infograph.cfg") |
                    s.equals("INFOGRAPH.CFG") |
                    s.equals("INFOGRAPH.cfg") |
                    s.equals("Infograph.CFG") |
                    s.equals("infograph.cfg") |
                    s.equals("infograph.CFG"))
            {
                ConfigListScreen.display=Display.getDisplay(this);
                new Thread(new ConfigListOpenTask(this, s)).start();
            }else if (s.equals("REGION_TABLE") |
                    s.equals("Region_table") |
                    s.equals("region_table"))
            {
                // This task is given no file name, so the full path is left in selectedPath before
                // the thread starts; for example, "E:/sys/" gives "E:/sys/REGION_TABLE".
                String ap=currentPath+s;
                selectedPath = ap;
                try
                {
                    SettingsList.display=Display.getDisplay(this);
                    new Thread(new SettingsListOpenTask(this)).start();
                }catch (Exception e)
                {
                    // A failure to start the thread is only printed; no alert is shown.
                    e.printStackTrace();
                }
            }else if (s.equals("Illumination.cfg") |
                    s.equals("Illumination.CFG") |
                    s.equals("illumination.cfg") |
                    s.equals("illumination.CFG") |
                    s.equals("ILLUMINATION.cfg") |
                    s.equals("ILLUMINATION.CFG"))
            {
                IlluminationConfigList.display=Display.getDisplay(this);
                new Thread(new IlluminationOpenTask(this, s)).start();
            }else if (s.equals("gain_table.bin") |
                    s.equals("gain_table.BIN") |
                    s.equals("GAIN_TABLE.bin") |
                    s.equals("GAIN_TABLE.BIN"))
            {
                GainTableScreen.display = Display.getDisplay(this);
                new Thread(new GainTableOpenTask(this, s)).start();
            }else if (s.equals("Light.cfg") |
                    s.equals("light.cfg") |
                    s.equals("light.CFG") |
                    s.equals("Light.CFG") |
                    s.equals("LIGHT.cfg") |
                    s.equals("LIGHT.CFG"))
            {
                LightConfigForm.display = Display.getDisplay(this);
                // Checked before the generic ".cfg" branch below, so these names never reach
                // KeyEditForm.
                new Thread(new LightConfigOpenTask(this, s)).start();
            }else if (s.equals("SyncTime.ini") |
                    s.equals("SyncTime.INI") |
                    s.equals("syncTime.ini") |
                    s.equals("syncTime.INI") |
                    s.equals("SYNCTIME.ini") |
                    s.equals("SYNCTIME.INI"))
            {
                SyncTimeForm.display = Display.getDisplay(this);
                new Thread(new SyncTimeOpenTask(this, s)).start();
            }else if (s.equals("TalkClock.cfg") |
                    s.equals("talkClock.cfg") |
                    s.equals("TalkClock.CFG") |
                    s.equals("talkClock.CFG") |
                    s.equals("TALKCLOCK.cfg") |
                    s.equals("TALKCLOCK.CFG"))
            {
                ConfigForm.display = Display.getDisplay(this);
                new Thread(new ConfigFormOpenTask(this, s)).start();
            }else if (s.equals("param_table.bin") |
                    s.equals("param_table.BIN") |
                    s.equals("PARAM_TABLE.bin") |
                    s.equals("PARAM_TABLE.BIN"))
            {
                ParamTableForm.display = Display.getDisplay(this);
                new Thread(new ParamTableOpenTask(this, s)).start();
            }else if (s.endsWith(".lng") |
                    s.endsWith(".LNG"))
            {
                // Matched by suffix only, so any base name with a .lng or .LNG extension opens in
                // LngViewer.
                LngViewer.display = Display.getDisplay(this);
                new Thread(new LngViewTask(this, s)).start();
            }else if (s.endsWith(".cfg") |
                    s.endsWith(".CFG"))
            {
                // Catches every remaining name ending in ".cfg" or ".CFG" that none of the named
                // branches above matched; for example, "Other.cfg" lands here and "TalkClock.cfg"
                // does not.
                KeyEditForm.display = Display.getDisplay(this);
                new Thread(new KeyEditOpenTask(this, s)).start();
            }else
            {
                // Reached for any other name, such as "notes.txt". The alert has no timeout and
                // must be dismissed.
                Alert a = new Alert("Ошибка инициализации","Конфиг(тип файла) не поддерживается, поддерживаемые конфиги(типы файлов) смотри в О программе.",null,AlertType.ERROR);
                a.setTimeout(Alert.FOREVER);
                Display.getDisplay(this).setCurrent(a);
            }
            
        } else if (c== informerCommand)
        {
            // These menu commands open the selected entry with a fixed editor whatever its name,
            // using task classes separate from the ones the name-based branches start.
            List l = (List) d;
            String s = l.getString(l.getSelectedIndex());
            InformerForm.display=Display.getDisplay(this);
            new Thread(new OpenInformerFormTask(this,s)).start();
        } else if (c== weatherCommand)
        {
            List l = (List) d;
            String s = l.getString(l.getSelectedIndex());
            WeatherSettingsForm.display=Display.getDisplay(this);
            new Thread(new OpenWeatherSettingsTask(this,s)).start();
        } else if (c== infographCommand)
        {
            List l = (List) d;
            String s = l.getString(l.getSelectedIndex());
            ConfigListScreen.display=Display.getDisplay(this);
            new Thread(new OpenConfigListTask(this,s)).start();
        } else if (c== illuminationCommand)
        {
            List l = (List) d;
            String s = l.getString(l.getSelectedIndex());
            IlluminationConfigList.display=Display.getDisplay(this);
            new Thread(new OpenIlluminationConfigTask(this,s)).start();
        } else if (c== gainTableCommand)
        {
            List l = (List) d;
            String s = l.getString(l.getSelectedIndex());
            GainTableScreen.display=Display.getDisplay(this);
            new Thread(new OpenGainTableTask(this,s)).start();
        } else if (c== paramTableCommand)
        {
            List l = (List) d;
            String s = l.getString(l.getSelectedIndex());
            ParamTableForm.display=Display.getDisplay(this);
            new Thread(new OpenParamTableTask(this,s)).start();
        } else if (c== aboutCommand)
        {
            
            // The text lists the supported files. It uses the ERROR alert type and never times
            // out.
            Alert v = new Alert("Mini Edit", "Автор программы: Sample(sample-dev на http://forum.motoran.ru/) \nОписание: Мобильный редактор конфигов эльфов и системных файлов. \nСайт автора: http://author.example/ \nСпециально для друзей и Example Crew."+"\nПоддерживаемые файлы: Informer.cfg(99Байт), Infograph.cfg(30Байт), Weather.ini, REGION_TABLE(96Байт), просмотр *.lng, Illumination.cfg, gain_table.bin, Light.cfg(12Байт), SyncTime.ini, TalkClock.cfg(9Байт), param_table.bin",null,AlertType.ERROR);
            v.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(v);
        }
    }
    
    /**
     * Rebuilds fileList from scratch for currentPath and makes it the current screen. Every call
     * creates a new List, so any earlier list object is no longer the one commandAction compares
     * against.
     */
    private void showDirectory()
    {
        Enumeration files;
        FileConnection fc = null;
        dirNames.removeAllElements();
        fileNames.removeAllElements();
        try
        {
            // At the root, the entries are the registered file-system roots; no connection is
            // opened and no ".." entry is added.
            if ("/".equals(currentPath))
            {
                files = FileSystemRegistry.listRoots();
                fileList = new List("/", List.IMPLICIT);
            } else
            {
                // The folder is opened read-only; list("*", true) also returns hidden entries.
                fc = (FileConnection) Connector.open("file:///" + currentPath, Connector.READ);
                files = fc.list("*", true);
                fileList = new List(currentPath, List.IMPLICIT);
                fileList.append("..", dirIcon);
            }
            while (files.hasMoreElements())
            {
                String s = (String) files.nextElement();
                // A trailing '/' is how FileConnection.list marks a folder.
                if (s.charAt(s.length() - 1) == '/')
                {
                    dirNames.addElement(s);
                } else
                {
                    fileNames.addElement(s);
                }
            }
            // Folders are shown before files, each group in the order the enumeration returned
            // them, after ".." when it is present.
            for (int i = 0; i < dirNames.size(); i++)
                fileList.append((String) dirNames.elementAt(i), dirIcon);
            for (int i = 0; i < fileNames.size(); i++)
                fileList.append((String) fileNames.elementAt(i), fileIcon);
            // Making openCommand the select command means that pressing select on an entry
            // triggers the open branch of commandAction.
            fileList.setSelectCommand(openCommand);
            fileList.addCommand(openCommand);
            fileList.addCommand(informerCommand);
            fileList.addCommand(weatherCommand);
            fileList.addCommand(infographCommand);
            fileList.addCommand(illuminationCommand);
            fileList.addCommand(gainTableCommand);
            fileList.addCommand(paramTableCommand);
            fileList.addCommand(aboutCommand);
            // Properties and text view are offered only inside a folder, not on the roots list.
            if (!"/".equals(currentPath))
            {
                fileList.addCommand(propertiesCommand);
                fileList.addCommand(viewTextCommand);
            }
            // The root list gets exitCommand; other lists get backCommand, which commandAction
            // routes to ParentDirTask, together with exitCommand2.
            if (currentPath.equals("/"))
                fileList.addCommand(exitCommand);
            else
            {
                fileList.addCommand(backCommand);
                fileList.addCommand(exitCommand2);
            }
            fileList.setCommandListener(this);
            // On an IOException the trace is printed and the previous screen stays up.
            if (fc != null) fc.close();
            Display.getDisplay(this).setCurrent(fileList);
        } catch (IOException ioe) {ioe.printStackTrace();}
    }
    
    /**
     * Updates currentPath from the chosen entry and then lists it. ".." at the root is ignored and
     * returns without a refresh. Any other entry is appended as is, which works because folder
     * names already end in '/'.
     */
    final void changeDirectory(String next)
    {
        if (currentPath.equals("/"))
        {
            if (next.equals("..")) return;
            currentPath = next;
        } else if (next.equals(".."))
        {
            // Searches for the '/' before the trailing one. For "E:/docs/", which has length 8,
            // the search starts at index 6 and finds '/' at index 2, giving "E:/". For "E:/",
            // nothing is found before index 1, so the path falls back to "/".
            int i = currentPath.lastIndexOf('/', currentPath.length() - 2);
            if (i != -1)
                currentPath = currentPath.substring(0, i + 1);
            else
                currentPath = "/";
        } else
            currentPath = currentPath + next;
        showDirectory();
    }
    
    /**
     * Shows at most the first 1024 bytes of the file in a read-only TextBox with back and exit
     * commands; any failure shows an alert instead.
     */
    final void viewText(String name)
    {
        try
        {
            FileConnection f = (FileConnection) Connector.open("file://localhost/" + currentPath + name);
            if (!f.exists())
                throw new IOException("Файл не существует или невозможно прочесть файл");
            
            InputStream is = f.openInputStream();
            byte[] b = new byte[1024];
            // A single read call fills at most 1024 bytes and may return fewer. A 3000-byte file
            // shows only its start, and an empty file returns -1.
            int length = is.read(b, 0, 1024);
            is.close();
            f.close();
            // The capacity of 1024 characters matches the byte buffer.
            viewBox = new TextBox("Просмотр: " + name, null, 1024, TextField.UNEDITABLE);
            viewBox.addCommand(backCommand);
            viewBox.addCommand(exitCommand2);
            viewBox.setCommandListener(this);
            
            // A length of -1 or 0 leaves the box empty. Otherwise the bytes are decoded with the
            // platform's default encoding.
            if (length > 0)
                viewBox.setString(new String(b, 0, length));
            Display.getDisplay(this).setCurrent(viewBox);
        } catch (Exception e)
        {
            Alert a = new Alert("Ошибка!", "Неет доступа к файлу " + name + " в папке " + currentPath + "\n" + "Exception: " + e.getMessage(), null, AlertType.ERROR);
            a.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(a);
        }
    }
    
    /**
     * Static accessor for currentPath, which is private, taking the instance as its argument.
     */
    static String getCurrentPath(MiniEdit edit)
    {
        return edit.currentPath;
    }
}
