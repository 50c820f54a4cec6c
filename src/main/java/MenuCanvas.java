/*
 * Drives the menu screens of the game on one full-screen canvas: a loading bar, a shrinking intro
 * picture, the main and pause menus, text pages, game type and mode choice, name and country
 * entry, the round scoreboard and the score submit prompt. The int screenState picks what paint
 * draws, and keyPressed either changes screenState or sets flags (backPressed, selectPressed,
 * roundEnded, startTransition) that the next paint acts on, so several transitions happen while
 * painting. The constructor loads the font, menu images and a looping MIDI player, and parses the
 * saved top scores from ScoreSubmitForm.gameData. The scoreboard merges the player's round scores
 * into fixed opponent tables and ranks them by total.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MenuCanvas extends Canvas implements GameUtils
{
	/**
	 * Counts paints on the expired-trial screen, capped at 20; reset to 0 when that screen is
	 * entered.
	 */
	private int expiredTicks;
	public BitmapFont font;
	// white, black and red colour pairs for the bitmap font
	private static int[][] colorPairs = 
		new int[][] { { 16777215, 16777215 }, { 0, 0 }, { 16711680, 16711680 } };
	/**
	 * Lines of the expired-trial message, replaced with a fresh array on each paint of that
	 * screen.
	 */
	private String[] messages = new String[6];
	
	/**
	 * Holds one "name,country" string per scoreboard row, in the row order of playerRows or
	 * rapidPlayerRows, with the country lowercased so it can be matched against countryKeys.
	 */
	Vector playerEntries = new Vector(9);
	
	/**
	 * After the scoreboard sort, rankOrder[k] is the row index (into playerEntries) whose total
	 * sits at scores[k]; used for the Sure Shot table of nine rows.
	 */
	private int[] rankOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	/**
	 * Same mapping as rankOrder for the Rapid Fire table of seven rows.
	 */
	private int[] rankOrder1 = new int[] { 0, 1, 2, 3, 4, 5, 6};
	/**
	 * Totals of the nine Sure Shot rows, reordered by the sort together with rankOrder.
	 */
	private int[] scores = new int[9];
	/**
	 * Totals of the seven Rapid Fire rows, reordered together with rankOrder1.
	 */
	private int[] scores1 = new int[7];
	
	/**
	 * The player's own scoreboard row, laid out like the opponent rows. The same array is reused
	 * each round, so in tournament mode earlier round columns keep their values and later rounds
	 * add to them.
	 */
	private String[] playerRow = new String[9];
	/**
	 * Score of the current round as read from scoreHistory, later rewritten with a decimal point
	 * for display; null between rounds so the line is not drawn.
	 */
	private String roundScore = null;
	private Image selectorImage;
	private Image volumeOffImage;
	private Image volumeOnImage;
	private VolumeControl volumeControl;
	/**
	 * Volume step from 0 to 5; it sets the player's level to volumeLevel * 20 (0 to 100) and the
	 * width of the lit volume bar to 5 * volumeLevel pixels.
	 */
	int volumeLevel = 5;
	
	// opponent rows: six round scores, total, name, country
	private String[] blankTscoreRapid = {"0", "0", "0", "0", "0", "0", "0" , "---" , "---"};
	
	/**
	 * Fixed Rapid Fire opponents; columns 0 to 5 feed tournament totals and column 6 is the quick
	 * play total.
	 */
	private String[] Tscoreukraine = {"942", "988", "964", "966", "968", "972", "2002", "B0B45", "Ukraine" };
	private String[] Tscoregermany = {"924", "986", "968", "952", "978", "982", "2005", "Bernhard", "Germany" };
	private String[] Tscorefrance = {"924", "996", "973", "937", "976", "984", "2003", "Great guns", "France" };
	private String[] Tscorerussia = {"964", "956", "988", "952", "962", "988", "1972", "Joe", "Russia" };
	private String[] Tscoreusa = {"948", "972", "971", "959" , "991", "989", "1936", "Tiger", "U.S.A" };
	private String[] Tscorebritish= {"962", "938" , "965", "965", "971", "999", "1947", "Nick", "British" };
	
	private String[] blankTscoreSure = {"0", "0", "0", "0", "0", "0", "0" , "---" , "---"};
	
	/**
	 * Fixed Sure Shot opponents, laid out the same way as the Rapid Fire rows.
	 */
	private String[] Tscoreindia = {"1002", "973", "1001", "973", "1013", "998", "1045", "Randhawa", "India" };
	private String[] sure1 = {"1014", "971", "1004" , "1006" , "981" , "994", "1027", "Jim Wu", "China" };
	private String[] sure2= {"1017", "1004", "982", "1001", "1002", "974", "1014", "Great guns", "Finland" };
	private String[] sure3 = {"998", "1001", "1002", "1003", "974", "982", "1029", "Samuel", "Romania" };
	private String[] sure4 = {"977", "984", "1011", "993", "984", "1001", "1034", "Joe", "Russia" };

	private String[] sure5 = {"981", "983", "1005", "983", "987", "1011", "1034", "Greg78", "Hungary" };
	private String[] sure6= {"1011", "971", "1001", "981" , "984", "1002", "1027", "Hello98", "Serbia" };
	private String[] sure7 = {"1001", "983", "979", "983", "1003", "1001", "1020", "Matie1", "Russia" };
	
	/**
	 * Sure Shot table: eight opponents plus a last slot that starts as the blank row and is
	 * replaced by playerRow on each scoreboard rebuild, so it keeps nine entries.
	 */
	private Vector playerRows = new Vector(9);
	/**
	 * Rapid Fire table: six opponents plus a last slot for the player, seven entries in all.
	 */
	private Vector rapidPlayerRows = new Vector(7);
	/**
	 * Totals of the rows, as strings, in row order; cleared and refilled on each scoreboard
	 * rebuild.
	 */
	private Vector playerTotalScore = new Vector();
	
	/**
	 * Selects the screen that paint draws and how keys are read; other classes may read or set it
	 * since it is public.
	 */
	public int screenState;
	
	/**
	 * 0 is Quick Play and 1 is Tournament, as chosen on the mode screen.
	 */
	int modeIndex;
	
	/**
	 * 0 is Sure Shot and 1 is Rapid Fire, as chosen on the game type screen; it picks the opponent
	 * table and which game images are loaded.
	 */
	int gameType;
	
	private Image menuBackground;
	private Image introImage;
	private Image loadingImage;
	private Image arrowLImg;
	private Image arrowRImg;
	/**
	 * Small flags indexed like countryKeys and countryNames.
	 */
	Image[] flagImages = new Image[16];
	
	public boolean soundOn = true;
	/**
	 * Set by the key handler on the text screens and consumed by the next paint, which returns to
	 * the main menu.
	 */
	private boolean backPressed;
	/**
	 * Starts the intro shrink on screen 1 and, on the scoreboard screen, asks for a one-time
	 * rebuild of the table.
	 */
	public boolean startTransition;
	/**
	 * Set on the pause menu by the select key; the chosen item is acted on inside paint.
	 */
	private boolean selectPressed;
	
	private int menuIndex;
	/**
	 * Current instruction page, counting from 1; drawPagedList clamps it to the page range.
	 */
	private int pageIndex;
	/**
	 * Loading bar step, counted up once per paint until it passes 20.
	 */
	private int loadProgress;
	private int frameTicks;
	private int countryIndex;
	/**
	 * Vertical shift of the debug log lines, in steps of 15 pixels.
	 */
	private int scrollOffset;
	/**
	 * Set by the select key on the scoreboard; the next paint starts the next round.
	 */
	private boolean roundEnded;
	
	/**
	 * Lowercase keys used for flag file names and for matching countries on the scoreboard; the
	 * order must match countryNames and flagImages.
	 */
	String[] countryKeys = {"austria", "china", "czech republic", "finland", "france", "germany", "hungary", "india",
			"italy", "poland", "romania", "russia", "serbia", "british", "ukraine", "u.s.a"};
	/**
	 * Display names in the same order as countryKeys, so one countryIndex picks both.
	 */
	private String[] countryNames = {"Austria", "China", "Czech Republic", "Finland", "France", "Germany", "Hungary", "India",
			"Italy", "Poland", "Romania", "Russia", "Serbia", "British", "Ukraine", "U.S.A"};
	private String[] mainMenuItems = {"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Kestrelsoft",
			"Exit"};
	private String[] pauseMenuItems = {"Continue", "New Game", "Main Menu", "Exit"};
	private String[] instructionLines = {"Sure Shot:", "Do you have nerves of", "steel and a rock steady", "swing to last through",
			"a grueling 'Aces'", "tournament to prove", "your worth.", "Rapid Fire:", "Take on the greatest",
			"golfers in the world ", "at the Rapid Fire", "tournament. This fast", "paced game tests your",
			"golfing skills to the max.", "Controls: Use your ", "mobile keypad (2,4,6,8) ",
			"to move your aim sight", "and press joystick / 5", "when you are ready to ", "drive"};
	private String[] aboutLines = {"About Kestrelsoft", "", "Did you know that Fugu is", "a fatal delicacy?",
			"Now experience the same", "heart pounding yet", "deliciously prepared menu",
			"of games @kestrelsoft.example.", "What r u waiting for?", "Get Hooked!"};
	
	/**
	 * Names of the five top scores, filled from saved data when present.
	 */
	public String[] topNames = {"A", "B", "C", "D", "E"};
	public int[] topScores = new int[5];
	/**
	 * Scoreboard canvas shown for the global scorecard; kept static so it stays reachable after
	 * the display moves to it.
	 */
	public static ScoreboardCanvas infoScreen;
	private Player player;
	
	// name entry focus: 2 = upper letter row, 3 = lower letter row, 4 = country, 5 = OK button
	private int nameEntryStep = 2;
	/**
	 * Column of the highlighted letter key, 0 to 13, shared by both letter rows.
	 */
	private int letterCursor;
	/**
	 * Number of characters typed so far, at most nameChars.length (8).
	 */
	private int nameLength;
	private int optionCursor;
	/**
	 * Horizontal shift applied to the entry box, letter keys, flag and OK button on the name entry
	 * screen.
	 */
	private int entryOffsetX = 32;
	/**
	 * Two rows of 14 keys: indices 0 to 13 are the upper row, ending in SPACE, and 14 to 27 the
	 * lower row, ending in DELETE.
	 */
	private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "SPACE", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "DELETE"};
	/**
	 * One-character strings of the name being typed; recreated with 8 slots whenever the mode
	 * screen or the pause menu's New Game starts entry.
	 */
	private String[] nameChars;
	private String playerName = "";
	private Image btnOkImg;
	/**
	 * Current size used to scale the intro and menu pictures during the transition, starting at
	 * the full 240 by 320 screen.
	 */
	private int transitionX = 240;
	private int transitionY = 320;
	private ImageScaler imageScaler = new ImageScaler();
	/**
	 * Working strings of the global scorecard rows.
	 */
	String scoreRow, scoreRank, scoreName, scoreCountry, scoreValue;

	/**
	 * Builds the music player, the opponent tables and the font, reads saved data and loads
	 * images, leaving screenState at 0 so the first paints show the loading bar.
	 */
	public MenuCanvas() {
		this.setFullScreenMode(true);
		
		InputStream is = this.getClass().getResourceAsStream("/intro.mid");
		try {
			player = Manager.createPlayer(is, "audio/midi");
			player.prefetch();
			player.realize();
			// A loop count of -1 makes the MIDI track repeat until stopped; playback itself starts
			// only after the loading bar finishes.
			player.setLoopCount(-1);
		} catch (IOException ioe) { ioe.printStackTrace(); } catch (MediaException e) { e.printStackTrace(); }
		
		// Opponent rows go in first so the last element, index 8 here and 6 for Rapid Fire, is the
		// slot the scoreboard swaps for the player's row.
		playerRows.addElement(Tscoreindia);
		playerRows.addElement(sure1);
		playerRows.addElement(sure2);
		playerRows.addElement(sure3);
		playerRows.addElement(sure4);
		playerRows.addElement(sure5);
		playerRows.addElement(sure6);
		playerRows.addElement(sure7);
		playerRows.addElement(blankTscoreSure);
		
		rapidPlayerRows.addElement(Tscoreukraine);
		rapidPlayerRows.addElement(Tscoregermany);
		rapidPlayerRows.addElement(Tscorefrance);
		rapidPlayerRows.addElement(Tscorerussia);
		rapidPlayerRows.addElement(Tscoreusa);
		rapidPlayerRows.addElement(Tscorebritish);
		rapidPlayerRows.addElement(blankTscoreRapid);
		
		try
		{
			// Loads the bitmap font with the three palettes of colorPairs; if this fails font
			// stays null.
			font = BitmapFont.load("/n.fnt", colorPairs);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		// Must run before the parse below, which reads the ScoreSubmitForm.gameData it fills.
		ScoreSubmitForm.loadGame();
		
		if(ScoreSubmitForm.gameData != null && !ScoreSubmitForm.gameData.equals("")) {
			// saved data holds the five top scores followed by the player's name, e-mail and country
			try
			{
				// Each field is cut between the first occurrences of two delimiters (@ / * ~ ^ ( )
				// ! # % & $ +), so stored names must not contain these characters. Any failure,
				// such as a missing delimiter or a non-numeric score, stops the parse, keeping the
				// fields read so far and the defaults for the rest.
				topNames[0] = ScoreSubmitForm.gameData.substring(0, ScoreSubmitForm.gameData.indexOf('@'));
				
				topScores[0] = Integer.parseInt( ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('@') + 1, ScoreSubmitForm.gameData.indexOf('/')) );
				
				topNames[1] = ScoreSubmitForm.gameData.substring( ScoreSubmitForm.gameData.indexOf('/') + 1, ScoreSubmitForm.gameData.indexOf('*'));
				
				topScores[1] = Integer.parseInt( ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('*') + 1, ScoreSubmitForm.gameData.indexOf('~')));
				
				topNames[2] = ScoreSubmitForm.gameData.substring( ScoreSubmitForm.gameData.indexOf('~') + 1, ScoreSubmitForm.gameData.indexOf('^'));
				
				topScores[2] = Integer.parseInt( ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('^') + 1, ScoreSubmitForm.gameData.indexOf('(')));
				
				topNames[3] = ScoreSubmitForm.gameData.substring( ScoreSubmitForm.gameData.indexOf('(') + 1, ScoreSubmitForm.gameData.indexOf(')'));
				
				topScores[3] = Integer.parseInt( ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(')') + 1, ScoreSubmitForm.gameData.indexOf('!')));
				
				topNames[4] = ScoreSubmitForm.gameData.substring( ScoreSubmitForm.gameData.indexOf('!') + 1, ScoreSubmitForm.gameData.indexOf('#'));
				
				topScores[4] = Integer.parseInt( ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('#') + 1, ScoreSubmitForm.gameData.indexOf('%')));
				
				ShootGameMIDlet.playerName = ScoreSubmitForm.gameData.substring( ScoreSubmitForm.gameData.indexOf('%') + 1, ScoreSubmitForm.gameData.indexOf('&'));
				
				ShootGameMIDlet.playerEmail = ScoreSubmitForm.gameData.substring( ScoreSubmitForm.gameData.indexOf('&') + 1, ScoreSubmitForm.gameData.indexOf('$'));
				
				ShootGameMIDlet.playerCountry = ScoreSubmitForm.gameData.substring( ScoreSubmitForm.gameData.indexOf('$') + 1, ScoreSubmitForm.gameData.indexOf('+'));
				
				System.out.println("gameData:" + ScoreSubmitForm.gameData);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Loaded here so the menu is ready when the intro transition ends; the intro and loading
		// images are loaded after it.
		loadMenuImages();
		
		introImage = ImageLoader.load("/intro.png");
		loadingImage = ImageLoader.load("/loading.png");
	}
	
	/**
	 * Static accessor for the menu background of the given canvas.
	 */
	static Image getMenuBackground(MenuCanvas game) {
		return game.menuBackground;
	}
	
	/**
	 * Loads the menu background, OK button, volume icons, selector, arrows and all 16 flags; they
	 * are dropped by unloadImages before gameplay.
	 */
	public final void loadMenuImages(){ 
		menuBackground = ImageLoader.load("/menu.png");
		
		btnOkImg = ImageLoader.load("/btn_ok.png");
		volumeOffImage = ImageLoader.load("/vol0.png");
		volumeOnImage = ImageLoader.load("/vol1.png");    
		selectorImage = ImageLoader.load("/sel.png"); 
		
		// Two country keys contain characters that do not map to a file name, so they use fixed
		// names; the rest use the key itself, for example "india" loads /small_flags/india.png.
		for (int i=0;i<16;i++) {
			if(countryKeys[i].equals("czech republic")) {
				flagImages[i] = ImageLoader.load("/small_flags/czech.png");
			}
			else if(countryKeys[i].equals("u.s.a")) {
				flagImages[i] = ImageLoader.load("/small_flags/us.png");
			} else {
				flagImages[i] = ImageLoader.load("/small_flags/" + countryKeys[i] + ".png");
			}
		}
		
		arrowLImg = ImageLoader.load("/arr-l.png");
		arrowRImg = ImageLoader.load("/arr-r.png");  
	}
    
	/**
	 * Releases menu images before the game screen loads its own resources, then asks for garbage
	 * collection to free the memory.
	 */
	private void unloadImages() {
		menuBackground = null;
		btnOkImg = null;
		selectorImage = null;
		
		for (int i=0;i<15;i++) 
		{
			flagImages[i] = null;
		}
		arrowLImg = null;
		arrowRImg = null;
		System.gc();    
		System.out.println("unloading");
	}

	/**
	 * Becomes true once the menu grow-in reaches full size; nothing here resets it, so later
	 * visits to the main menu draw directly.
	 */
	private boolean transitionDone;

	/**
	 * Clears the screen to black and draws the screen selected by screenState; some cases also
	 * change screenState or hand the display to the game screen, so painting also moves the flow
	 * forward.
	 */
	protected final void paint(Graphics g)
	{
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		
		// Counts paints, wrapping to 0 after 2000.
		if(frameTicks < 2000) {
			frameTicks++;
		} else {
			frameTicks = 0;
		}
		
		switch(screenState)
		{
			case 0: { // loading bar
				// loadProgress rises by one per paint up to 21, so the bar takes about 21 paints
				// and is at most 105 pixels wide inside the 106 pixel frame.
				if(loadProgress <= 20) {
					loadProgress++;
				}
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, 240, 320);
				g.drawImage(loadingImage, 120, 160, 3);
				
				g.setColor(0);
				g.drawRect(68, 234, 106, 8);
				
				g.setColor(16711680);
				g.fillRect(69, 235, loadProgress * 5, 7);
				
				// When the bar is full, music starts if enabled and the intro screen follows;
				// loadProgress is reset for any later load.
				if(loadProgress > 20) {
					if(soundOn) {
						startMusic();
					}
					loadProgress = 0;
					screenState = 1;
					return;
				}
				break;
			}
			case 1: { // intro picture, shrinks away once a key is pressed
				g.setColor(16777215);
				
				// Each paint shrinks the intro by 15 pixels in width and 20 in height. From 240 by
				// 320 this reaches 15 by 20 after 15 paints; the next paint finds neither
				// dimension above its step, switches to the main menu and drops the intro and
				// loading images.
				if(startTransition) 
				{
					g.drawImage(imageScaler.scaleImage(introImage, transitionX, transitionY), 120, 160, 3);
					if(transitionX > 15) {
						transitionX -= 15;
					} else {
						screenState = 2;
						if(introImage != null) { loadingImage = null; introImage = null; }
						startTransition = false;
					}
					if(transitionY > 20) {
						transitionY -= 20;
						return;
					}
					// Reached when the height can no longer shrink; the width follows the same
					// count of steps, so both end together.
					screenState = 2;
					if(introImage != null) { loadingImage = null; introImage = null; }
					startTransition = false;
					return;
				}
				g.drawImage(introImage, 120, 160, 3);
				return;
			}
			case 2: { // main menu, grows in after the intro
				// Drops the intro image if the transition did not already.
				if(introImage != null) { introImage = null; System.gc(); }
				
				// The menu grows back from 15 by 20 by the same steps: after 14 paints the width
				// is 225, and the next one clamps it to 240 and marks the transition done.
				if((transitionX + 15) < 240) {
					transitionX += 15;
				} else {
					transitionX = 240;
					transitionDone = true;
				}
				if((transitionY + 20) < 320) {
					transitionY += 20;
				} else {
					transitionDone = true;
					transitionY = 320;
				}
				// While growing, the full menu is drawn into an off-screen 240 by 320 image, which
				// is then scaled, so the menu appears to zoom in.
				if(!transitionDone) {
					Image tmp = Image.createImage(240, 320);
					Graphics tmpgc = tmp.getGraphics();
					tmpgc.setColor(0);
					tmpgc.fillRect(0, 0, 240, 350);
					tmpgc.drawImage(menuBackground, 120, 160, 3);
					
					if(soundOn) {
						tmpgc.drawImage(volumeOffImage, 144, 131, 20);
						// The clip width shows only the lit part of the volume bar: at volumeLevel
						// 3 the first 15 pixels of the lit image are drawn over the unlit one.
						tmpgc.setClip(153, 132, 5 * volumeLevel, 20);
						tmpgc.drawImage(volumeOnImage, 153, 132, 20);
						tmpgc.setClip(0, 0, 240, 320);
					}
					
					// Items are 20 pixels apart from y 94; the item at menuIndex uses palette 2
					// and the rest palette 1.
					for(int menuItem = 0; menuItem < mainMenuItems.length; menuItem++) {
						if(menuItem == menuIndex) {
							font.setPalette(2);
							font.drawString(tmpgc, mainMenuItems[menuItem], 30, 94 + (menuItem * 20), 20);
						} else {
							font.setPalette(1);
							font.drawString(tmpgc, mainMenuItems[menuItem], 30, 94 + (menuItem * 20), 20);
						}
					}
					
					// The scaled copy is centred on the screen; the return skips the normal menu
					// drawing below.
					g.drawImage(imageScaler.scaleImage(tmp, transitionX, transitionY), 120, 160, 3);
					return;
				}
				g.drawImage(menuBackground, 120, 160, 3);
				
				for(int menuItem = 0; menuItem < mainMenuItems.length; menuItem++) {
					if(menuItem == menuIndex) {
						font.setPalette(2);
						font.drawString(g, mainMenuItems[menuItem], 30, 94 + (menuItem * 20), 20);
					} else {
						font.setPalette(1);
						font.drawString(g, mainMenuItems[menuItem], 30, 94 + (menuItem * 20), 20);
					}
				}
				
				// The volume bar is drawn only while sound is on.
				if(soundOn) {
					g.drawImage(volumeOffImage, 144, 133, 20);
					g.setClip(153, 134, 5 * volumeLevel, 20);
					g.drawImage(volumeOnImage, 153, 134, 20);
					g.setClip(0, 0, 240, 320);
					return;
				}
				break;
			}
			// Draws the pause items from y 70; the selected item is carried out here once
			// selectPressed is set by the key handler.
			case 4: { // pause menu
				g.drawImage(menuBackground, 0, 0, 20);
				
				for(int menuItem = 0; menuItem < pauseMenuItems.length; menuItem++) {
					if(menuItem == menuIndex) {
						font.setPalette(2);
						font.drawString(g, pauseMenuItems[menuItem], 30, 70 + (menuItem * 20), 20);
					} else {
						font.setPalette(1);
						font.drawString(g, pauseMenuItems[menuItem], 30, 70 + (menuItem * 20), 20);
					}
				}
				
				if(selectPressed) {
					switch(menuIndex) {
						// Continue: frees menu images, reloads the game resources for the current
						// game type and gives the display back to the game screen.
						case 0:
							menuIndex = 0;
							unloadImages();
							ShootGameMIDlet.gameScreen.loadResources();
							if(gameType == 0) {
								ShootGameMIDlet.gameScreen.loadAirRifleImages();
							} else {
								ShootGameMIDlet.gameScreen.loadRapidImages();
							}
							ShootGameMIDlet.gameState = 2;
							ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
							break;
						// New Game: clears the typed name and goes to the mode choice, so the
						// player picks mode, name and country again.
						case 1:
							menuIndex = 0;
							nameChars = new String[8];
							playerName = "";
							nameLength = 0;
							screenState = 30;
							break;
						case 2:
							menuIndex = 0;
							screenState = 2;
							break;
						case 3:
							ShootGameMIDlet.midlet.notifyDestroyed();
							break;
						default:
							break;
					}
					selectPressed = false;
					return;
				}
				break;
			}
			// The # key returns to the main menu and the * key opens the scoreboard canvas.
			case 5: // global scorecard notice
				font.setPalette(1);
				g.drawImage(menuBackground, 0, 0, 20);
				font.drawString(g, "Retrieval of Interational", 29, 70, 20);
				font.drawString(g, "Scorecard depends on", 29, 90, 20);
				font.drawString(g, "carrier network and handset", 29, 110, 20);
				font.drawString(g, "compatibility", 29, 130, 20);
				
				g.setColor(0);
				g.fillRect(0, 300, 240, 20);
				
				font.setPalette(0);
				font.drawString(g, "Back(#)", 190, 300, 20);
				font.drawString(g, "Continue(*)", 0, 300, 20);
				return;
				
			// Answered in keyPressed: both keys save the summed round scores, and only the * key
			// also starts the submit form.
			case 13: // ask whether to submit the score
				g.drawImage(menuBackground, 0, 0, 20);
				
				font.setPalette(1);
				font.drawString(g, "Submit your score to", 29, 70, 20);
				font.drawString(g, "compete with gamers all", 29, 90, 20);
				font.drawString(g, "around World.(This", 29, 110, 20);
				font.drawString(g, "feature will depend on", 29, 130, 20);
				font.drawString(g, "carrier networks and", 29, 150, 20);
				font.drawString(g, "handset compatibility)", 29, 170, 20);
				
				g.setColor(0);
				g.fillRect(0, 300, 240, 20);
				
				font.setPalette(0);
				font.drawString(g, "Yes(*)", 0, 300, 20);
				font.drawString(g, "No(#)", 210, 300, 17);
				return;
				
			// Shows the ranked table after a round, rebuilt once on entry, and starts the next
			// round or the submit prompt once roundEnded is set.
			case 14: // scoreboard after a round
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 240, 320);
				TextDrawer.setPalette(TEXT_STYLE);
				// Quick play always shows "Final Round"; a tournament shows the round number until
				// round 7.
				if (ShootGameMIDlet.gameScreen.round != 7 && modeIndex != 0)
				{
					TextDrawer.drawString(g, "Round " + ShootGameMIDlet.gameScreen.round, 120, 25, 17);
				}
				else
				{
					TextDrawer.drawString(g, "Final Round", 120, 25, 17);
				}
				// The round score line appears only when scoreHistory has entries and roundScore
				// is set.
				if (ShootGameMIDlet.gameScreen.scoreHistory.size() > 0)
				{
					if (roundScore != null)
					{
						TextDrawer.drawString(g, "Current Round Score:" + roundScore, 120, 50, 17);
					}
					System.out.println("draw here");
				}
				
				// Five pairs of alternating stripes, 20 pixels each, cover y 95 to 295 behind the
				// nine 20 pixel rows.
				for(int i = 0; i < 5; i++)
				{
					g.setColor(5066061);
					g.fillRect(10, 95+(i * 40), 220, 20); 
				}
				for(int i = 0; i < 5; i++)
				{
					g.setColor(3487029);
					g.fillRect(10, 115+(i * 40), 220, 20);
				} 
				
				TextDrawer.drawString(g, "No." ,12, 80, 20);
				TextDrawer.drawString(g, "Name" ,40, 80, 20);
				TextDrawer.drawString(g, "Country",95, 80, 20);
				TextDrawer.drawString(g, "Total Score",150, 80, 20);
				
				// rebuild the table once when the screen is entered
				if(startTransition) 
				{
					// The rank maps start as identity orders before the sort below reorders them.
					for (int i = 0; i < rankOrder.length; i++)
					{
						rankOrder[i] = i;
					}
					for (int i = 0; i < rankOrder1.length; i++)
					{
						rankOrder1[i] = i;
					}
					if (playerTotalScore.size() != 0)
					{
						playerTotalScore.removeAllElements();
					}
					playerEntries.removeAllElements();
					
					// Removes the last slot (the blank row or last round's player row) so the
					// player's row can be appended in its place, keeping the table size fixed.
					if (gameType == 0) 
					{
						if (playerRows.elementAt(8) != null)
						{
							playerRows.removeElementAt(8);
						}
					} 
					else if (rapidPlayerRows.elementAt(6) != null)
					{
						rapidPlayerRows.removeElementAt(6); 
					}
					System.out.println("round here=" + ShootGameMIDlet.gameScreen.round);
					// round counts from 1, so round N's score is at scoreHistory index N - 1.
					roundScore = (String) ShootGameMIDlet.gameScreen.scoreHistory.elementAt(ShootGameMIDlet.gameScreen.round - 1);
					System.out.println("tmpStr"+roundScore);
					System.out.println("round here=" + ShootGameMIDlet.gameScreen.round);
					// Name and country go to columns 7 and 8, the same columns the opponent rows
					// use.
					playerRow[7] = ShootGameMIDlet.gameScreen.playerName;  
					playerRow[8] = ShootGameMIDlet.gameScreen.playerCountry;
					// A tournament stores the round score in column round - 1, so round 3 fills
					// column 2; quick play puts it in column 6, the column quick play ranks by.
					if(modeIndex == 1) {
						playerRow[ShootGameMIDlet.gameScreen.round - 1] = roundScore;
					} else {
						playerRow[6] = roundScore;
					}
					// The same playerRow array is appended each time, so its filled columns carry
					// over between rounds.
					if (gameType == 0) 
					{
						playerRows.addElement(playerRow);
					} else 
					{
						rapidPlayerRows.addElement(playerRow);
					} 
					System.out.println("player.size()=" + playerRows.size());
					// Tournament totals add columns 0 to round - 1 of every row. In round 2 the
					// India row gives 1002 + 973 = 1975.
					if(modeIndex == 1) {
						if (gameType == 0)
						{
							for (int initIndex = 0; initIndex < playerRows.size(); initIndex++)
							{
								String[] tmpScoreRow = (String[])playerRows.elementAt(initIndex);
								int totalScore = 0;
								
								// Relies on the player's row having a parseable score in each
								// column below round, which holds when each earlier round stored
								// its score in its column.
								for(int scoreRowIndex = 0; scoreRowIndex < ShootGameMIDlet.gameScreen.round; scoreRowIndex++)
								{
									System.out.println("ShootGameMIDlet.gameScreen.round=" + ShootGameMIDlet.gameScreen.round);
									totalScore += Integer.parseInt(tmpScoreRow[scoreRowIndex]);
								}
								playerTotalScore.addElement(String.valueOf(totalScore));
							}
						}
						else {
							for (int initIndex = 0; initIndex < rapidPlayerRows.size(); initIndex++)
							{
								String[] tmpScoreRow = (String[])rapidPlayerRows.elementAt(initIndex);
								int totalScore = 0;
								
								for(int scoreRowIndex = 0; scoreRowIndex < ShootGameMIDlet.gameScreen.round; scoreRowIndex++)
								{
									System.out.println("ShootGameMIDlet.gameScreen.round=" + ShootGameMIDlet.gameScreen.round);
									totalScore += Integer.parseInt(tmpScoreRow[scoreRowIndex]);
								}
								playerTotalScore.addElement(String.valueOf(totalScore));
							}
						}
					} else {
						if (gameType == 0)
						{
							for (int initIndex = 0; initIndex < playerRows.size(); initIndex++)
							{
								String[] tmpScoreRow = (String[])playerRows.elementAt(initIndex);
								int totalScore = 0;
								
								// Quick play ranks by column 6 alone.
								totalScore = Integer.parseInt(tmpScoreRow[6]);
								
								playerTotalScore.addElement(String.valueOf(totalScore));
							}
						}
						else {
							for (int initIndex = 0; initIndex < rapidPlayerRows.size(); initIndex++)
							{
								String[] tmpScoreRow = (String[])rapidPlayerRows.elementAt(initIndex);
								int totalScore = 0;
								
								totalScore = Integer.parseInt(tmpScoreRow[6]);
								
								playerTotalScore.addElement(String.valueOf(totalScore));
							}
						}
					}
					
					// scores are kept in tenths, insert the decimal point
					roundScore = new StringBuffer(String.valueOf(roundScore.substring(0, (roundScore.length()) - 1))).append(".").append(roundScore.substring((roundScore.length()) - 1)).toString();
					
					// The scores below use the string totals built above, which at this point have
					// no decimal point yet.
					System.out.println("total.size()" + ShootGameMIDlet.gameScreen.scoreHistory.size());
					// Clearing the flag keeps later paints of this screen from rebuilding and
					// re-sorting the table.
					startTransition = false;
					if (gameType == 0)
					{
						for (int i = 0; i < playerRows.size(); i++) 
						{
							String[] tmpRow = (String[])playerRows.elementAt(i);
							String name = tmpRow[7];  
							String country=tmpRow[8].toLowerCase();
							
							String nameCountry=name + "," + country;
							playerEntries.addElement(nameCountry);
							
							System.out.println("playerTotalScore.size()=" + playerTotalScore.size());
							// Totals are read by row index, so playerTotalScore and playerEntries
							// must be in the same row order.
							String score = (String)playerTotalScore.elementAt(i);
							scores[i] = Integer.parseInt(score);
						}
					} else {
						for (int i = 0; i < rapidPlayerRows.size(); i++) 
						{
							String[] tmpRow = (String[])rapidPlayerRows.elementAt(i);
							String name = tmpRow[7];
							String country=tmpRow[8].toLowerCase();
							
							String nameCountry=name + "," + country;
							playerEntries.addElement(nameCountry);
							
							System.out.println("playerTotalScore.size()=" + playerTotalScore.size());
							String score = (String)playerTotalScore.elementAt(i);
							scores1[i] = Integer.parseInt(score);
							System.out.println("scores1[" + i + "]=" + scores1[i]);
						}
					}
					
					// sort scores descending, carrying the row order along
					if (gameType == 0)
					{
						// Compares each position i from 1 with every j and swaps when scores[i] is
						// larger, swapping rankOrder in the same step so rankOrder[k] always names
						// the row whose total is in scores[k]; equal totals are never swapped.
						for(int i = 1; i < scores.length; i++) {
							for(int j = 0; j < scores.length-1; j++) {
								if(scores[i] > scores[j]) {
									int temp = scores[i];
									scores[i] = scores[j];
									scores[j] = temp;
									
									int temp1 = rankOrder[i];
									rankOrder[i] = rankOrder[j];
									rankOrder[j] = temp1;
								}
							}
						}
					} else {
						for(int i = 1; i < scores1.length; i++) {
							for(int j = 0; j < scores1.length-1; j++) {
								if(scores1[i] > scores1[j]) {
									int temp = scores1[i];
									scores1[i] = scores1[j];
									scores1[j] = temp;
									
									int temp1 = rankOrder1[i];
									rankOrder1[i] = rankOrder1[j];
									rankOrder1[j] = temp1;
								}
							}
						}
					}
				}
				
				// Row i is drawn at y 98 + 20i: rank, name from the row named by rankOrder[i],
				// flag and total.
				if(gameType == 0)
				{
					for(int i = 0; i < rankOrder.length; i++)
					{
						String score = String.valueOf(scores[(i)]);
						// The comma split below relies on names having no comma; names typed on
						// the entry screen can't, since letters holds none.
						String nameCountry = (String)playerEntries.elementAt(rankOrder[i]); 
						
						System.out.println("nameCountrys=" + playerEntries.elementAt(i) + ",score=" + playerTotalScore.elementAt(i)  );
						String tmpStrName;
						tmpStrName = nameCountry.substring(0, nameCountry.indexOf(","));
						// The player's own row is drawn with the highlight style.
						if (tmpStrName.equals(ShootGameMIDlet.gameScreen.playerName))
						{
							TextDrawer.setPalette(HIGHLIGHT_STYLE);
						}
						else
						{
							TextDrawer.setPalette(TEXT_STYLE);
						}
						TextDrawer.drawString(g, tmpStrName, 32, 98 + (i * 20), 20);
						
						// Totals are in tenths, so the last digit goes after the point: 1975
						// becomes "197.5".
						score = new StringBuffer(String.valueOf(score.substring(0, (score.length()) - 1))).append(".").append(score.substring((score.length()) - 1)).toString();
						TextDrawer.drawString(g, score, 180, 98 + (i * 20) , 20);
						String rank = String.valueOf(i + 1);
						TextDrawer.drawString(g, rank+"." ,12, 98 + (i * 20),  20);
						
						String country = nameCountry.substring(nameCountry.indexOf(",") + 1);
						
						// The lowercased country is matched against countryKeys to pick the flag;
						// a country with no match is drawn without one.
						for (int j = 0; j < countryKeys.length; j++)
						{
							if (country.equals(countryKeys[j]))
							{
								g.drawImage(flagImages[j], 130, (98) + (i * 20), 20);
							}
						}
					}
				}
				else
				{
					for(int i = 0; i < rankOrder1.length; i++)
					{
						String score = String.valueOf(scores1[(i)]);
						String nameCountry = (String)playerEntries.elementAt(rankOrder1[i]); 
						
						System.out.println("nameCountrys=" + playerEntries.elementAt(i) + ",score=" + playerTotalScore.elementAt(i)  );
						String tmpStrName;
						tmpStrName = nameCountry.substring(0, nameCountry.indexOf(","));
						if (tmpStrName.equals(ShootGameMIDlet.gameScreen.playerName))
						{
							TextDrawer.setPalette(HIGHLIGHT_STYLE);
						}
						else
						{
							TextDrawer.setPalette(TEXT_STYLE);
						}
						TextDrawer.drawString(g, tmpStrName, 32, 98 + (i * 20), 20);
						
						score = new StringBuffer(String.valueOf(score.substring(0, (score.length()) - 1))).append(".").append(score.substring((score.length()) - 1)).toString();
						TextDrawer.drawString(g, score, 180, 98 + (i * 20) , 20);
						String rank = String.valueOf(i + 1);
						TextDrawer.drawString(g, rank+"." ,12, 98 + (i * 20),  20);
						
						String country = nameCountry.substring(nameCountry.indexOf(",") + 1);
						
						for (int j = 0; j < countryKeys.length; j++)
						{
							if (country.equals(countryKeys[j]))
							{
								g.drawImage(flagImages[j], 130, (98) + (i * 20), 20);
							}
						}
					}
				}
				
				// If the game is over this goes to the submit prompt; otherwise it advances the
				// round, clears the round score and hands the display back to the game screen.
				if(roundEnded) 
				{
					if(ShootGameMIDlet.gameScreen.gameOver) {
						screenState = 13;
						return;
					} 
					// The round is advanced before the game screen resumes, so the next score is
					// read from the next scoreHistory index.
					ShootGameMIDlet.gameScreen.round++;
					TextDrawer.setPalette(TEXT_STYLE);
					TextDrawer.drawString(g, "loading...", 120, 210, 17);
					ShootGameMIDlet.gameScreen.totalScore = 0;
					roundScore = null;
					// Menu images are freed before the game images load; Rapid Fire also resets
					// its round state.
					unloadImages();
					ShootGameMIDlet.gameScreen.loadResources();
					if(gameType == 1) {
						ShootGameMIDlet.gameScreen.loadRapidImages();
						ShootGameMIDlet.gameScreen.resetRound();
					} else {
						ShootGameMIDlet.gameScreen.loadAirRifleImages();
					}
					ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
					ShootGameMIDlet.gameState = 2;
					roundEnded = false;
					return;
				}
				break;
				
			case 22: // instructions
				g.drawImage(menuBackground, 0, 0, 20);
				
				// Each page holds nine lines; pageIndex is moved by the up and down keys.
				drawPagedList(g, instructionLines, 29, 49, 9, 20);
				
				// Acting on backPressed here means the page is drawn once more before the main
				// menu returns.
				if(backPressed) {
					screenState = 2;
					backPressed = false;
				}
				
				g.setColor(0);
				g.fillRect(0, 300 , 240, 20);
				
				font.setPalette(0);
				font.drawString(g, "Back(#)", 205, 300, 17);
				return;
				
			case 24: // top scores
				g.drawImage(menuBackground, 0, 0, 20);
				font.setPalette(1); 
				font.drawString(g, "Top Score", 29, 50, 20);
				font.setPalette(1); 
				font.drawString(g, "Rank", 33, 90, 20);
				font.drawString(g, "Score", 150, 90, 20);
				// Scores are kept in tenths; a score of 0 shows as dashes.
				for(int i = 0; i < topScores.length; i++)
				{
					String s;
					// "---" is split like a number below and appears as "--.-".
					if(topScores[i] == 0)
					{
						s = "---";
					}
					else
					{
						s = String.valueOf(topScores[i]);
					}
					
					font.setPalette(1); 
					// The string is drawn in three parts so the point sits at a fixed x: 1045
					// shows as "104", "." and "5".
					font.drawString(g, s.substring(0, s.length() - 1), 150, 110 + (i * 20), 20);
					font.drawString(g, ".", 175, 110 + (i * 20), 20);
					font.drawString(g, s.substring(s.length() - 1), 180, 110 + (i * 20), 20);
				}
				
				for(int i = 0; i < 5; i++)
				{
					String st = String.valueOf(i + 1);
					font.setPalette(1); 
					font.drawString(g, st, 45, 110 + (i * 20), 20);
				}
				
				if(backPressed) {
					screenState = 2;
					backPressed = false;
				}
				
				g.setColor(0);
				g.fillRect(0, 300 , 240, 20);
				
				font.setPalette(0);
				font.drawString(g, "Back(#)", 205, 300, 17);
				return;
				
			case 26: // about
				g.drawImage(menuBackground, 0, 0, 20);
				font.setPalette(1);
				
				for (int i = 0; i < aboutLines.length; i++)
				{
					font.drawString(g, (aboutLines[i]), 29, 50 + i * 20,  20);
				}
				
				if(backPressed) {
					screenState = 2;
					backPressed = false;
				}
				g.setColor(0);
				g.fillRect(0, 300 , 240, 20);
				
				font.setPalette(0);
				font.drawString(g, "Back(#)", 205, 300, 17);
				return;
				
			case 27: // choose game type
				g.drawImage(menuBackground, 120, 160, 3);
				
				font.setPalette(1);
				font.drawString(g, "Choose Game", 29, 91, 20);
				
				// The selected type is drawn in palette 2 with the selector beside it; the up and
				// down keys set gameType.
				if(gameType ==0) {
					font.setPalette(2);
					font.drawString(g, "Sure Shot", 29, 111, 20);
					g.drawImage(selectorImage, 107, 105, 20);
					font.setPalette(1);
					font.drawString(g, "Rapid Fire ", 29, 133, 20);
					return;
				}
				font.setPalette(1);
				font.drawString(g, "Sure Shot", 29, 111, 20);
				font.setPalette(2);
				font.drawString(g, "Rapid Fire ", 29, 133, 20);
				g.drawImage(selectorImage, 107, 128, 20);
				return;
				
			case 29: // name and country entry
				g.drawImage(menuBackground, 0, 0, 20);
				g.setColor(0);
				g.fillRect(29, 71, 180, 196);
				
				// The country box border turns red while focus is on the country row (step 4).
				if (nameEntryStep == 4)
				{
					g.setColor(16711680);
				}
				else
				{
					g.setColor(255, 255, 255);
				}  
				// The entry widgets are placed relative to entryOffsetX; with 32 the country box
				// spans x 38 to 192.
				g.fillRect(6 + entryOffsetX, 200, 154, 19);
				
				g.setColor(0, 0, 0);
				g.fillRect(8 + entryOffsetX, 202, 150, 15);
				
				TextDrawer.setPalette(TEXT_STYLE);
				TextDrawer.drawString(g, countryNames[countryIndex], entryOffsetX + 10, 202, 20);
				
				g.setColor(6645093);
				g.fillRect(38, 182, 133, 15);
				
				// Anchored by its right edge at 240 - entryOffsetX - 20, so with 32 the flag ends
				// at x 188.
				g.drawImage(flagImages[countryIndex], 240 - entryOffsetX - 20, 202, 24);
				TextDrawer.drawString(g, "Select your country :", 45, 185, 20);
				// The left arrow is hidden at the first country and the right arrow at the last.
				if (countryIndex != 0)
				{
					// The arrows follow the clamp on countryIndex, which stops at 0 and 15 without
					// wrapping.
					g.drawImage(arrowLImg, 25, 202, 20);
				}
				if (countryIndex != 15)
				{
					g.drawImage(arrowRImg, 200, 202, 20);
				}
				g.setColor(6645093);
				g.fillRect(38, 85, 153, 15);
				
				TextDrawer.setPalette(TEXT_STYLE);  
				TextDrawer.drawString(g, "Enter your name :", 45, 88, 20);

				switch (nameEntryStep) {
					case 2:
					case 3:
					case 4:
					case 5:
						// Steps 2 to 5 all draw the OK button, name box and both key rows; only
						// the focus outline differs.
						g.drawImage(btnOkImg, 71 + entryOffsetX, 242, 20);
						
						g.setColor(255, 255, 255);
						g.fillRect(6 + entryOffsetX, 103, 154, 19);
						g.setColor(0, 0, 0);
						g.fillRect(8 + entryOffsetX, 105, 150, 15);
						
						// Typed characters are 6 pixels apart; with entryOffsetX 32 the first is
						// at x 42.
						if (nameLength > 0) {
							for (int i = 0; i < nameLength; i++) {
								if(nameChars[i]!= null) 
								{
									// Null slots are skipped, so a partly filled nameChars draws
									// only the typed characters.
									TextDrawer.drawText(g, nameChars[i], 62 + (i * 6) - 32 - 20 + entryOffsetX, 108, 0, TextDrawer.FONT_TEXT);
								}
								System.out.println("dnamestring[i]="+nameChars[i]);
							}
						}
						
						// two rows of letter keys, the last key of each row is wider
						for (int i = 0; i < 14; i++) {
							// Keys 0 to 12 of each row are 9 pixels wide at x 35 + 10i; key 13
							// starts at x 165 and is wider, 34 pixels for SPACE and 39 for DELETE.
							if (i < 13) {
								g.setColor(0, 0, 0);
								g.fillRect(40 + (i * 10) - 2 - 35 + entryOffsetX, 143, 9, 13);
								g.fillRect(40 + (i * 10) - 2 - 35 + entryOffsetX, 163, 9, 13);
							}   
							else {
								g.setColor(0, 0, 0);
								g.fillRect(133 + entryOffsetX, 143, 34, 13);
								g.fillRect(133 + entryOffsetX, 163, 39, 13);
							}
							
							// The upper row shows letters[i] and the lower row letters[i + 14], so
							// one letterCursor column picks a key in either row.
							TextDrawer.drawText(g, letters[i], 40 + (i * 10) - 35 + entryOffsetX, 145, 0, TextDrawer.FONT_TEXT);
							TextDrawer.drawText(g, letters[i + 14], 40 + (i * 10) - 35 + entryOffsetX, 165, 0, TextDrawer.FONT_TEXT);
						}
						
						// The red outline marks the key under letterCursor in the focused row;
						// step 5 outlines the OK button in green instead, and step 4 is shown by
						// the country box border.
						switch (nameEntryStep) {
							case 2:
								g.setColor(255, 0, 0);
								if (letterCursor >= 0 && letterCursor <= 13)
								{
									if (letterCursor == 13)
									{
										g.drawRect(40 + (10 * letterCursor) - 2 - 35 + entryOffsetX, 143, 34, 13);
									}
									else
									{
										g.drawRect(40 + (10 * letterCursor) - 2 - 35 + entryOffsetX, 143, 9, 13);
									}
								}
								break;
							case 3:
								g.setColor(255, 0, 0);
								if (letterCursor >= 0 && letterCursor <= 13)
								{
									if (letterCursor == 13)
									{
										g.drawRect(40 + (10 * letterCursor) - 2 - 35 + entryOffsetX, 163, 39, 13);
									}
									else
									{
										g.drawRect(40 + (10 * letterCursor) - 2 - 35 + entryOffsetX, 163, 9, 13);
									}
								}
								break;
							case 5:
								g.setColor(65280);
								g.drawRect(70 + entryOffsetX, 242, 33, 17);
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				return;
				
			case 30: // choose quick play or tournament
				g.drawImage(menuBackground, 120, 160, 3);
				
				font.setPalette(1);
				font.drawString(g, "Choose Mode", 29, 91, 20);
				
				// The selected mode is drawn in palette 2 with the selector beside it; the up and
				// down keys set modeIndex.
				if(modeIndex==0) {
					font.setPalette(2);
					font.drawString(g, "Quick Play", 29, 111, 20);
					g.drawImage(selectorImage, 107, 105, 20);
					font.setPalette(1);
					font.drawString(g, "Tournament", 29, 133, 20);
					return;
				}
				font.setPalette(2);
				font.drawString(g, "Tournament", 29, 133, 20);
				font.setPalette(1);
				font.drawString(g, "Quick Play", 29, 111, 20);
				g.drawImage(selectorImage, 107, 128, 20);
				return;
				
			case 98: // start a new game
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				
				TextDrawer.setPalette(TEXT_STYLE);
				TextDrawer.drawString(g, "loading...", 120, 210, 17);

				// Resets the game, frees menu images and loads the resources for the chosen game
				// type before handing over the display, so the loading text is shown for this one
				// paint.
				ShootGameMIDlet.gameScreen.resetGame();
				unloadImages();
				ShootGameMIDlet.gameScreen.loadResources();
				
				if(gameType == 0) {
					ShootGameMIDlet.gameScreen.loadAirRifleImages();
				} else {
					ShootGameMIDlet.gameScreen.loadRapidImages();
				}
				
				ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
				ShootGameMIDlet.gameState = 2;
				return;
				
			case 100: { // debug log viewer
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				
				// Lines are drawn only while their y, 50 + 15i + scrollOffset, stays between 50
				// and 275.
				String[] totalInfo = DebugLog.getLines();
				if(totalInfo != null) {
					TextDrawer.drawTextStyled(g, "total info=" + totalInfo.length, 120, 35, 20, TEXT_STYLE, TextDrawer.FONT_TITLE);
					
					for(int i = 0; i < totalInfo.length; i++) {
						if(50 + (i * 15) + scrollOffset >= 50 && 50 + (i * 15) + scrollOffset <= 275) {
							TextDrawer.drawText(g, totalInfo[i], 120, 50 + (i * 15) + scrollOffset, 20, TextDrawer.FONT_TEXT);
						}
					}
					return;
				}
				break;
			}
				
			case 44444: // trial used up
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 250, 320);
				// Shown when five or more tries were used; this screen has no key handling, so it
				// stays up.
				messages = new String[] {"Your game tries","are over, Please","delete the game","and download it","again from Nova","Store to play more!"};
				
				TextDrawer.setPalette(TEXT_STYLE);
				for (int i = 0; i < messages.length; i++)
				{
					TextDrawer.drawString(g, messages[i], 120, 60 + (i * 15), 17);
				}
				if (expiredTicks < 20)
					expiredTicks++;
				break;
				
			default:
				break;
		}
	}

	/**
	 * Handles keys by group, and within each group by screenState. The checks are ordered so a
	 * state set by one check is not caught by a check further down in the same key press: for
	 * example, select on the game type screen sets 30, but the check for 30 comes earlier, so the
	 * mode screen waits for the next key.
	 */
	protected final void keyPressed(final int keyCode)
	{
		switch(keyCode)
		{
			case -7:
			case Canvas.KEY_POUND:
				// Back from the scorecard notice goes straight to the main menu; the text screens
				// only set backPressed for paint.
				if(screenState == 5)
				{
					screenState = 2;
				}
				if(screenState == 26 || screenState == 22 || screenState == 24) {
					backPressed = true;
				}
				// "No" on the submit prompt: sums the string round scores in scoreHistory, saves
				// them through a new ScoreSubmitForm without starting it, and returns to the main
				// menu.
				if(screenState == 13) 
				{
					int totalScore = 0;
					
					for(int i = 0; i < ShootGameMIDlet.gameScreen.scoreHistory.size(); i++) 
					{
						totalScore += Integer.parseInt((String)ShootGameMIDlet.gameScreen.scoreHistory.elementAt(i));
					}
					
					// The form is stored on the midlet so it can be reached after this screen
					// changes; the score is set on the class, not on the instance.
					ShootGameMIDlet.midlet.scoreForm = new ScoreSubmitForm();
					ScoreSubmitForm.score = totalScore;
					ShootGameMIDlet.midlet.scoreForm.saveGame();
					
					screenState = 2;
					return;
				}
				break;
				
			case -6:
			case Canvas.KEY_STAR:
				if(screenState == 5)
				{
					screenState = 25;
					// State 25 marks that the scoreboard canvas is showing; the canvas is put into
					// its state 1 before the display switches.
					infoScreen = new ScoreboardCanvas(this);
					infoScreen.state = 1;
					ShootGameMIDlet.display.setCurrent(infoScreen);
				}
				// "Yes" saves the summed round scores, then starts a new submit form, whose thread
				// can be started only once.
				if(screenState == 13) 
				{
					// "Yes" sums the round scores the same way as "No": with scoreHistory "950"
					// and "1002" the saved score is 1952, in tenths.
					int totalScore = 0;
					
					for(int i = 0; i < ShootGameMIDlet.gameScreen.scoreHistory.size(); i++) 
					{
						totalScore += Integer.parseInt((String)ShootGameMIDlet.gameScreen.scoreHistory.elementAt(i));
					}
					
					System.out.println("tmpInt=" + totalScore);
					ShootGameMIDlet.midlet.scoreForm = new ScoreSubmitForm();
					ScoreSubmitForm.score = totalScore;
					ShootGameMIDlet.midlet.scoreForm.saveGame();
					ShootGameMIDlet.midlet.scoreForm.start();
					
					screenState = 2;
					return;
				}
				break;
				
			case -5:
			case Canvas.KEY_NUM5:
				// The select key sets flags for screens whose action runs in paint, and acts at
				// once on the name entry, mode, game type, main menu, intro and scoreboard
				// screens.
				if(screenState == 4) {
					selectPressed = true;
				}
				if(screenState == 26 || screenState == 22 || screenState == 24)
				{
					backPressed = true;
				}
				// Name entry: step 2 types from the upper row, step 3 from the lower row, step 5
				// confirms the name; step 4 ignores select.
				if(screenState == 29)
				{
					switch(nameEntryStep) {
						case 2:
							// Typing stops once all 8 slots are full; the SPACE key at column 13
							// adds a space.
							if(nameLength < nameChars.length) {
								if(letterCursor == 13) {
									nameChars[nameLength] =  " ";
								} else {
									nameChars[nameLength] =  letters[letterCursor];
								}
								nameLength++;
							}
							break;
							
						case 3:
							// the last key of the lower row deletes
							if(nameLength < nameChars.length + 1 && letterCursor == 13 && nameLength > 0) {
								// Removes the last typed character; the slot is blanked and no
								// longer counted.
								nameChars[nameLength - 1] = "";
								nameLength--;
							}
							
							// Any lower-row key except DELETE types letters[letterCursor + 14],
							// for example column 0 types "N".
							if(nameLength < nameChars.length && letterCursor != 13) {
								nameChars[nameLength] =  letters[letterCursor + 14];
								nameLength++;
							}
							break;
							
						case 5:
							// An empty name can't be confirmed; the characters are appended to
							// playerName, and after the last one the name and country are stored
							// and the new game screen follows.
							if(nameLength > 0) {
								System.out.println("tpi=" + nameLength);  
								// playerName starts empty each time entry begins, so it is rebuilt
								// from nameChars here.
								for(int i = 0; i < nameLength; i++) {
									playerName += nameChars[i];    
									if(i == nameLength - 1) {                    
										ShootGameMIDlet.gameScreen.playerCountry = countryNames[countryIndex];
										ShootGameMIDlet.gameScreen.playerName = playerName;
										ShootGameMIDlet.playerName = playerName;
										ShootGameMIDlet.playerCountry = countryKeys[countryIndex];
										ShootGameMIDlet.playerEmail = "player@mail.example";
										screenState = 98;
										nameEntryStep = 2;
									}
								}
							}
							break;
							
						default:
							break;
					}
				}
				// Leaving the mode screen clears the entry state and opens name entry.
				if(screenState == 30)
				{
					nameChars = new String[8];
					playerName = "";
					nameLength = 0;
					// prefill the entry with the name used before
					if(ShootGameMIDlet.gameScreen.playerName != null){
						System.out.println("ShootGameMIDlet.gameScreen.name="+ShootGameMIDlet.gameScreen.playerName);
						// The stored name is split into one-character strings so it can be edited
						// like typed input; a 3-letter name fills slots 0 to 2 and sets nameLength
						// to 3.
						nameLength = ShootGameMIDlet.gameScreen.playerName.length();
						for(int i = 0; i < ShootGameMIDlet.gameScreen.playerName.length(); i++)
						{
							if(i == ShootGameMIDlet.gameScreen.playerName.length()-1) {
								nameChars[i]=ShootGameMIDlet.gameScreen.playerName.substring(i);
							} else {
								nameChars[i]=ShootGameMIDlet.gameScreen.playerName.substring(i,i+1);   
							}
							System.out.print("dnamestring"+i+":"+nameChars[i]);
						}
					}
					// Set after the check for 29 above, so the same key press does not also type a
					// letter.
					screenState = 29;
				}
				// Game type chosen, go to mode choice.
				if(screenState == 27)
				{
					screenState = 30;
				}
				// Acts on the highlighted main menu item.
				if(screenState == 2)
				{
					switch(menuIndex) 
					{
						case 0:
							stopMusic();
							menuIndex = 0;
							modeIndex = 0;
							gameType = 0;
							screenState = 27;
							
							// Starting a game stops the music and resets the choices; after five
							// or more tries the expired screen replaces the game type choice, and
							// the try is counted in either case.
							if(ShootGameMIDlet.midlet.gameTimer.usedTries >= 5){
								expiredTicks = 0;
								screenState = 44444;
							}
							
							ShootGameMIDlet.midlet.gameTimer.addTry();
							break;
							
						case 1:
							screenState = 22;
							break;
							
						case 2:
							// mainMenuItems[2] only ever holds these two string literals, so the
							// reference comparison matches and the label flips with soundOn.
							mainMenuItems[2] = (mainMenuItems[2] == "Sound On" ? "Sound Off" : "Sound On");
							soundOn = !soundOn;
							if(soundOn) {
								startMusic();
							} else {
								stopMusic();
							}
							
							screenState = 2;
							break;
						case 3:
							screenState = 24;
							break;
							
						case 4:
							screenState = 5;
							break;
							
						case 5:
							screenState = 26;
							break;
							
						case 6:
							ShootGameMIDlet.midlet.notifyDestroyed();
							// The midlet is asked to end, then the music player is released.
							player.close();
							break;
							
						default:
							break;
					}
				}
				// Checked after the main menu so the key that starts the intro shrink does not
				// also pick a menu item.
				if(screenState == 1) {
					startTransition = true;
				}
				// On the scoreboard, select leads to the submit prompt when the game is over,
				// otherwise marks the round as ended for paint to start the next one.
				if(screenState == 14)
				{
					if(ShootGameMIDlet.gameScreen.gameOver) {
						screenState = 13;
						return;
					}
					roundEnded = true;
				}
				break;
				
			case -4:
			case Canvas.KEY_NUM6:
				// Right on the Sound item raises the volume up to step 5 and applies level
				// volumeLevel * 20 to the player; it runs even when sound is off.
				if(screenState == 2 && menuIndex == 2) {
					if(volumeLevel < 5) {
						volumeLevel++;
					}
					volumeControl = (VolumeControl) player.getControl("VolumeControl");
					// At step 5 this sets level 100.
					volumeControl.setLevel(volumeLevel * 20);
					System.out.println("volsound11=="+volumeLevel);
				}
				if(screenState == 29)
				{
					if(nameEntryStep == 4)
					{
						// Country choice is clamped to 0..15 and does not wrap.
						countryIndex = countryIndex < 15 ? countryIndex + 1 : 15;
						System.out.println("countryIndex="+countryIndex);
						return;
					}
					switch(nameEntryStep) {
						case 0:
							if(optionCursor < 3) {
								optionCursor++;
							} else {
								optionCursor = 0;
							}
							break;
						case 2:
						case 3:
							// Letter columns wrap: right from 13 goes to 0.
							if(letterCursor < 13) {
								letterCursor++;
							} else {
								letterCursor = 0;
							}
							break;
						default:
							break;
					}
					return;
				}
				break;
				
			case -3:
			case Canvas.KEY_NUM4:
				// Left on the Sound item lowers the volume down to step 0, which sets level 0.
				if(screenState == 2 && menuIndex == 2 && volumeLevel > 0) {
					volumeLevel--;
					volumeControl = (VolumeControl) player.getControl("VolumeControl");
					volumeControl.setLevel(volumeLevel * 20);
					System.out.println("volsound=="+volumeLevel);
				}
				if(screenState == 29)
				{
					if(nameEntryStep == 4)
					{
						countryIndex = countryIndex > 0 ? countryIndex - 1 : 0;
						return;
					}
					switch(nameEntryStep) {
						case 0:
							if(optionCursor > 0) {
								optionCursor--;
							} else {
								optionCursor = 3;
							}
							break;
						case 2:
						case 3:
							// Left from column 0 wraps to 13.
							if(letterCursor > 0) {
								letterCursor--;
							} else {
								letterCursor = 13;
							}
							break;
						default:
							break;
					}
					return;
				}
				break;
				
			case -2:
			case Canvas.KEY_NUM8:
				if(screenState == 30) {
					modeIndex = 1;
				}
				if(screenState == 27) {
					gameType = 1;	
				}
				if(screenState == 22) {
					pageIndex++;
				}
				if(screenState == 2) {
					// Down moves the menu selection, stopping at the last item without wrapping.
					menuIndex = menuIndex < mainMenuItems.length - 1 ? menuIndex + 1 : mainMenuItems.length - 1;
				}
				if(screenState == 4) {
					menuIndex = menuIndex < pauseMenuItems.length - 1 ? menuIndex + 1 : pauseMenuItems.length - 1;
				}
				if(screenState == 100) {
					scrollOffset -= 15;
					return;
				}
				if(screenState == 29) {
					switch(nameEntryStep) {
						case 2:
						case 3:
						case 4:
							// Down moves name entry focus from the upper letters to the lower
							// letters, the country row and the OK button, and stops at step 5.
							if(nameEntryStep < 5) {
								nameEntryStep++;
							}
							break;
						default:
							break;
					}
					return;
				}
				break;
				
			case -1:
			case Canvas.KEY_NUM2:
				if(screenState == 30) {
					modeIndex = 0;
				}
				if(screenState == 27) {
					gameType = 0;
				}
				if(screenState == 2 || screenState == 4 || screenState == 40 || screenState == 50) {
					menuIndex = menuIndex > 0 ? menuIndex - 1 : 0;
				}
				if(screenState == 22) {
					pageIndex--;
				}
				if(screenState == 100) {
					scrollOffset += 15;
				}
				if(screenState == 29) {
					switch(nameEntryStep) {
						case 2:
						case 3:
						case 4:
						case 5:
							// Up moves focus back and stops at the upper letter row, step 2.
							if(nameEntryStep > 2) {
								nameEntryStep--;	
							}
							break;
						default:
							break;
					}
					return;
				}
				break;
				
			default:
				break;
		}
	}

	/**
	 * Key releases are ignored; all input is handled on press.
	 */
	protected final void keyReleased(final int keyCode)
	{
	}
	
	// draws one page of nine lines and the page arrows
	private void drawPagedList(final Graphics g, final String[] entries, final int xOffset, final int yOffset, final int maxCount, final int align) {
		// Pages of nine: 20 instruction lines give 20 / 9 = 2 full pages plus one, so 3 pages.
		int pageCount = 0;
		
		if(entries.length % 9 == 0) {
			pageCount = entries.length / 9;
		} else {
			pageCount = (entries.length / 9) + 1;
		}
		
		// pageIndex is clamped to 1 to pageCount here, so the up and down keys can move it freely.
		if(pageIndex < 1) 
		{
			pageIndex = 1;
		}
		if(pageIndex > pageCount) 
		{
			pageIndex = pageCount;
		}
		
		// Draws lines (pageIndex - 1) * 9 to pageIndex * 9 - 1, each page starting at y 49 and 20
		// pixels apart.
		for(int i = (pageIndex * 9) - 9; i < (pageIndex * 9); i++)
		{
			if(entries[i] != null) 
			{
				font.setPalette(1); 
			}
			// The line is drawn even when null; the palette is set only for non-null lines.
			font.drawString(g, entries[i], 29, 49 + ((i-(pageIndex*9) + 9)*20), 20);
			if(i == entries.length-1) {
				// last entry reached, leave the loop
				i = 100;
			}
		}
		
		// The first page shows only the "{" mark at the bottom and the last page only the "}" mark
		// at the top; middle pages and single-page lists show neither.
		if(pageIndex == 1 && pageCount != 1) {
			TextDrawer.drawText(g, "{", 120, 237, 20, TextDrawer.FONT_SYMBOL);
		} else if(pageIndex == pageCount && pageCount != 1) {
			TextDrawer.drawText(g, "}", 120, 41, 20, TextDrawer.FONT_SYMBOL);
		}
	}
	
	/**
	 * Starts or resumes the looping music; does nothing if the player was not created.
	 */
	private void startMusic() {
		try {
			// The player stays null when the constructor's creation failed, so music is skipped.
			if(player == null) {
				return;
			}
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses the music, keeping the player for a later start; does nothing without a player.
	 */
	private void stopMusic() {
		try {
			if(player == null) {
				return;
			}
			player.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

}
