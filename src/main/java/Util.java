import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Класс со служебными функциями, используемыми в MiniEdit.
 */
public final class Util {

    /** Хранилище строковых значений под индексами 0..2. */
    private static Hashtable cache = new Hashtable();

    /**
     * Возвращает true, если переданное целое число обозначает 1 как bool.
     * @param n проверяемое число.
     * @return true, если переданное целое число обозначает 1 как bool.
     */
    public static boolean isOne(int n) {
        return n == 1;
    }

    /**
     * Возвращает 1, если переданное булевское значение обозначает true. Если false, то возвращается 0.
     * @param flag преобразуемое значение (true или false).
     * @return 1 или 0.
     */
    public static int toInt(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Добавляет в указанный объект выбора строку и устанавливает состояние выбора элемента
     * с указанным индексом.
     * @param choices объект, в который добавляется строка.
     * @param item добавляемая строка.
     * @param selected если true, то значение будет выбрано.
     * @param index индекс.
     */
    public static void addChoice(ChoiceGroup choices, String item, boolean selected,
            int index) {
        choices.append(item, null);
        choices.setSelectedIndex(index, selected);
    }

    /**
     * Возвращает индекс 0..2 по старшей части комбинированного кода
     * (16 - 2, 32 - 1, 64 - 0). Для прочих значений возвращается 0.
     * @param key комбинированный код.
     * @return индекс 0..2.
     */
    public static int keyToRow(int key) {
        // The combined code is a high part (16, 32 or 64) plus a low part (1, 4 or 8). This method
        // reads the high part, so 20 = 16 + 4 gives 2. An unknown code gives 0, the same as high
        // part 64.
        switch (key) {
            case 17:
            case 20:
            case 24:
                return 2;

            case 33:
            case 36:
            case 40:
                return 1;

            case 65:
            case 68:
            case 72:
                return 0;

            default:
                return 0;
        }
    }

    /**
     * Возвращает индекс 0..2 по младшей части комбинированного кода
     * (1 - 2, 4 - 1, 8 - 0). Для прочих значений возвращается 0.
     * @param key комбинированный код.
     * @return индекс 0..2.
     */
    public static int keyToColumn(int key) {
        // This method reads the low part of the same combined code, so 36 = 32 + 4 gives 1. An
        // unknown code gives 0, the same as low part 8.
        switch (key) {
            case 17:
            case 33:
            case 65:
                return 2;

            case 20:
            case 36:
            case 68:
                return 1;

            case 24:
            case 40:
            case 72:
                return 0;

            default:
                return 0;
        }
    }

    /**
     * Собирает комбинированный код из двух индексов 0..2. Обратно методам keyToRow и
     * keyToColumn. Для прочих значений возвращается 72.
     * @param row индекс старшей части.
     * @param column индекс младшей части.
     * @return комбинированный код.
     */
    public static int pairToKey(int row, int column) {
        // The row picks the high part (0 → 64, 1 → 32, 2 → 16) and the column picks the low part
        // (0 → 8, 1 → 4, 2 → 1). For example, (1, 2) gives 33, and keyToRow(33) = 1,
        // keyToColumn(33) = 2 recover the pair.
        if (row == 0) {
            if (column == 0) {
                return 72;
            } else if (column == 1) {
                return 68;
            } else if (column == 2) {
                return 65;
            }
        } else if (row == 1) {
            if (column == 0) {
                return 40;
            } else if (column == 1) {
                return 36;
            } else if (column == 2) {
                return 33;
            }
        } else if (row == 2) {
            if (column == 0) {
                return 24;
            } else if (column == 1) {
                return 20;
            } else if (column == 2) {
                return 17;
            }
        }

        // Any row or column outside 0..2 ends here, so it is indistinguishable from the pair (0,
        // 0).
        return 72;
    }

    /**
     * Возвращает 1, 2 или 3 без изменений, для прочих значений возвращает 0.
     * @param code исходное значение.
     * @return 0..3.
     */
    public static int mapValue(int code) {
        // Only 1, 2 and 3 pass through. 255 and every other value both give 0.
        switch (code) {
            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 255:
                return 0;

            default:
                return 0;
        }
    }

    /**
     * Возвращает индекс в массиве labels, соответствующий шестнадцатеричной строке кода клавиши.
     * Для неизвестной строки возвращается 0.
     * @param name шестнадцатеричный код клавиши.
     * @return индекс названия клавиши.
     */
    public static int parseKey(String name) {
        // The strings are lowercase hex without leading zeros, as KeyEditForm.readData produces
        // them with Integer.toHexString. Uppercase or zero-padded forms fall through to 0. A null
        // name throws NullPointerException.
        if (name.equals("0")) {
            return 0;
        }

        if (name.equals("1")) {
            return 1;
        }

        if (name.equals("2")) {
            return 2;
        }

        if (name.equals("3")) {
            return 3;
        }

        if (name.equals("4")) {
            return 4;
        }

        if (name.equals("5")) {
            return 5;
        }

        if (name.equals("6")) {
            return 6;
        }

        if (name.equals("7")) {
            return 7;
        }

        if (name.equals("8")) {
            return 8;
        }

        if (name.equals("9")) {
            return 9;
        }

        if (name.equals("a")) {
            return 10;
        }

        if (name.equals("b")) {
            return 11;
        }

        if (name.equals("e")) {
            return 12;
        }

        if (name.equals("f")) {
            return 13;
        }

        if (name.equals("11")) {
            return 14;
        }

        if (name.equals("12")) {
            return 15;
        }

        if (name.equals("14")) {
            return 16;
        }

        if (name.equals("15")) {
            return 17;
        }

        if (name.equals("17")) {
            return 18;
        }

        if (name.equals("18")) {
            return 19;
        }

        if (name.equals("2b")) {
            return 20;
        }

        if (name.equals("2c")) {
            return 21;
        }

        if (name.equals("2d")) {
            return 22;
        }

        if (name.equals("2e")) {
            return 23;
        }

        if (name.equals("2f")) {
            return 24;
        }

        if (name.equals("33")) {
            return 25;
        }

        if (name.equals("3d")) {
            return 26;
        }

        if (name.equals("3f")) {
            return 27;
        }

        // An unrecognised code gives index 0, so it shows as label "0".
        return 0;
    }

    /**
     * Нечто обратное методу parseKey. Возвращает код клавиши, соответствующий индексу
     * ее названия в массиве labels. Для прочих значений возвращается 0.
     * @param origin индекс названия клавиши.
     * @return код клавиши.
     */
    public static int mapCode(int origin) {
        // This must stay the inverse of parseKey: the hex form of each result is the string
        // parseKey maps back to the same index. For example, 20 → 43 = 0x2b and parseKey("2b") =
        // 20. Indices outside 0..27 give 0.
        switch (origin) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            case 5:
                return 5;

            case 6:
                return 6;

            case 7:
                return 7;

            case 8:
                return 8;

            case 9:
                return 9;

            case 10:
                return 10;

            case 11:
                return 11;

            case 12:
                return 14;

            case 13:
                return 15;

            case 14:
                return 17;

            case 15:
                return 18;

            case 16:
                return 20;

            case 17:
                return 21;

            case 18:
                return 23;

            case 19:
                return 24;

            case 20:
                return 43;

            case 21:
                return 44;

            case 22:
                return 45;

            case 23:
                return 46;

            case 24:
                return 47;

            case 25:
                return 51;

            case 26:
                return 61;

            case 27:
                return 63;

            default:
                return 0;
        }
    }

