import javax.microedition.lcdui.Font;

/**
 * Palette indexes and the bitmap font shared by the menu and game canvases.
 */
public interface GameUtils
{
	/**
	 * Light text on the black screens.
	 */
	int TEXT_STYLE = 0;
	/**
	 * The player's own row in the round table.
	 */
	int HIGHLIGHT_STYLE = 1;
	/**
	 * "Round N" on the round banner.
	 */
	int BANNER_STYLE = 2;
	/**
	 * Rows follow the style constants: TEXT_STYLE 0, HIGHLIGHT_STYLE 1, BANNER_STYLE 2. Only the
	 * banner pair differs, so only banner text gets a shadow.
	 */
	BitmapFont textFont = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			new int[][] { { 0xFFFFFF, 0xFFFFFF }, { 0xFFFF00, 0xFFFF00 }, { 0x000000, 0xFFFFFF } });
}
