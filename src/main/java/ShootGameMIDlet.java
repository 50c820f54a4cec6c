import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It creates the display, both canvases and, last, the timer task that
 * repaints the canvas picked by gameState.
 */
public final class ShootGameMIDlet extends MIDlet
{
	static ShootGameMIDlet midlet;
	static Display display;
	static MenuCanvas menuCanvas;
	static ShootGameCanvas gameScreen;
	/**
	 * Canvas the timer repaints: 1 menu canvas, 2 game canvas, 3 gameCanvas.
	 */
	static int gameState;
	static String playerName;
	static String playerEmail;
	static String playerCountry;
	ShootGameCanvas gameCanvas;
	ScoreSubmitForm scoreForm;
	GameTimerTask gameTimer;

	protected final void startApp()
	{
		// When the host calls startApp again after pauseApp, setup has already run, so the
		// canvases and gameState are kept.
		if (gameTimer != null) // resumed after pauseApp
		{
			return;
		}
		midlet = this;
		display = Display.getDisplay(this);
		menuCanvas = new MenuCanvas();
		gameScreen = new ShootGameCanvas();
		// gameState 1 makes the first ticks repaint the menu canvas, which becomes current on the
		// next line.
		gameState = 1;
		display.setCurrent(menuCanvas);
		gameTimer = new GameTimerTask();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
	}
}
