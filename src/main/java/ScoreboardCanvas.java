/*
 * Shows a full-screen global top-ten scoreboard. loadScores downloads the table over HTTP when
 * state is 1, parseScores splits the text into rows on "~~", and paint draws each row with the
 * bitmap font and flag images held by the MenuCanvas. A thread started in the constructor repaints
 * every 60 ms, and loadScores also repaints after each call. paint writes every parsed field into
 * the MenuCanvas's score fields, so that object's state is shared with this canvas. The back keys
 * close any open connection and return to the menu by setting its screenState to 2.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class ScoreboardCanvas extends Canvas implements Runnable 
{
	// Set up variables
	private MenuCanvas game; // Pointer to the MenuCanvas
	private String scoreText; // String to store downloaded scores
	private String[] rows; // Array to store downloaded scores
	private HttpConnection connection;
	/**
	 * Only the value 1 triggers a download; any positive value is incremented after each call, so
	 * a fetch runs once and later calls only repaint.
	 */
	int state; // Store loading state
	// 0 = idle
	// 1 = fetch scores from server on next update, counts up afterwards

	public ScoreboardCanvas(MenuCanvas game) 
	{
		this.game = game;
		state = 0;
		setFullScreenMode(true);
		// The repaint loop runs on its own thread for as long as the canvas exists, because run
		// never returns.
		Thread thread = new Thread(this);
		thread.start();
	}
	
	public final void loadScores()
	{
		if (state == 1) 
		{
			try 
			{
				// Cleared before each download so text from an earlier fetch is not carried into
				// the new parse.
				scoreText = "";

				String site = "http://www.games.example/backend/globalhighscore1.asp?game=ArmySniperAcademy&series=N60&top=10";
				DebugLog.messages.addElement("start get score");
				connection = (HttpConnection) Connector.open(site);
                DebugLog.messages.addElement("c="+connection);
				InputStream inputstream = connection.openInputStream();  // Open the input stream of the URL connection
                DebugLog.messages.addElement("is="+inputstream);
				int in;

				while ((in = inputstream.read()) != -1) 
				{
					// Each byte read is appended as one char, so multi-byte characters are not
					// decoded into single characters.
					scoreText = scoreText + (char)in;
				}
				inputstream.close();

				parseScores(); // Parse the scoreText
			} 

			catch (Exception e) 
			{
                // Any failure while connecting, reading or parsing leaves the scoreboard and shows
                // the main menu (screen state 2).
                DebugLog.messages.addElement("#error1");
				game.screenState = 2;
				ShootGameMIDlet.display.setCurrent(null);
				ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menuCanvas);
				e.printStackTrace();
			} 
			
			finally 
			{
				if (connection != null) 
				{
					try 
					{
						connection.close();
					} 
					
					catch (Exception exception) 
					{
					}
				}
			}
		}

		// Runs whether or not the fetch succeeded, so state moves past 1 and the download is not
		// repeated on later calls; a state of 0 stays 0.
		if (state > 0)
		{
		   ++state;
		}
		
		repaint(); // Refresh the top scores
	} // loadScores end

	private void parseScores() // Code to parse out the various scores returned 
	{
		try 
		{
			rows = new String[10];
			int counter = 0;

			// Each "~~"-terminated segment becomes one row and is cut from the front; text after
			// the last delimiter stays in scoreText and is never stored. Example: "a~~b~~c" gives
			// rows "a" and "b".
			while (scoreText.indexOf("~~") != -1) 
			{
				rows[counter] = scoreText.substring(0, scoreText.indexOf("~~"));

				scoreText = scoreText.substring(scoreText.indexOf("~~") + 2);

				if (counter < 10) 
				{
					++counter;
				}
			}
		} 
		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	protected final void paint(Graphics graphics) 
	{
		// The clip and all coordinates assume a 240x320 screen; anchor 20 is TOP|LEFT, and 17
		// below is TOP|HCENTER.
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(MenuCanvas.getMenuBackground(game), 0, 0, 20); // Print background

		// Print the table header
		game.font.setPalette(1);
		game.font.drawString(graphics, "Global Scorecard", 30, 50, 20);
		game.font.setPalette(1);
		game.font.drawString(graphics, "Rank", 30, 90, 20);
		game.font.drawString(graphics, "Name", 80, 90, 20);
		game.font.drawString(graphics, "Team", 132, 90, 20);
		game.font.drawString(graphics, "Score", 180, 90, 20);
		
		// Print the top scores
        try { 
                // An exception in any row, such as a missing row or a row without '.' or '-',
                // stops the remaining rows from drawing, but the footer below is still drawn.
                for (int i = 0; i < 10; i++) 
                {
                        // Manipulate rows[] to obtain rank, country, name, kills
                        game.font.setPalette(1);
                        game.scoreRow = rows[i];
                        // Worked example: row "1.Xy,ab-125" gives rank "1.", then rest
                        // "Xy,ab-125", name "Xy", country "ab" and value "125".
                        game.scoreRank = game.scoreRow.substring(0, game.scoreRow.indexOf(".") + 1);
                        
                        game.font.drawString(graphics, game.scoreRank, 40, (110 + i * 20), 17);
                        game.scoreRow = game.scoreRow.substring(game.scoreRow.indexOf(".") + 1);
                        
                        // A comma marks a filled entry; a row without one is drawn with dashes for
                        // team and score.
                        if(game.scoreRow.indexOf(",")!=-1)
                        {//New Entry
                                game.scoreName = game.scoreRow.substring(0, game.scoreRow.indexOf(","));
                                game.scoreCountry = game.scoreRow.substring(game.scoreRow.indexOf(",") + 1, game.scoreRow.indexOf("-"));
                                game.scoreValue = game.scoreRow.substring(game.scoreRow.indexOf("-") + 1);
                        
                                // Match the country code to the country keys (for flags)
                                for (int z = 0; z < game.countryKeys.length; ++z) {
                                        // Lowercased so the country code matches countryKeys
                                        // whatever case the server sends.
                                        game.scoreCountry = game.scoreCountry.toLowerCase();
                                        if (game.countryKeys[z].equals(game.scoreCountry)) {
                                                // Draw in the flag
                                                graphics.drawImage(game.flagImages[z], 132, (110 + i * 20), 17);
                                        }
                                }
                        
                                // A value of "0" draws no score; otherwise the last digit is set
                                // after a dot, so "125" shows as "12", "." and "5", and "7" shows
                                // as "", "." and "7".
                                if (!game.scoreValue.equals("0")) {
                                        // Print score
                                        game.font.setPalette(1);
                                        game.font.drawString(graphics, game.scoreValue.substring(0, game.scoreValue.length() - 1), 180, (110 + i * 20), 17);
                                        
                                        game.font.drawString(graphics, ".", 195, (110 + i * 20), 17);
                                        
                                        game.font.drawString(graphics, game.scoreValue.substring(game.scoreValue.length() - 1, game.scoreValue.length()), 202, (110 + i * 20), 17);
                                }
                        }else{
                                game.scoreName = "---";
                                game.scoreCountry = "---";
                                game.scoreValue = "---";
                                
                                game.font.drawString(graphics, game.scoreCountry, 132, (110 + i * 20), 17);
                                        // Print score
                                game.font.drawString(graphics, game.scoreValue, 180, (110 + i * 20), 17);
                        }
                        game.font.setPalette(1);
                        game.font.drawString(graphics, game.scoreName, 80, (110 + i * 20), 17);

                }
        } catch (Exception e) {
                System.out.println("anquan");
        }
        
		// The black bar over the bottom 20 pixels holds the back hint.
		graphics.setColor(0x000000);
		graphics.fillRect(0, 300, 240, 20);

		game.font.setPalette(0);
		game.font.drawString(graphics, "Back(#)", 205, 300, 17);
	}

	protected final void keyPressed(int keycode) 
	{
		switch (keycode) 
		{
			case -7: // Right soft key
			case -5: // Select key
			case Canvas.KEY_POUND:
			case Canvas.KEY_NUM5:
				// All four keys fall through to the same exit: close any connection, collect
				// garbage and return to the menu.
				try 
				{
					if (connection != null)
					{
						connection.close(); // Release HTTP Connection
					}
					System.gc(); // Do garbage collection
					game.screenState = 2; // Display menu and go there
					ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menuCanvas);
					break;
				} 
				
				catch (Exception e) 
				{
					e.printStackTrace();
					break;
				}
				
			// The navigation and star keys are accepted but do nothing on this screen.
			case -2: // Down
			case Canvas.KEY_NUM8:
				break;
			case -1: // Up
			case Canvas.KEY_NUM2:
				break;
			case Canvas.KEY_STAR:
				break;
		}
	} // keypressed

	public final void run() 
	{
		while (true) 
		{
			repaint();

			try 
			{
				// Sets the repaint rate at about one frame per 60 ms.
				Thread.sleep(60L); // Sleep for 60 milliseconds before updating
			} 
			
			catch (InterruptedException ex)  // Catter for any exceptions
			{
				ex.printStackTrace();
			}
		}
	}
}