    /**
     * Возвращает строку, сохраненную под индексом n (0..2).
     * @param n индекс значения.
     * @return сохраненная строка или null для прочих индексов.
     */
    public static String getStoredValue(int n) {
        // Only indices 0..2 touch the cache. Reads lock the same object as setStoredValue, because
        // saves and loads may run on other threads.
        String result = null;

        switch (n) {
            case 0:
                synchronized (cache) {
                    result = (String) cache.get(new Integer(n));
                }

                return result;

            case 1:
                synchronized (cache) {
                    result = (String) cache.get(new Integer(n));
                }

                return result;

            case 2:
                synchronized (cache) {
                    result = (String) cache.get(new Integer(n));
                }

                return result;

            default:
                return null;
        }
    }

    /**
     * Сохраняет строку под индексом n (0..2). Прочие индексы игнорируются.
     * @param n индекс значения.
     * @param value устанавливаемое значение.
     */
    public static void setStoredValue(int n, String value) {
        // Indices outside 0..2 are dropped silently. Hashtable rejects a null value with
        // NullPointerException.
        switch (n) {
            case 0:
                synchronized (cache) {
                    cache.put(new Integer(n), value);
                }

                break;

            case 1:
                synchronized (cache) {
                    cache.put(new Integer(n), value);
                }

                break;

            case 2:
                synchronized (cache) {
                    cache.put(new Integer(n), value);
                }

                break;
        }
    }

