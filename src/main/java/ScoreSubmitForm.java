import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Form that collects name and e-mail, writes the top-five table to the record store and submits
 * the score over HTTP on its own thread.
 */
public final class ScoreSubmitForm extends Form implements Runnable, CommandListener 
{
	private static ShootGameMIDlet midlet; // Store the main MIDlet instance so that we can access variables easily
	static int score = 0; // Variable to store score to be saved
	private int responseCode; // Store the HTTP response code from the score submission
    private HttpConnection connection;
    private static RecordStore recordStore = null;
    /**
     * Field order in this string is fixed: five name/score pairs split by the separators @ / * ~ ^
     * ( ) ! #, then % name & email $ country +. Whatever parses it must use the same separators in
     * the same order.
     */
    static String gameData = "0%A!B"; // Serialized high score table and player details
    
    private TextField nameField;
    private TextField emailField;
    private Command cancelCommand;
    private Command okCommand;
	private Thread thread; // Used to submit the score to the server

	public ScoreSubmitForm() 
	{
		super("Submit Your Score");
		midlet = ShootGameMIDlet.midlet; // Store a reference to the main MIDlet class which sets everything up so we can change stuff there later on

		okCommand = new Command("OK", Command.SCREEN, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		nameField = new TextField("Name:", "", 15, TextField.ANY);
		emailField = new TextField("Email:", "", 30, TextField.ANY);
		addCommand(okCommand);
		addCommand(cancelCommand);
		append(nameField);
		append(emailField);
		// The thread is created here but only runs once start() is called, so the HTTP request is
		// not sent when the form is built.
		thread = new Thread(this);
		setCommandListener(this);
	} // Form end

	public final void start() 
	{
		thread.start();
	} // start end

	public final void commandAction(Command command, Displayable displayable) 
	{
		if (command == okCommand) 
		{
			ShootGameMIDlet.playerName = nameField.getString();
			ShootGameMIDlet.playerEmail = emailField.getString();
			// The equals calls come before the null checks, so a null name or e-mail would throw
			// before its null check runs.
			if ((ShootGameMIDlet.playerName.equals("")) || (ShootGameMIDlet.playerName == null) || (ShootGameMIDlet.playerEmail.equals("")) || (ShootGameMIDlet.playerEmail == null)) 
			{
				append("Please fill in name and e-mail\n");
				return;
			}
			saveGame();
			
			append((new StringBuffer()).append("Name:").append(ShootGameMIDlet.playerName).append("\nEmail: ").append(ShootGameMIDlet.playerEmail).append("\nScore: ").append(score).append("\n").toString());
			// A fresh ShootGameCanvas is built before gameState becomes 3, because the timer task
			// repaints midlet.gameCanvas as soon as the state changes.
			midlet.gameCanvas = new ShootGameCanvas();
			ShootGameMIDlet.gameState = 3; // Gamestate = GameCanvas
			return;
		} 
		
		if (command == cancelCommand) 
		{
			saveGame();
			
			ShootGameMIDlet.menuCanvas.screenState = 2;
			ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menuCanvas); // Display menu and go there
		}
	}


	/**
	 * Inserts the current score into the top-five table and saves the whole table to record 1 of
	 * the "DDB" store.
	 */
	public final void saveGame()
	{
		System.out.println("saveGame is called...");
		
		int overwritten = 0;
		int thisscore = score;
		String thisname = ShootGameMIDlet.playerName;
		int tmp;
		String tmp2;
		
		// - Identify if any of the scores need to be updated and if so, fix up
		for (int i = 0 ; i < 5 ; i++) 
		{
			if (ShootGameMIDlet.menuCanvas.topScores[i] < thisscore) 
			{
				overwritten = 1;
				tmp = ShootGameMIDlet.menuCanvas.topScores[i];
				ShootGameMIDlet.menuCanvas.topScores[i] = thisscore;
				thisscore = tmp;
				tmp2 = ShootGameMIDlet.menuCanvas.topNames[i];
				ShootGameMIDlet.menuCanvas.topNames[i] = thisname;
				thisname = tmp2;	
			}
		}
		
		gameData = (new StringBuffer()).append(ShootGameMIDlet.menuCanvas.topNames[0]).append("@").append(ShootGameMIDlet.menuCanvas.topScores[0]).append("/").append(ShootGameMIDlet.menuCanvas.topNames[1]).append("*").append(ShootGameMIDlet.menuCanvas.topScores[1]).append("~").append(ShootGameMIDlet.menuCanvas.topNames[2]).append("^").append(ShootGameMIDlet.menuCanvas.topScores[2]).append("(").append(ShootGameMIDlet.menuCanvas.topNames[3]).append(")").append(ShootGameMIDlet.menuCanvas.topScores[3]).append("!").append(ShootGameMIDlet.menuCanvas.topNames[4]).append("#").append(ShootGameMIDlet.menuCanvas.topScores[4]).append("%").append(ShootGameMIDlet.playerName).append("&").append(ShootGameMIDlet.playerEmail).append("$").append(ShootGameMIDlet.playerCountry).append("+").toString();
	
		try
		{
			byte[] b = null;
			
			try
			{
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStream ds = new DataOutputStream(bas);
				
				// writeUTF stores a two-byte length before the modified UTF-8 text, so strings
				// that encode to more than 65535 bytes throw and nothing is saved.
				ds.writeUTF(gameData);
				b = bas.toByteArray();
				
				
				ds.close();
			}
			
			catch (IOException e) 
			{
				// Turning the IOException into a RecordStoreException sends it to the outer catch,
				// which skips the write.
				throw new RecordStoreException();
			}
			
			recordStore = RecordStore.openRecordStore("DDB", true);
			// setRecord on record 1 relies on loadGame having already added that record to an
			// empty store.
			recordStore.setRecord(1, b, 0, b.length);
			closeRecordStore();
		}
		
		catch (RecordStoreException e) 
		{
			closeRecordStore();
		}
	}
	
