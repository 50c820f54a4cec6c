/*
 * Starts the game five times through Host.toMenu, passing true only the first time, and each
 * SELECT gives screenState 27; on the sixth start usedTries is 5, SELECT gives 44444, and neither
 * SELECT nor POUND leaves it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TrialTest
{
	@Test
	public void theSixthStartGameShowsTheTriesAreOverEvenAfterRestarts()
	{
		for (int start = 1; start <= 5; start++)
		{
			MenuCanvas menu = Host.toMenu(start == 1);
			Host.press(Host.SELECT);
			assertEquals("start " + start + " chooses the game", 27, menu.screenState);
		}
		MenuCanvas menu = Host.toMenu(false);
		assertEquals(5, ShootGameMIDlet.midlet.gameTimer.usedTries);
		Host.press(Host.SELECT);
		assertEquals(44444, menu.screenState);
		Host.frames(3);
		Host.press(Host.SELECT);
		Host.press(Host.POUND);
		assertEquals("no key leaves the expired screen", 44444, menu.screenState);
	}
}
