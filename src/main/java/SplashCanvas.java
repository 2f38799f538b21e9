/*
 * Draws a full-screen splash: a black background, a red gradient band at the top with the title,
 * the logo centred on screen, and a mirrored band at the bottom with a text line. The constructor
 * loads the font and image once, and paint reads the canvas size again on each call.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Заставка с названием программы, логотипом и адресом.
 */
public final class SplashCanvas extends Canvas {

    /** Используемый шрифт. */
    private Font font;

    /** Высота шрифта. */
    private int fontHeight;

    /** Ширина и высота экрана. */
    private int width;
    private int height;

    /** Логотип. */
    private Image logo;

    /** Создает полноэкранную заставку и загружает логотип.
     */
    public SplashCanvas() {
        setFullScreenMode(true);
        font = Font.getDefaultFont();
        fontHeight = font.getHeight();

        try {
            logo = Image.createImage("/images/nightowl.png");
        } catch (IOException e) {
        }
    }

    public final void paint(Graphics g) {
        width = getWidth();
        height = getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        // shadeOf ignores its base and sets only red, 153 + 48 = 201 and 153 - 48 = 105, so this
        // band fades from red 201 to 105; the last argument is the band's bottom edge, fontHeight
        // + 2.
        Util.fillGradient(g, Util.shadeOf(0x990000, 48), Util.shadeOf(0x990000, -48), 0, 0, width, fontHeight + 2);
        g.setColor(0xffffff);
        g.drawString("MiniEdit 1.3 By NightOwl", width / 2, 1, Graphics.HCENTER | Graphics.TOP);
        // The top edge sits half the logo's height above the middle, which centres it vertically.
        g.drawImage(logo, width / 2, height / 2 - logo.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        // The colours are swapped, so this band runs from 105 at its top to 201 at the screen's
        // bottom edge.
        Util.fillGradient(g, Util.shadeOf(0x990000, -48), Util.shadeOf(0x990000, 48), 0, height - fontHeight - 2, width, height);
        g.setColor(0xffffff);
        g.drawString("http://miniedit.example/", width / 2, height - fontHeight,
                     Graphics.HCENTER | Graphics.TOP);
    }
}
