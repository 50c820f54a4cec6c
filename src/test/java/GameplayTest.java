/*
 * Plays whole games through Host: each test starts from a fresh MIDlet with Host.toMenu(true),
 * which also clears the stored records, starts a round with Host.newGame and drives it with key
 * presses and timer ticks. The canvases' private fields are read, and sometimes set, by
 * reflection. Setting totalScore, aimX, aimY or shotDelay fixes a round's outcome, so the round
 * table, the tournament totals and the shot scores can be checked against known numbers.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * New game setup, the Sure Shot and Rapid Fire rounds, the round table, the tournament, pause and
 * the pause menu, played with the keys, and the rules they rest on.
 */
public class GameplayTest
{
	@Test
	public void nameEntryTakesLettersSpaceDeleteAndCountryAndOkNeedsAName()
	{
		MenuCanvas menu = Host.toMenu(true);
		// Three SELECTs pass Start Game, the default game type and the default mode, and reach the
		// name entry, screen 29.
		Host.press(Host.SELECT, 3);
		assertEquals(29, menu.screenState);
		// Three DOWNs from the letters reach OK, and OK with no name typed keeps the screen.
		Host.press(Host.DOWN, 3);
		Host.press(Host.SELECT);
		assertEquals("OK with an empty name does nothing", 29, menu.screenState);
		Host.press(Host.UP, 3);
		Host.press(Host.RIGHT);
		Host.press(Host.SELECT); // B
		// From B, the first LEFT lands on A and the second wraps to the end of the row.
		Host.press(Host.LEFT, 2);
		Host.press(Host.SELECT); // space, the upper row's last key
		Host.press(Host.DOWN);
		Host.press(Host.LEFT);
		Host.press(Host.SELECT); // Z
		Host.press(Host.RIGHT);
		Host.press(Host.SELECT); // delete, the lower row's last key
		Host.press(Host.LEFT);
		Host.press(Host.SELECT); // Z
		// The moves below the letter rows end with China as the country before OK.
		Host.press(Host.DOWN);
		Host.press(Host.LEFT);
		Host.press(Host.RIGHT, 2);
		Host.press(Host.LEFT);
		Host.press(Host.DOWN);
		Host.frame();
		Host.press(Host.SELECT);
		// OK reaches screen 98 and hands the name and country to the game canvas, while the MIDlet
		// keeps the country in lower case. One more frame switches the timer to the game canvas.
		assertEquals(98, menu.screenState);
		assertEquals("B Z", ShootGameMIDlet.gameScreen.playerName);
		assertEquals("China", ShootGameMIDlet.gameScreen.playerCountry);
		assertEquals("china", ShootGameMIDlet.playerCountry);
		Host.frame();
		assertEquals(2, ShootGameMIDlet.gameState);
	}

	@Test
	public void sureShotTakesTenShotsAndTheRoundTableRanksThePlayerAmongTheRows()
	{
		MenuCanvas menu = Host.toMenu(true);
		ShootGameCanvas game = Host.newGame(0, 0);
		Player sound = (Player) Host.get(game, "midiPlayer");
		final ShootGameCanvas shown = game;
		// An aim within 20 of the centre leaves room for five held frames, so the move can be
		// measured without hitting an edge.
		Host.until("the aim inside its edges", new Host.Check() { public boolean ok() {
			return Host.canFire() && Math.abs(Host.number(shown, "aimX")) < 20; } });
		int aimX = Host.number(game, "aimX");
		int key = aimX > 0 ? Host.LEFT : Host.RIGHT;
		Host.hold(key);
		Host.frames(5);
		Host.release(key);
		int moved = Host.number(game, "aimX") - aimX;
		assertTrue("keys move the aim: " + moved, aimX > 0 ? moved <= -5 : moved >= 5);

		// Each shot's score is stored as a string. Each must be from 1 to 109, and the ten must
		// add up to totalScore.
		Host.shoot(10);
		Vector shots = (Vector) Host.get(game, "shotScores");
		assertEquals(10, shots.size());
		int sum = 0;
		for (int i = 0; i < 10; i++)
		{
			int score = Integer.parseInt((String) shots.elementAt(i));
			assertTrue(score > 0 && score <= 109);
			sum += score;
		}
		assertEquals(sum, game.totalScore);
		Host.press(Host.SELECT);
		Host.frame();
		assertEquals("no eleventh shot", 10, shots.size());

		game.totalScore = 1030; // places the player between the opponents' 1034 and 1029
		// Screen 14 is the round table, and reaching it closes the round's sound player.
		Host.untilMenu(14);
		assertEquals("the round's sound player is closed", Player.CLOSED, sound.getState());
		Host.frame();
		// The total is shown in tenths, so 1030 reads as 103.0.
		assertEquals("103.0", Host.get(menu, "roundScore"));
		// scores runs from high to low. rankOrder maps each place to its row in playerEntries, so
		// place 3 is the player's row and place 0 is the top opponent's.
		int[] scores = (int[]) Host.get(menu, "scores");
		int[] order = (int[]) Host.get(menu, "rankOrder");
		assertArrayEquals(new int[] { 1045, 1034, 1034, 1030, 1029, 1027, 1027, 1020, 1014 }, scores);
		assertEquals("A,austria", menu.playerEntries.elementAt(order[3]));
		assertEquals("Randhawa,india", menu.playerEntries.elementAt(order[0]));
		Host.press(Host.SELECT);
		assertEquals("quick play ends with the submit question", 13, menu.screenState);
	}

