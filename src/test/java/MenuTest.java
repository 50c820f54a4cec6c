/*
 * Drives the main menu with the keys from a fresh start and reads MenuCanvas fields by reflection.
 * It checks the cursor, the instruction pages, the sound and volume settings, the about screen and
 * exit. Each test ends back on the main menu, screen 2, or with the MIDlet ended.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The main menu and the screens it opens, as a player reaches them with the keys.
 */
public class MenuTest
{
	private static int index(MenuCanvas menu)
	{
		return ((Integer) Host.get(menu, "menuIndex")).intValue();
	}

	@Test
	public void theCursorMovesOverTheSevenItemsAndStopsAtTheEnds()
	{
		MenuCanvas menu = Host.toMenu(true);
		Host.press(Host.UP);
		assertEquals(0, index(menu));
		// Nine DOWNs from the top stop on the last of the seven items, index 6.
		Host.press(Host.DOWN, 9);
		assertEquals(6, index(menu));
		Host.press(Host.UP);
		assertEquals(5, index(menu));
	}

	@Test
	public void instructionsTurnPagesOfNineAndGoBack()
	{
		MenuCanvas menu = Host.toMenu(true);
		Host.press(Host.DOWN);
		Host.press(Host.SELECT);
		assertEquals(22, menu.screenState);
		Host.frame();
		assertEquals(1, ((Integer) Host.get(menu, "pageIndex")).intValue());
		for (int i = 0; i < 4; i++)
		{
			Host.press(Host.DOWN);
			Host.frame();
		}
		// At nine lines a page, 20 lines fill pages 1 to 3, so the four DOWNs stop at page 3.
		assertEquals("20 lines make 3 pages", 3, ((Integer) Host.get(menu, "pageIndex")).intValue());
		Host.press(Host.UP);
		Host.frame();
		assertEquals(2, ((Integer) Host.get(menu, "pageIndex")).intValue());
		Host.press(Host.POUND);
		Host.frame();
		assertEquals(2, menu.screenState);
	}

	@Test
	public void soundTogglesTheLabelAndMusicAndVolumeStaysInZeroToFive()
	{
		MenuCanvas menu = Host.toMenu(true);
		Player music = (Player) Host.get(menu, "player");
		assertEquals(Player.STARTED, music.getState());
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.SELECT);
		assertEquals("Sound Off", ((String[]) Host.get(menu, "mainMenuItems"))[2]);
		assertFalse(menu.soundOn);
		assertTrue(music.getState() != Player.STARTED);
		Host.press(Host.SELECT);
		assertEquals("Sound On", ((String[]) Host.get(menu, "mainMenuItems"))[2]);
		assertEquals(Player.STARTED, music.getState());
		// Seven LEFTs bring the volume down to its floor of 0, wherever it started.
		Host.press(Host.LEFT, 7);
		assertEquals(0, menu.volumeLevel);
		Host.press(Host.RIGHT);
		Host.press(Host.RIGHT);
		assertEquals(2, menu.volumeLevel);
		Host.press(Host.SELECT);
		Host.press(Host.SELECT);
		Host.frame();
		assertEquals(2, menu.screenState);
	}

	@Test
	public void aboutShowsAndGoesBack()
	{
		MenuCanvas menu = Host.toMenu(true);
		Host.press(Host.DOWN, 5);
		Host.press(Host.SELECT);
		assertEquals(26, menu.screenState);
		Host.frame();
		Host.press(Host.POUND);
		Host.frame();
		assertEquals(2, menu.screenState);
	}

	@Test
	public void exitEndsTheMIDlet() throws InterruptedException
	{
		Host.toMenu(true);
		Host.press(Host.DOWN, 6);
		// Only the press is sent, without the release and the event-thread wait that Host.press
		// adds; assertEnded then polls for the host to switch MIDlets.
		Host.display().keyPressed(Host.SELECT);
		Host.assertEnded();
	}
}
