import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's font. A .fnt resource names the device font it draws with in three bytes: face,
 * style and size as javax.microedition.lcdui.Font numbers them. Each palette index picks a colour
 * pair: the text colour and the colour of a one-pixel shadow drawn under it where the two differ.
 */
public final class BitmapFont
{
	private Font font;
	private int[][] colorPairs;
	private int palette;

	BitmapFont(Font font, int[][] colorPairs)
	{
		this.font = font;
		this.colorPairs = colorPairs;
	}

	public static BitmapFont load(String path, int[][] colorPairs) throws IOException
	{
		InputStream is = BitmapFont.class.getResourceAsStream(path);
		if (is == null)
		{
			throw new IOException("no font " + path);
		}
		DataInputStream ds = new DataInputStream(is);
		try
		{
			// The three bytes are read in Font.getFont's argument order: face, style, size. The
			// finally block closes the stream even when a read fails or the file is short.
			return new BitmapFont(Font.getFont(ds.readUnsignedByte(), ds.readUnsignedByte(), ds.readUnsignedByte()), colorPairs);
		}
		finally
		{
			ds.close();
		}
	}

	public final void setPalette(int palette)
	{
		this.palette = palette;
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor)
	{
		g.setFont(font);
		// A pair with equal colours skips the shadow pass, so the string is drawn once. Otherwise
		// the shadow goes one pixel right and down, and the text is drawn over it.
		if (colorPairs[palette][1] != colorPairs[palette][0])
		{
			g.setColor(colorPairs[palette][1]);
			g.drawString(text, x + 1, y + 1, anchor);
		}
		g.setColor(colorPairs[palette][0]);
		g.drawString(text, x, y, anchor);
	}
}