	/**
	 * Fires one shot from a chosen aim. The aim fields are set only once the aim is back, so the
	 * shot is scored from exactly x and y.
	 */
	private static void shootAt(ShootGameCanvas game, int x, int y)
	{
		Host.until("the aim", new Host.Check() { public boolean ok() { return Host.canFire(); } });
		Host.set(game, "aimX", new Integer(x));
		Host.set(game, "aimY", new Integer(y));
		Host.press(Host.SELECT);
		// with the shot delay over, the aim does not drift before the shot is scored
		Host.set(game, "shotDelay", new Integer(0));
		Host.frame();
	}

	@Test
	public void anAirRifleShotScoresFromTheAimOffsetInBothScaleBranches()
	{
		Host.toMenu(true);
		ShootGameCanvas game = Host.newGame(0, 0);
		Vector shots = (Vector) Host.get(game, "shotScores");
		// Both expected scores are 109 less the whole part of the distance: 109 - 6 = 103 and 109
		// - 37 = 72, which add up to 175.
		shootAt(game, 4, 0);
		assertEquals("4 x 13/8 = 6.5 from the centre", "103", shots.elementAt(0));
		shootAt(game, -22, 6);
		assertEquals("22 x 18/11 = 36 and 6 x 13/8 = 9.75 make 37.3", "72", shots.elementAt(1));
		assertEquals(175, game.totalScore);
		Host.shoot(1);
		assertTrue("the next shot waits out the delay again", Host.is("roundActive"));
	}

	/**
	 * Horizontal distance from the aim to the centre of the current target.
	 */
	private static int offset(ShootGameCanvas game)
	{
		// For example, slot 2, scrollX 400 and aimX -5 give 240 + 230 - 400 + 55 - 120 + 5 = 10,
		// which is just in line.
		return 240 + Host.number(game, "currentSlot") * 115 - Host.number(game, "scrollX") + 55 - 120 - Host.number(game, "aimX");
	}

	@Test
	public void rapidFireGivesOneShotATargetScoringAHitOrAMiss()
	{
		MenuCanvas menu = Host.toMenu(true);
		final ShootGameCanvas game = Host.newGame(1, 0);
		String[] hits = (String[]) Host.get(game, "hitScores");
		Host.until("the first target", new Host.Check() { public boolean ok() { return Host.canFire() && Host.is("onTarget"); } });
		Host.press(Host.SELECT);
		Host.frame();
		assertTrue("the shot is marked", ((int[]) Host.get(game, "hitX"))[0] != 0);
		assertEquals("far from the centre: Miss", "0", hits[0]);
		// A second SELECT at the same target must not count as a shot.
		Host.press(Host.SELECT);
		Host.frame();
		assertEquals("one shot a target", 1, Host.number(game, "shotCount"));

		// the aim starts up to 59 px left and drifts in, so a later target is the first in line
		Host.until("a target in line", new Host.Check() { public boolean ok() {
			return Host.number(game, "currentSlot") > 0 && Host.canFire() && Math.abs(offset(game)) <= 10; } });
		int slot = Host.number(game, "currentSlot");
		Host.press(Host.SELECT);
		Host.frame();
		// The hit's score is stored at its slot's index in hitScores. The first shot scored 0, so
		// the round total equals this hit.
		int hit = Integer.parseInt(hits[slot]);
		assertTrue("a hit scores: " + hit, hit > 0);
		assertEquals(hit, game.totalScore);

		Host.untilMenu(14);
		// currentSlot counts from 0, so 19 is the twentieth target.
		assertEquals("quick play has 20 targets", 19, Host.number(game, "currentSlot"));
		assertEquals(String.valueOf(hit), game.scoreHistory.elementAt(0));
	}