    /**
     * Возвращает красную часть цвета, который задан шестнадцатеричным целым числом в RGB.
     * @param iColor целое число, заданное в RGB.
     * @return красная часть цвета.
     */
    public static int getRed(int iColor) {
        // Shift binds tighter than &, so this is (iColor >> 16) & 255. For example, 0x990000 gives
        // 153, and any alpha byte is discarded.
        return iColor >> 16 & 255;
    }

    /**
     * Возвращает зеленую часть цвета, который задан шестнадцатеричным целым числом в RGB.
     * @param iColor целое число, заданное в RGB.
     * @return зеленая часть цвета.
     */
    public static int getGreen(int iColor) {
        return iColor >> 8 & 255;
    }

    /**
     * Возвращает синюю часть цвета, который задан шестнадцатеричным целым числом в RGB.
     * @param iColor целое число, заданное в RGB.
     * @return синяя часть цвета.
     */
    public static int getBlue(int iColor) {
        return iColor & 255;
    }

    /**
     * Возвращает цвет, у которого задана только красная часть, равная 153 + offset
     * в пределах 0..255. Параметр base не используется.
     * @param base исходный цвет.
     * @param offset смещение красной части.
     * @return цвет в RGB.
     */
    public static int shadeOf(int base, int offset) {
        // Clamping to 0..255 keeps the shifted value inside the red byte. Offset 48 gives 201
        // (0xC90000), and -48 gives 105 (0x690000). Green and blue are always 0.
        int result = 0;
        int res = offset + 153;

        if (res < 0) {
            res = 0;
        }

        if (res > 255) {
            res = 255;
        }

        result |= res << 16;
        return result;
    }

    /**
     * Отрисовывает на холсте g градиент между цветом1 и цветом2 в полосе от y1 до height
     * по вертикали и от 0 до width по горизонтали с направлением градиента сверху вниз.
     * @param g холст рисования.
     * @param color1 начальный цвет.
     * @param color2 цвет, в который трансформируется нарисованный градиент.
     * @param x1 не используется.
     * @param y1 верхний край рисуемого градиента.
     * @param width ширина рисуемого градиента.
     * @param height нижний край рисуемого градиента.
     */
    public static void fillGradient(Graphics g, int color1, int color2, int x1, int y1,
            int width, int height) {
        int r1 = color1 >> 16 & 255;
        int g1 = color1 >> 8 & 255;
        int b1 = color1 & 255;
        int r2 = color2 >> 16 & 255;
        int g2 = color2 >> 8 & 255;
        int b2 = color2 & 255;
        // Bands are about three pixels tall, and there are at least 8 of them, so steps - 1 below
        // is never zero. For example, a range of 30 gives 10 bands. A reversed range still yields
        // a positive count.
        int steps = (height - y1) / 3;

        if (steps < 0) {
            steps = -steps;
        }

        if (steps < 8) {
            steps = 8;
        }

        // Height is treated as inclusive, so the last band reaches the bottom row. Width also
        // grows by one.
        height++;
        width++;

        for (int i = 0; i < steps; i++) {
            // Each band edge is computed from i rather than accumulated, so rounding cannot drift
            // and the last band ends exactly at the adjusted height.
            int y2 = i * (height - y1) / steps + y1;
            int y3 = (i + 1) * (height - y1) / steps + y1;

            // When the range is shorter than the band count, some bands have zero height and are
            // skipped.
            if (y2 == y3) {
                continue;
            }

            // At i = steps - 1 each channel equals color2's. For example, red 201 → 105 over 8
            // steps reaches 201 + 7 * (-96) / 7 = 105.
            g.setColor(r1 + i * (r2 - r1) / (steps - 1), g1 + i * (g2 - g1)
                / (steps - 1), b1 + i * (b2 - b1) / (steps - 1));
            g.fillRect(0, y2, width, y3 - y2);
        }
    }

