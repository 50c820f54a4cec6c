/*
 * Checks the local top five, the submit question after a quick play and the global scorecard. HTTP
 * requests go through the JVM proxy settings to a score server process started for the class.
 * playTo plays a Sure Shot round with a set total up to the submit question, where STAR answers
 * yes and POUND answers no. submitYes waits for the server's list to grow and for the submit
 * thread to end. Tests that restart with Host.toMenu(false) keep the record store, so they check
 * what a later start reads back.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The top five, the submit question and the global scorecard, against the score server stand-in
 * started on a free port of this machine.
 */
public class ScoresTest
{
	private static Process server;
	private static String port;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The server program runs from source with port 0, so it takes a free port and prints it.
		// Its error output is merged so that one reader sees every line.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "0")
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		// Lines are skipped until the announcement, whose last word is the port.
		while (!(line = out.readLine()).startsWith("score server on port "))
		{
		}
		port = line.substring(line.lastIndexOf(' ') + 1);
		// Pointing the HTTP proxy at the server sends requests for any host name to it, both from
		// globalScores and from the game.
		proxy(port);
	}

	@AfterClass
	public static void stopServer()
	{
		server.destroy();
		// Clearing the proxy settings lets later test classes make direct requests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void proxy(String to)
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", to);
	}

	private static String globalScores() throws Exception
	{
		// Reads the whole reply and decodes it as UTF-8.
		InputStream in = new URL("http://www.games.example/backend/globalhighscore1.asp?top=10").openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
		{
			bytes.write(b);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/**
	 * A Sure Shot quick play whose round comes to the given total, up to the submit question.
	 */
	private static MenuCanvas playTo(int total)
	{
		ShootGameCanvas game = Host.newGame(0, 0);
		Host.shoot(10);
		game.totalScore = total;
		Host.untilMenu(14);
		Host.press(Host.SELECT);
		assertEquals(13, ShootGameMIDlet.menuCanvas.screenState);
		return ShootGameMIDlet.menuCanvas;
	}

	@Test
	public void noSavesTheGameToTheTopFiveKeptAcrossRestarts()
	{
		Host.toMenu(true);
		MenuCanvas menu = playTo(987);
		// Answering no still stores the game in the top five.
		Host.press(Host.POUND);
		assertEquals(2, menu.screenState);
		assertEquals(987, menu.topScores[0]);

		// A restart that isn't fresh keeps the record store, so the top five reads back with the
		// other slots at 0.
		menu = Host.toMenu(false);
		assertArrayEquals(new int[] { 987, 0, 0, 0, 0 }, menu.topScores);
		assertEquals("A", menu.topNames[0]);
		Host.press(Host.DOWN, 3);
		Host.press(Host.SELECT);
		assertEquals(24, menu.screenState);
		Host.frame();
		Host.press(Host.POUND);
		Host.frame();
		assertEquals(2, menu.screenState);
	}

	@Test
	public void theTopFiveKeepsScoresInOrderAndReadsThemBackAfterARestart()
	{
		MenuCanvas menu = Host.toMenu(true);
		ShootGameMIDlet.playerName = "Ann";
		ShootGameMIDlet.playerEmail = "ann@mail.example";
		ShootGameMIDlet.playerCountry = "india";
		int[] games = { 500, 900, 700, 900 };
		for (int i = 0; i < games.length; i++)
		{
			// Each saveGame ranks its score into the top five, and both 900s are kept.
			ScoreSubmitForm.score = games[i];
			new ScoreSubmitForm().saveGame();
		}
		assertArrayEquals(new int[] { 900, 900, 700, 500, 0 }, menu.topScores);
		assertEquals("Ann@900/Ann*900~Ann^700(Ann)500!E#0%Ann&ann@mail.example$india+", ScoreSubmitForm.gameData);
		ScoreSubmitForm.score = 1000;
		ScoreSubmitForm form = new ScoreSubmitForm();
		// OK goes straight to the form's command handler. With the fields as the form filled them,
		// the 1000 is not stored.
		form.commandAction((Command) Host.get(form, "okCommand"), form);
		assertEquals("OK with untouched fields saves nothing", 900, menu.topScores[0]);

		// Clearing the name means the restart's values must come from the store.
		ShootGameMIDlet.playerName = null;
		menu = Host.toMenu(false);
		assertArrayEquals(new int[] { 900, 900, 700, 500, 0 }, menu.topScores);
		assertArrayEquals(new String[] { "Ann", "Ann", "Ann", "Ann", "E" }, menu.topNames);
		assertEquals("Ann", ShootGameMIDlet.playerName);
		assertEquals("ann@mail.example", ShootGameMIDlet.playerEmail);
		assertEquals("india", ShootGameMIDlet.playerCountry);
	}

	private static void submitYes() throws Exception
	{
		// Splitting with -1 keeps the empty piece after the last ~~, so the count changes when a
		// row is added.
		int before = globalScores().split("~~", -1).length;
		Host.press(Host.STAR);
		// Polls up to 200 times, 50 ms apart, then waits up to 10 s for the form's thread, so the
		// connection is closed and the menu is back before the asserts.
		for (int i = 0; i < 200 && globalScores().split("~~", -1).length == before; i++)
		{
			Thread.sleep(50);
		}
		((Thread) Host.get(ShootGameMIDlet.midlet.scoreForm, "thread")).join(10000);
		Host.sync();
		assertNull("the connection is closed", ((HttpConnection) Host.get(ShootGameMIDlet.midlet.scoreForm, "connection")).getURL());
		assertEquals(1, ShootGameMIDlet.gameState);
		assertEquals(2, ShootGameMIDlet.menuCanvas.screenState);
		assertSame(ShootGameMIDlet.menuCanvas, Host.current());
	}

	@Test
	public void yesSavesAndSendsTheScoreEachTimeAndTheGlobalScorecardShowsIt() throws Exception
	{
		MenuCanvas menu = Host.toMenu(true);
		playTo(1234);
		// The name has a space and a non-ASCII letter; the list shows the space as an underscore.
		ShootGameMIDlet.playerName = "Zoë Li";
		submitYes();
		assertEquals(1234, menu.topScores[0]);
		assertTrue(globalScores(), globalScores().startsWith("1.Zoë_Li,austria-1234~~"));

		playTo(1111); // the name entry keeps "A" and adds another
		submitYes();
		assertTrue(globalScores(), globalScores().indexOf("~~2.AA,austria-1111~~") > 0);

		// The fifth menu item leads to screen 5, and STAR there fetches the global scorecard,
		// screen 25, shown on MenuCanvas.infoScreen.
		Host.press(Host.DOWN, 4);
		Host.press(Host.SELECT);
		assertEquals(5, menu.screenState);
		Host.frame();
		Host.press(Host.STAR);
		assertEquals(25, menu.screenState);
		Host.frame();
		assertSame(MenuCanvas.infoScreen, Host.current());
		String[] rows = (String[]) Host.get(MenuCanvas.infoScreen, "rows");
		assertEquals("1.Zo\u00c3\u00ab_Li,austria-1234", rows[0]);
		assertEquals("2.AA,austria-1111", rows[1]);
		// rows has room for more than the two rows sent, and the unused entries stay null.
		assertNull(rows[2]);
		Host.frame();
		assertEquals("austria", menu.scoreCountry);
		Host.press(Host.POUND);
		assertEquals(2, menu.screenState);
		assertSame(menu, Host.current());
	}

	@Test
	public void theScorecardKeepsTheFirstTenRowsAndGoesBackWhenNoServerAnswers() throws Exception
	{
		HttpServer many = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every request with twelve rows, from 1.P1,india-1999 to 12.P12,india-1988, each
		// ending in ~~.
		many.createContext("/", exchange -> {
			StringBuilder rows = new StringBuilder();
			for (int i = 1; i <= 12; i++)
			{
				rows.append(i).append(".P").append(i).append(",india-").append(2000 - i).append("~~");
			}
			byte[] body = rows.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		many.start();
		proxy(String.valueOf(many.getAddress().getPort()));
		try
		{
			MenuCanvas menu = Host.toMenu(true);
			Host.press(Host.DOWN, 4);
			Host.press(Host.SELECT);
			Host.press(Host.STAR);
			Host.frame();
			String[] rows = (String[]) Host.get(MenuCanvas.infoScreen, "rows");
			// Only the first ten rows are kept, and the tenth ends in 2000 - 10 = 1990.
			assertEquals(10, rows.length);
			assertEquals("10.P10,india-1990", rows[9]);
			Host.press(Host.POUND);

			// With the server stopped no answer comes, so the scorecard request returns to the
			// main menu.
			many.stop(0);
			Host.press(Host.STAR);
			Host.frame();
			assertEquals("no server: back to the main menu", 2, menu.screenState);
			assertSame(menu, Host.current());
		}
		finally
		{
			// This stop also runs when an assert fails first, and the proxy goes back to the
			// class's score server.
			many.stop(0);
			proxy(port);
		}
	}
}