	@Test
	public void aTournamentSumsItsSevenRoundsAndANewGameStartsClean()
	{
		MenuCanvas menu = Host.toMenu(true);
		ShootGameCanvas game = Host.newGame(1, 1);
		Vector totals = (Vector) Host.get(menu, "playerTotalScore");
		int sum = 0;
		for (int round = 1; round <= 7; round++)
		{
			assertEquals(round, game.round);
			Host.until("round " + round, new Host.Check() { public boolean ok() { return Host.is("roundActive"); } });
			// Each round totals 100 times its number, so after round 7 the player's row, index 6,
			// must hold 2800.
			game.totalScore = 100 * round;
			sum += 100 * round;
			Host.untilMenu(14);
			Host.frame();
			assertEquals("the final round has 20 targets", round == 7 ? 19 : 9, Host.number(game, "currentSlot"));
			assertEquals(round, game.scoreHistory.size());
			assertEquals("this round's rows alone", 7, menu.playerEntries.size());
			assertEquals("the player's row totals the rounds so far", String.valueOf(sum), totals.elementAt(6));
			// SELECT on the round table starts the next round; after the seventh round it reaches
			// the submit question.
			Host.press(Host.SELECT);
			Host.frame();
		}
		assertEquals(13, menu.screenState);
		Host.press(Host.POUND);
		assertEquals(2, menu.screenState);

		// The asserts read the same canvas object as before, so a new game must reset round,
		// history and score in place and empty the menu's rows.
		Host.newGame(0, 0);
		assertEquals(1, game.round);
		assertEquals(0, game.scoreHistory.size());
		assertEquals(0, game.totalScore);
		assertEquals(0, menu.playerEntries.size());
	}

	@Test
	public void pauseFreezesTheRoundUntilPoundAgain()
	{
		Host.toMenu(true);
		ShootGameCanvas game = Host.newGame(1, 0);
		Host.until("the round", new Host.Check() { public boolean ok() { return Host.is("roundActive"); } });
		Host.press(Host.POUND);
		int scroll = Host.number(game, "scrollX");
		Host.frames(10);
		// SELECT and STAR while paused must neither fire nor open the pause menu.
		Host.press(Host.SELECT);
		Host.press(Host.STAR);
		Host.frames(10);
		assertEquals(scroll, Host.number(game, "scrollX"));
		assertEquals(0, Host.number(game, "shotCount"));
		assertEquals(2, ShootGameMIDlet.gameState);
		// A second POUND resumes the round, and two frames move scrollX on by 14.
		Host.press(Host.POUND);
		Host.frames(2);
		assertEquals(scroll + 14, Host.number(game, "scrollX"));
	}

	@Test
	public void thePauseMenuContinuesStartsANewGameGoesToTheMenuOrExits() throws InterruptedException
	{
		MenuCanvas menu = Host.toMenu(true);
		ShootGameCanvas game = Host.newGame(0, 0);
		Host.shoot(1);
		// STAR opens the pause menu, screen 4, on the menu canvas. Its first item, Continue,
		// returns to the same game canvas with the shot kept.
		Host.press(Host.STAR);
		Host.untilMenu(4);
		assertSame(menu, Host.current());
		Host.press(Host.SELECT);
		Host.frame();
		Host.frame();
		assertEquals("Continue", 2, ShootGameMIDlet.gameState);
		assertSame(game, Host.current());
		assertEquals(1, ((Vector) Host.get(game, "shotScores")).size());

		Host.press(Host.STAR);
		Host.untilMenu(4);
		// The second item, New Game, leads to screen 30. One SELECT there opens the name entry
		// with the earlier name still typed.
		Host.press(Host.DOWN);
		Host.press(Host.SELECT);
		Host.untilMenu(30);
		Host.press(Host.SELECT);
		assertEquals("the name is kept", 1, Host.number(menu, "nameLength"));
		Host.press(Host.DOWN, 3);
		Host.press(Host.SELECT);
		Host.until("the new round", new Host.Check() { public boolean ok() { return ShootGameMIDlet.gameState == 2; } });
		assertEquals("New Game", 0, ((Vector) Host.get(game, "shotScores")).size());
		assertEquals("A", game.playerName);

		Host.press(Host.STAR);
		Host.untilMenu(4);
		// The third item returns to the main menu.
		Host.press(Host.DOWN, 2);
		Host.press(Host.SELECT);
		Host.untilMenu(2);

		Host.newGame(0, 0);
		Host.press(Host.STAR);
		Host.untilMenu(4);
		// The fourth item exits. The tick runs without the wait on the host's event thread that
		// Host.frame adds, and assertEnded then polls for the host to switch away.
		Host.press(Host.DOWN, 3);
		Host.press(Host.SELECT);
		ShootGameMIDlet.midlet.gameTimer.run();
		Host.assertEnded();
	}
}
