/*
 * Runs the game through Host: the menu canvas begins at screenState 0, reaches 1 and stays there
 * for five frames without input, then moves to 2 after SELECT and twenty frames, with that canvas
 * current.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void theHostStartsTheGameThroughLoadingAndIntroToTheMainMenu()
	{
		Host.start(true);
		assertSame(ShootGameMIDlet.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
		assertEquals(0, ShootGameMIDlet.menuCanvas.screenState);
		Host.until("intro", new Host.Check() { public boolean ok() { return ShootGameMIDlet.menuCanvas.screenState == 1; } });
		Host.frames(5);
		assertEquals("the intro waits for a key", 1, ShootGameMIDlet.menuCanvas.screenState);
		Host.press(Host.SELECT);
		Host.frames(20);
		assertEquals(2, ShootGameMIDlet.menuCanvas.screenState);
		assertSame(ShootGameMIDlet.menuCanvas, Host.current());
	}
}