	/**
	 * Reads record 1 into gameData. On an empty store it first writes the default table, so record
	 * 1 exists from then on.
	 */
	static void loadGame() // Load game data
	{
		System.out.println("getRecord called...");
		byte[] b;
		
		try
		{
			recordStore = RecordStore.openRecordStore("DDB", true);
			
			if (recordStore.getNumRecords() == 0) // No record yet
			{
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStream ds = new DataOutputStream(bas);
				
				try
				{
					try{
						// The default table has names A to E with score 0 and empty player
						// details, in the same separator layout that saveGame writes.
						gameData = "A@0/B*0~C^0(D)0!E#0%&$+";
						ds.writeUTF(gameData);
						
						b = bas.toByteArray();
						ds.close();
					}
					
					catch (IOException e) 
					{
						System.out.println(e);
						throw new RecordStoreException();
					}
					
					recordStore.addRecord(b, 0, b.length);
				}
				
				catch (RecordStoreException e) 
				{
					closeRecordStore();
					System.out.println(e);
				}
			}
			
			else
			{
				b = recordStore.getRecord(1);
				
				if (b != null)
				{
					try 
					{
						ByteArrayInputStream bas = new ByteArrayInputStream(b);
						DataInputStream ds = new DataInputStream(bas);
						gameData = ds.readUTF();
						System.out.println("gameData="+gameData);
						ds.close();
										
						if (gameData.equals(""))
						{
							gameData = "A@0/B*0~C^0(D)0!E#0%&$+"; // Set default values
						}
					} 
					
					catch (IOException e) 
					{  
					}
				}
			}
		}
		
		catch (RecordStoreException e) 
		{
			System.out.println(e);
		}
		
		closeRecordStore(); // Close the RecordStore
	}

	
	/**
	 * Sets the static field back to null so the next open call starts from a clean reference.
	 */
	private static void closeRecordStore() // Close the record store 
	{
		if (recordStore != null) 
		{
			try 
			{
				recordStore.closeRecordStore();
			} 
			
			catch (RecordStoreException e) 
			{
			}

			recordStore = null;
		}
	}
	
	public final void run()  // Submits the score to the server and returns to the menu
	{
		append("Please wait while retrieving online scores...");
			
		try 
		{
            System.out.println("midlet.newlyname="+ShootGameMIDlet.playerName);
            System.out.println("midlet.newlycountry="+ShootGameMIDlet.playerCountry);
            System.out.println("midlet.newlyemai="+ShootGameMIDlet.playerEmail);
            // Spaces in the name become underscores before percent-encoding, so the server
            // receives "_" rather than "%20".
            connection = (HttpConnection)Connector.open("http://www.games.example/backend/scoresubmission.asp?game=ArmySniperAcademy&name="+urlEncode(ShootGameMIDlet.playerName.replace(' ','_'))+"&score="+score+"&series=N60"+"&email="+urlEncode(ShootGameMIDlet.playerEmail)+"&country="+urlEncode(String.valueOf(ShootGameMIDlet.playerCountry)));
			responseCode = connection.getResponseCode();
			System.out.println("xxxxxxxxxxxxx:"+responseCode);
			
			while (size() > 0)  // Delete all items prompting player to retrieve scores
			{
				delete(size() - 1);
			}
			
			removeCommand(okCommand);
		} 
		
		catch (Exception e)  
		{
			e.printStackTrace();
			
			while (size() >= 1) // Delete all items pompting player to retrieve scores
			{
				delete(size() - 1);
			} 
			
			append("Connection Failed\n");
			
			return;
		}
		
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (IOException e)
				{
				}
			}
			// Runs on success and on failure, so the player always returns to the main menu, even
			// after "Connection Failed" has been shown.
			ShootGameMIDlet.gameState = 1; // Set gamestate to menu
			ShootGameMIDlet.menuCanvas.screenState = 2; // Show main menu
			ShootGameMIDlet.menuCanvas.setFullScreenMode(true);
			ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menuCanvas); // Display menu and go there


		}
	} // run end

	/**
	 * Percent-encodes every byte outside the RFC 3986 unreserved set. Example: "é" encodes to
	 * UTF-8 bytes C3 A9, which gives "%C3%A9".
	 */
	private static String urlEncode(String s) // Percent-encode a query string value
	{
		byte[] bytes;
		try
		{
			bytes = s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Falls back to the platform default encoding when UTF-8 is not supported.
			bytes = s.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking with 0xFF turns a negative signed byte into 0..255, so c >> 4 indexes the
			// hex string correctly.
			int c = bytes[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~')
			{
				sb.append((char) c);
			}
			else
			{
				sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return sb.toString();
	}
} // ScoreSubmitForm
