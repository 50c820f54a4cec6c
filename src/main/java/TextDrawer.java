import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the small texts of the game screens with the device font. setPalette picks the colour of
 * the GameUtils palette indexes; a style picks the font and may bring its own colour.
 */
public final class TextDrawer
{
	static final int STYLE_NORMAL = 0;
	static final int STYLE_MISS = 1;
	static final int FONT_TEXT = 2;
	static final int FONT_TITLE = 3;
	static final int FONT_SYMBOL = 4;
	// colours of TEXT_STYLE, HIGHLIGHT_STYLE and BANNER_STYLE
	private static final int[] PALETTE = { 0xFFFFFF, 0xFFFF00, 0x000000 };
	/**
	 * FONTS and STYLE_COLORS are both indexed by the style constants 0 to 4 and must stay the same
	 * length.
	 */
	private static final Font[] FONTS = { Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM) };
	// -1 keeps the palette colour
	private static final int[] STYLE_COLORS = { -1, 0xFF0000, -1, -1, 0x000000 };
	/**
	 * Draws in the TEXT_STYLE colour until setPalette is first called.
	 */
	private static int color = PALETTE[0];

	static void setPalette(int palette)
	{
		// palette must be 0 to 2. The colour is static, so it stays in force for every later call,
		// not just the next one.
		color = PALETTE[palette];
	}

	static void drawString(Graphics g, String text, int x, int y, int anchor)
	{
		drawText(g, text, x, y, anchor, STYLE_NORMAL);
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor, int style)
	{
		g.setFont(FONTS[style]);
		// A negative style colour means the palette colour. STYLE_MISS always draws red and
		// FONT_SYMBOL always draws black, whatever the palette.
		g.setColor(STYLE_COLORS[style] < 0 ? color : STYLE_COLORS[style]);
		g.drawString(text, x, y, anchor);
	}

	static void drawTextStyled(Graphics g, String text, int x, int y, int anchor, int palette, int style)
	{
		// The palette stays changed for later drawString calls.
		setPalette(palette);
		drawText(g, text, x, y, anchor, style);
	}
}
