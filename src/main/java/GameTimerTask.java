import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Timer task that schedules itself at 60 ms intervals as soon as it is constructed and repaints
 * the canvas for the current gameState.
 */
public final class GameTimerTask extends TimerTask 
{
	private Timer _timer = new Timer();
	/**
	 * Games started so far, kept in record 1 of the "TRY" store so that the count survives restarts.
	 */
	int usedTries;

	public GameTimerTask() 
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("TRY", true);
			if (store.getNumRecords() > 0)
			{
				usedTries = Integer.parseInt(new String(store.getRecord(1)));
			}
			store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		_timer.schedule(this, 0, 60); // Schedule a task, running once every 60 milliseconds
	} // GAMETIMERTASK end

	public final void addTry()
	{
		usedTries++;
		byte[] b = String.valueOf(usedTries).getBytes();
		try
		{
			RecordStore store = RecordStore.openRecordStore("TRY", true);
			if (store.getNumRecords() == 0)
			{
				store.addRecord(b, 0, b.length);
			}
			else
			{
				store.setRecord(1, b, 0, b.length);
			}
			store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	public final void run() 
	{
		switch (ShootGameMIDlet.gameState) 
		{
			case 1: // Gamestate = MainMenu
				ShootGameMIDlet.menuCanvas.repaint(); // Draw stuff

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
				ShootGameMIDlet.gameScreen.repaint();
				return;

			case 3: // Gamestate = GameCanvas
				ShootGameMIDlet.midlet.gameCanvas.repaint(); // Draw stuff
				break;
		}
	}
}