    /**
     * Режет строку на элементы, разделенные символом перевода строки. Параметр c не используется.
     * @param string режемая строка.
     * @param c разделяющий символ.
     * @return массив строк.
     */
    public static String[] splitLines(String string, char c) {
        // Only '\n' splits, and '\r' is dropped, so CRLF line ends give the same lines. The
        // remainder is always added, so n newlines give n + 1 elements, "" gives one empty element,
        // and a trailing '\n' gives a trailing empty line.
        Vector result = new Vector();
        StringBuffer row = new StringBuffer();
        int len = string.length();

        for (int i = 0; i < len; i++) {
            char c2 = string.charAt(i);

            if (c2 == '\n') {
                result.addElement(row.toString());
                // The buffer is reused for the next line instead of being recreated.
                row.delete(0, row.length());
            } else if (c2 != '\r') {
                row.append(c2);
            }
        }

        result.addElement(row.toString());

        String[] strings = new String[result.size()];
        result.copyInto(strings);
        return strings;
    }

    /**
     * Возвращает значение из таблицы для ключа key, которое имеет тип boolean.
     * @param table переданная таблица.
     * @param key ключ возвращаемого значения.
     * @return значение типа boolean.
     */
    public static boolean getBoolean(Hashtable table, int key) {
        // Keys are boxed as Integer, matching putBoolean. A missing key makes the unboxing throw
        // NullPointerException.
        synchronized (table) {
            return ((Boolean) table.get(new Integer(key))).booleanValue();
        }
    }

    /**
     * Возвращает значение из таблицы для ключа key, которое имеет тип String.
     * @param table переданная таблица.
     * @param key ключ возвращаемого значения.
     * @return значение, имеющее тип String.
     */
    public static String getString(Hashtable table, String key) {
        synchronized (table) {
            // Lookup is by String equality, so the copied key finds entries stored under an equal
            // string. A missing key returns null.
            return (String) table.get(new String(key));
        }
    }

    /**
     * Возвращает значение из таблицы для ключа key, которое имеет тип int.
     * @param table переданная таблица.
     * @param key ключ возвращаемого значения.
     * @return значение типа int.
     */
    public static int getInt(Hashtable table, String key) {
        synchronized (table) {
            // A missing key throws NullPointerException, and a non-Integer value throws
            // ClassCastException.
            return ((Integer) table.get(new String(key))).intValue();
        }
    }

    /**
     * Помещает в таблицу значение типа boolean с ключом key.
     * @param table переданная таблица.
     * @param key ключ добавляемого значения.
     * @param value значение типа boolean.
     */
    public static void putBoolean(Hashtable table, int key, boolean value) {
        synchronized (table) {
            // The key is boxed as Integer so that getBoolean can find it.
            table.put(new Integer(key), new Boolean(value));
        }
    }

    /**
     * Помещает в таблицу значение типа int с строковым ключом key.
     * @param table переданная таблица.
     * @param key ключ добавляемого значения.
     * @param value значение типа int.
     */
    public static void putInt(Hashtable table, String key, int value) {
        synchronized (table) {
            table.put(new String(key), new Integer(value));
        }
    }

    /**
     * Помещает в таблицу значение типа String с ключом key.
     * @param table переданная таблица.
     * @param key ключ добавляемого значения.
     * @param value значение типа String.
     */
    public static void putString(Hashtable table, String key, String value) {
        synchronized (table) {
            // Hashtable rejects a null value with NullPointerException.
            table.put(new String(key), value);
        }
    }

    /**
     * Показывает сообщение об ошибке, после которого отображается окно next.
     * @param display дисплей мидлета.
     * @param e возникшее исключение.
     * @param next окно, отображаемое после сообщения.
     */
    public static void showError(Display display, Exception e, Displayable next) {
        Alert alert = new Alert("Ошибка!", "Exception: " + e.getMessage(), null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert, next);
    }

    /** Массив, содержащий названия клавиш телефона, которые используются редактором. */
    public static final String[] labels = new String[] {
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
        "Звездочка", "Решетка", "Левый софт", "Правый софт", "Отбой",
        "Вызов", "Меню", "Смарт", "Громкость плюс", "Громкость минус",
        "Голосовая", "Вверх", "Вниз", "Влево", "Вправо", "Кн. гарнитуры", "Центр", "Камера"
    };
}
