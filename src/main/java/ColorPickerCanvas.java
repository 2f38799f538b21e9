/*
 * Full-screen canvas for editing a 24-bit RGB color one 8-bit channel at a time. The constructor
 * picks a font that fits and keeps the starting color as a preview. paint draws that preview, the
 * current color, and blue, green and red bars with their values. Key presses move between channels
 * or step the selected channel by the chosen step, then repaint. Commands open a list for choosing
 * the step, commit the color on a separate thread, or leave through runAction, which hands control
 * to the screen chosen by mode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public final class ColorPickerCanvas extends Canvas implements CommandListener
{
    /**
     * Must be set before any command runs, because commandAction switches screens through it.
     */
    public static Display display;
    private Font font;
    private int width;
    private int height;
    private int fontHeight;
    /**
     * Color at construction time, drawn in the top box so the starting value stays visible while
     * color changes.
     */
    private int previewColor;
    private int digitWidth;
    private int color;
    /**
     * Base for the bar labels; formatValue zero-pads to two digits for any base but 10.
     */
    private int radix = 16;
    /**
     * Amount a single LEFT or RIGHT press adds to or subtracts from the selected channel, set from
     * the step list.
     */
    private int step = 1;
    /**
     * 0 is blue (bits 0-7), 1 green (bits 8-15), 2 red (bits 16-23); keyPressed derives the bit
     * offset as index times 8.
     */
    private int selectedChannel = 0;
    private int selectedSlot;
    /**
     * The slot count also fixes the layout, because paint divides the screen width by it.
     */
    private int[] slotColors = { 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff };
    private static Command stepCommand = new Command("Установить шаг", Command.ITEM, 1);
    /**
     * Chooses in runAction which screen receives the color.
     */
    private int mode;
    private List stepList;

    public ColorPickerCanvas(int color, int mode)
    {
        setFullScreenMode(true);
        this.color = slotColors[this.selectedSlot] & 0xffffff;
        slotColors[this.selectedSlot] = this.color;
        this.width = getWidth();
        this.height = getHeight();
        this.mode = mode;
        this.font = Font.getDefaultFont();
        this.fontHeight = this.font.getHeight();
        // A default font taller than a sixth of the screen height is replaced by the small system
        // font; for example, on a 208-pixel screen the limit is 34 pixels.
        if (this.fontHeight > this.height / 6) {
            this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.fontHeight = this.font.getHeight();
        }
        // The width of three digits sets the label column to the left of the bars.
        this.digitWidth = this.font.stringWidth("999");
        addCommand(MiniEdit.okCommand);
        addCommand(MiniEdit.backCommand);
        addCommand(stepCommand);
        setCommandListener(this);
        // The constructor argument replaces the slot color read above, and previewColor keeps it
        // for the top box.
        this.color = color;
        this.previewColor = this.color;
    }

    protected void showNotify() {
    }

    protected void paint(Graphics g)
    {
        // Layout example for 176x208: blockWidth 29, blocksWidth 174, boxWidth 172, x 2
        // (centered), blockHeight 49, and the sliders start below y = 104, after two boxes and
        // their 2-pixel gaps.
        int blockWidth = this.width / this.slotColors.length;
        int blockHeight = (this.height - 9) / 4;
        int blocksWidth = blockWidth * this.slotColors.length;
        int boxWidth = blockWidth * this.slotColors.length - 2;
        int x = (this.width - blocksWidth + 2) / 2;
        int y = 2 + 4 + 2 * blockHeight;
        g.setColor(16777215);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(this.previewColor);
        g.fillRect(x, 2, boxWidth, blockHeight);
        g.setColor(this.selectedChannel < 0 ? 0 : 8421504);
        g.drawRect(x, 2, boxWidth - 1, blockHeight - 1);
        g.setFont(this.font);
        // toHexString does not pad, so 0x00ff00 shows as "ff00".
        g.drawString(Integer.toHexString(this.previewColor), this.width / 2, 1 + this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        g.setColor(this.color);
        g.getGrayScale();
        g.fillRect(x, 2 + 2 + blockHeight, boxWidth, blockHeight);
        g.setColor(this.selectedChannel < 0 ? 0 : 8421504);
        g.drawRect(x, 2 + 2 + blockHeight, boxWidth - 1, blockHeight - 1);
        g.setFont(this.font);
        g.drawString(Integer.toHexString(this.color), this.width / 2, 1 + this.font.getHeight() + blockHeight + 2, Graphics.TOP | Graphics.HCENTER);
        // Each slider row is one font height plus 3 pixels, and its bar is one font height tall;
        // rows run blue, green, red downward.
        int sliderHeight = this.fontHeight + 3;
        int barWidth = blocksWidth - this.digitWidth - 3;
        int barX = this.digitWidth + 3;
        int blueY = y + 3;
        int greenY = blueY + sliderHeight;
        int redY = greenY + sliderHeight;
        g.setColor(0, 0, 255);
        // The filled length scales the 0-255 channel to the bar: with barWidth 140, a value of 128
        // fills 140*128/255 = 70 pixels, and 255 fills the whole bar.
        int blueFilled = barWidth * Util.getBlue(this.color) / 255;
        g.fillRect(barX, blueY, blueFilled, sliderHeight - 3);
        // The selected channel's outline is black; the others get a light tint of their own color.
        g.setColor(this.selectedChannel == 0 ? 0 : 10526975);
        g.drawRect(barX, blueY, barWidth - 1, sliderHeight - 3 - 1);
        int greenFilled = barWidth * Util.getGreen(this.color) / 255;
        g.setColor(0, 255, 0);
        g.fillRect(barX, greenY, greenFilled, sliderHeight - 3);
        g.setColor(this.selectedChannel == 1 ? 0 : 10551200);
        g.drawRect(barX, greenY, barWidth - 1, sliderHeight - 3 - 1);
        int redFilled = barWidth * Util.getRed(this.color) / 255;
        g.setColor(255, 0, 0);
        g.fillRect(barX, redY, redFilled, sliderHeight - 3);
        g.setColor(this.selectedChannel == 2 ? 0 : 16752800);
        g.drawRect(barX, redY, barWidth - 1, sliderHeight - 3 - 1);
        g.setFont(this.font);
        g.setColor(0, 0, 0);
        // Labels are anchored bottom-right, so each one ends where the next bar starts
        g.drawString(formatValue(Util.getBlue(this.color)), this.digitWidth, greenY, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(formatValue(Util.getGreen(this.color)), this.digitWidth, redY, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(formatValue(Util.getRed(this.color)), this.digitWidth, redY + sliderHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private String formatValue(int value)
    {
        // Example in base 16: 10 becomes "a" and then "0a", while 200 stays "c8".
        String s = Integer.toString(value, this.radix);
        if (this.radix != 10) {
            if (s.length() < 2) {
                s = "0" + s;
            }
        }
        return s;
    }

    /**
     * Held keys repeat the same handling, so a channel keeps stepping while the key is down.
     */
    public void keyRepeated(int keyCode)
    {
        keyPressed(keyCode);
    }

    /**
     * UP wraps channel 0 to 2, and DOWN wraps 2 to 0 through the clamp below. Any other key
     * returns without repainting.
     */
    protected void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
        int delta = 0;
        switch (action) {
        // FIRE runs the OK command and then leaves the switch with delta 0, so the channel is
        // rewritten unchanged and the canvas repaints.
        case FIRE:
            commandAction(MiniEdit.okCommand, this);
            break;
        case RIGHT:
            delta++;
            break;
        case LEFT:
            delta--;
            break;
        case UP:
            this.selectedChannel -= 1;
            if (this.selectedChannel < 0) {
                this.selectedChannel = 2;
            }
            break;
        case DOWN:
            this.selectedChannel += 1;
            break;
        default:
            return;
        }
        if (this.selectedChannel < -1) {
            this.selectedChannel = -1;
        }
        if (this.selectedChannel > 2) {
            this.selectedChannel = 0;
        }
        if (this.selectedChannel >= 0) {
            // Adjust one 8-bit channel of the color
            int value = this.color >> (this.selectedChannel << 3) & 0xff;
            int newValue = value + delta * this.step;
            // Clamping to 0-255 keeps a step from carrying into or borrowing from the neighbouring
            // channel.
            if (newValue < 0) {
                newValue = 0;
            }
            if (newValue > 255) {
                newValue = 255;
            }
            int mask = 255 << (this.selectedChannel << 3);
            // mask ^ 0xffffffff is the bitwise complement, so only the selected channel's byte is
            // cleared before the new value is shifted in.
            this.color = (this.color & (mask ^ 0xffffffff)) | newValue << (this.selectedChannel << 3);
            // Writes the edit back to the current slot so its stored color follows the canvas.
            this.slotColors[this.selectedSlot] = this.color;
        } else {
            // No channel selected: move between the stored color slots
            this.selectedSlot += delta;
            if (this.selectedSlot < 0) {
                this.selectedSlot = 0;
            }
            if (this.selectedSlot >= this.slotColors.length) {
                this.selectedSlot = (this.slotColors.length - 1);
            }
            this.color = this.slotColors[this.selectedSlot];
        }
        repaint();
    }

    public void commandAction(Command c, Displayable d)
    {
        // Commands from the step list: select sets step from the chosen index (0 to 3 give 1, 5,
        // 16, 32), and any other command keeps the step; both return to the canvas.
        if (d == this.stepList) {
            if (c == MiniEdit.selectCommand) {
                switch (this.stepList.getSelectedIndex()) {
                case 0:
                    this.step = 1;
                    break;
                case 1:
                    this.step = 5;
                    break;
                case 2:
                    this.step = 16;
                    break;
                case 3:
                    this.step = 32;
                }
            }
            display.setCurrent(this);
            return;
        }
        if (c == MiniEdit.okCommand) {
            // OK is handled on a new thread by ColorCommitTask.
            new Thread(new ColorCommitTask(this)).start();
            return;
        }
        if (c == stepCommand) {
            // An EXCLUSIVE list, so selection needs the explicit select command.
            this.stepList = new List("Установить шаг", List.EXCLUSIVE);
            this.stepList.append("1", null);
            this.stepList.append("5", null);
            this.stepList.append("10", null);
            this.stepList.append("20", null);
            this.stepList.addCommand(MiniEdit.selectCommand);
            this.stepList.addCommand(MiniEdit.backCommand);
            this.stepList.setCommandListener(this);
            display.setCurrent(this.stepList);
            return;
        }
        // Any remaining command, such as back, leaves through runAction with option 1, so the
        // color is not stored.
        runAction(this.mode, 1);
    }

    // option 0 stores the color before returning, any other value just returns
    private void runAction(int mode, int option)
    {
        // Mode 7 calls either saveKeyColor or restore, never both; modes 4 and 1 reopen their
        // screen after the optional store; modes 2, 3, 5, 6 and any other value do nothing.
        switch (mode) {
        case 7:
            if (option == 0) {
                IlluminationConfigList.saveKeyColor(this.color);
            } else {
                IlluminationConfigList.restore();
            }
            break;
        case 4:
            if (option == 0) {
                SettingsList.storeColor(this.color);
            }
            SettingsList.showList();
            break;
        case 1:
            if (option == 0) {
                InformerForm.writeColor(this.color);
            }
            InformerForm.editSection();
        case 2:
        case 3:
        case 5:
        case 6:
        }
    }

    /**
     * Static accessor for the mode field.
     */
    static int getMode(ColorPickerCanvas canvas)
    {
        return canvas.mode;
    }

    /**
     * Runs the store-and-return path (option 0) for the given mode.
     */
    static void runMode(ColorPickerCanvas canvas, int mode, int flag)
    {
        canvas.runAction(mode, 0);
    }
}
