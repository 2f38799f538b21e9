/*
 * Lets the user place a point or a rectangle on a full-screen preview with the keys, then hands
 * the result to one of three screens chosen by actionCode. Passing -1 for both w and h gives point
 * mode, which draws a sample label at the anchored position. Other values give rectangle mode,
 * where w and h are right and bottom edges turned into a size, and the other slots' rectangles are
 * drawn for reference. In rectangle mode, the first FIRE or OK switches the arrows from moving to
 * resizing, and the next one starts PositionCommitTask. All state is static, so runAction reads it
 * without an instance.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PositionCanvas extends Canvas implements CommandListener {
	private static int posX;
	private static int width;
	private static int posY;
	private static int height;
	private static int anchorH;
	private static int anchorV;
	private static int actionCode;
	/**
	 * Set true by a rectangle-mode paint and false by a point-mode paint; keyPressed uses it to
	 * tell the two modes apart.
	 */
	private static boolean painted = false;
	/**
	 * In rectangle mode, this is false while the arrows move the rectangle and true while they
	 * resize it.
	 */
	private static boolean confirmed = false;
	private static Font font;
	private static int fontHeight;
	private static int labelWidth;
	private static int canvasWidth;
	private static int canvasHeight;

	/**
	 * Edges of ten slots, filled outside this class; every slot except selectedSlot is drawn in
	 * grey.
	 */
	public static int[] leftEdges   = new int[10];
	public static int[] topEdges    = new int[10];
	public static int[] rightEdges  = new int[10];
	public static int[] bottomEdges = new int[10];
	public static int selectedSlot;

	public PositionCanvas(int x, int y, int w, int h, int hAlign, int vAlign, int mode) {
		super();
		this.setFullScreenMode(true);
		confirmed = false;
		posX = x;
		posY = y;
		// For example, x 10, y 20, w 60 and h 50 give a width of 50 and a height of 30; action 4
		// in runAction adds posX and posY back.
		if (w != -1 && h != -1) {
			width = w - x;
			height = h - y;
		} else {
			width = w;
			height = h;
		}
		anchorH = hAlign;
		anchorV = vAlign;
		actionCode = mode;
		font = Font.getDefaultFont();
		fontHeight = font.getHeight();
		// The label width plus 4 pixels sets the width of the preview box.
		labelWidth = font.stringWidth("Объект") + 4;
		addCommand(MiniEdit.okCommand);
		addCommand(MiniEdit.cancelCommand);
		this.setCommandListener(this);
	}

	public final void paint(Graphics g) {
		canvasWidth = this.getWidth();
		canvasHeight = this.getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		// Point mode draws bars at the top and bottom, both shaded from 0x990000, around the
		// sample label.
		if (width == -1 && height == -1) {
			confirmed = false;
			if (painted) painted = false;
			int dimColor = Util.shadeOf(0x990000, -48);
			int brightColor = Util.shadeOf(0x990000, 48);
			int darkColor = Util.shadeOf(0x990000, -64);
			int lightColor  = Util.shadeOf(0x990000, 64);
			Util.fillGradient(g, brightColor, dimColor, 0, 0, canvasWidth, 15);
			g.setColor(0xFFFFFF);
			g.drawString("Статус строка", canvasWidth / 2, 1, Graphics.TOP | Graphics.HCENTER);
			Util.fillGradient(g, darkColor, lightColor, 0, canvasHeight - 22, canvasWidth, canvasHeight);
			g.setColor(0xFFFFFF);
			// The text y is canvasHeight - 21 plus 22 divided by the font height in whole numbers;
			// a 16-pixel font gives canvasHeight - 20.
			g.drawString(
				new StringBuffer().append("Положение: ").append(posX).append("x").append(posY).toString(),
				canvasWidth / 2, canvasHeight - 21 + 22 / fontHeight, Graphics.TOP | Graphics.HCENTER);
			int hA;
			// anchorH 0 means right, 1 or -1 means left and any other value means centred; anchorV
			// 0 means baseline, 1 means bottom and any other value means top.
			if (anchorH == 0) hA = Graphics.RIGHT;
			else if (anchorH == 1 || anchorH == -1) hA = Graphics.LEFT;
			else hA = Graphics.HCENTER;
			int vA;
			if (anchorV == 0) vA = Graphics.BASELINE;
			else if (anchorV == 1) vA = Graphics.BOTTOM;
			else vA = Graphics.TOP;
			int rectW = labelWidth;
			int rectH = fontHeight;
			int rectX;
			if (hA == Graphics.RIGHT) {
				rectX = posX - rectW;
			} else if (hA == Graphics.HCENTER) {
				rectX = posX - rectW / 2;
			} else {
				rectX = posX;
			}
			int rectY;
			if (vA == Graphics.BOTTOM) {
				rectY = posY - rectH;
			} else if (vA == Graphics.TOP) {
				rectY = posY;
			} else {
				// The baseline is approximated a quarter of the font height above the box bottom;
				// a 16-pixel font puts the box top 12 pixels above posY.
				rectY = posY - rectH + rectH / 4;
			}
			g.setColor(0x0000CC);
			g.drawRect(rectX, rectY, rectW, rectH);
			g.setColor(0x00CC00);
			int cx;
			if (hA == Graphics.RIGHT) {
				cx = posX - labelWidth;
			} else if (hA == Graphics.HCENTER) {
				cx = posX - labelWidth / 2;
			} else {
				cx = posX;
			}
			int cy;
			if (vA == Graphics.BOTTOM) {
				cy = posY - fontHeight;
			} else if (vA == Graphics.TOP) {
				cy = posY;
			} else {
				cy = posY - fontHeight + fontHeight / 4;
			}
			// The green cross marks the box's top-left corner.
			g.drawLine(cx - 2, cy, cx + 2, cy);
			g.drawLine(cx, cy - 2, cx, cy + 2);
			g.setColor(0x555555);
			g.drawString("Объект", posX + 1, posY, hA | vA);
		} else {
			if (!painted) painted = true;
			for (int i = 0; i < leftEdges.length; i++) {
				if (i != selectedSlot) {
					g.setColor(0x555555);
					g.drawRect(leftEdges[i], topEdges[i], rightEdges[i] - leftEdges[i], bottomEdges[i] - topEdges[i]);
				}
			}
			g.setColor(0x00CC00);
			g.drawRect(posX, posY, width, height);
			String status1 = new StringBuffer()
				.append("Состояние: Положение (").append(posX).append("x").append(posY).append(")").toString();
			String status2 = new StringBuffer()
				.append("Состояние: Размер (").append(width).append("x").append(height).append(")").toString();
			int darkColor = Util.shadeOf(0x990000, -64);
			int lightColor = Util.shadeOf(0x990000, 64);
			Util.fillGradient(g, darkColor, lightColor, 0, canvasHeight - 22, canvasWidth, canvasHeight);
			g.setColor(0xFFFFFF);
			// The status shows the position while the rectangle moves and the size once it is
			// confirmed.
			g.drawString(confirmed ? status2 : status1, canvasWidth / 2, canvasHeight - 21 + 22 / fontHeight, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * A held key repeats the same step.
	 */
	public final void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	protected final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP:
			case 0x32:
				if (!painted) {
					posY--;
				} else if (!confirmed) {
					posY--;
				} else {
					height--;
				}
				break;
			case DOWN:
			case 0x38:
				if (!painted) {
					posY++;
				} else if (!confirmed) {
					posY++;
				} else {
					height++;
				}
				break;
			case LEFT:
			case 0x34:
				// In point mode with posX at 0, the first branch is skipped and the next one
				// decrements; the clamp below then sets posX back to 0.
				if (!painted && posX != 0) {
					posX--;
				} else if (!confirmed) {
					posX--;
				} else {
					width--;
				}
				break;
			case RIGHT:
			case 0x36:
				if (!painted) {
					posX++;
				} else if (!confirmed) {
					posX++;
				} else {
					width++;
				}
				break;
			case FIRE:
			case 0x35:
				if (!painted) {
					// Paint clears confirmed in point mode, so it is set here for OK to commit.
					confirmed = true;
					commandAction(MiniEdit.okCommand, this);
					return;
				}
				// In rectangle mode, the first press switches to resizing and the second one
				// commits.
				if (!confirmed) {
					confirmed = true;
				} else {
					commandAction(MiniEdit.okCommand, this);
				}
				break;
			default:
				// Other keys neither clamp nor repaint.
				return;
		}
		// The position is kept at 0 or more after each handled key.
		if (posX < 0) posX = 0;
		if (posY < 0) posY = 0;
		repaint();
	}

	public final void commandAction(Command cmd, Displayable d) {
		if (cmd == MiniEdit.okCommand) {
			// OK mirrors FIRE: the first press confirms, and the second starts PositionCommitTask
			// on its own thread.
			if (!confirmed) {
				confirmed = true;
			} else {
				new Thread(new PositionCommitTask(this)).start();
			}
		} else {
			// Any other command, including Cancel, passes commit 1, so the owning screen is
			// reopened without storing anything.
			runAction(actionCode, 1);
		}
	}

	/**
	 * Commit 0 stores the position (and, for action 4, the right and bottom edges) before the
	 * owning screen is shown. Actions other than 1, 3 and 4 do nothing.
	 */
	private static void runAction(int action, int commit) {
		switch (action) {
			case 1:
				if (commit == 0) {
					InformerForm.setPosition(posX, posY);
				}
				InformerForm.editSection();
				return;
			case 3:
				if (commit == 0) {
					ConfigListScreen.setSetting(posX, posY);
				}
				ConfigListScreen.reopen();
				return;
			case 4:
				if (commit == 0) {
					SettingsList.storeSettings(posX, posY, width + posX, height + posY);
				}
				SettingsList.showList();
				break;
		}
	}

	static int getActionCode() {
		return actionCode;
	}

	/**
	 * Runs the action with commit 0 whatever commit is passed, so the values are stored each time.
	 */
	static void performAction(int action, int commit) {
		runAction(action, 0);
	}
}
