import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Timer task that schedules itself at 60 ms intervals as soon as it is constructed and repaints
 * the canvas for the current gameState.
 */
public final class GameTimerTask extends TimerTask 
{
	private Timer _timer = new Timer();

	public GameTimerTask() 
	{
		_timer.schedule(this, 0, 60); // Schedule a task, running once every 60 milliseconds
	} // GAMETIMERTASK end

	public final void run() 
	{
		switch (ShootGameMIDlet.gameState) 
		{
			case 1: // Gamestate = MainMenu
				((Canvas) ShootGameMIDlet.menuCanvas).repaint(); // Draw stuff

				if (ShootGameMIDlet.menuCanvas.screenState == 25) // Update the scoreboard screen while it is being displayed
				{
					if (MenuCanvas.infoScreen != null) 
					{
						// This timer tick drives the scoreboard fetch, so loadScores runs on the
						// timer thread and blocks later ticks while the HTTP request is in
						// progress.
						MenuCanvas.infoScreen.loadScores();
						return;
					}
				}

				break;

			case 2: // Gamestate = ControlState
				((Canvas) ShootGameMIDlet.controlCanvas).repaint();
				return;

			case 3: // Gamestate = GameCanvas
				((Canvas) ShootGameMIDlet.instance.gameCanvas).repaint(); // Draw stuff
				break;
		}
	}
}
