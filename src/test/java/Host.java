import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts ShootGameMIDlet in MicroEmulator's headless host and plays it: keys go through the host's
 * display, and each frame is the game's own timer tick, run by the test instead of the Timer.
 */
final class Host
{
	static final int SELECT = Canvas.KEY_NUM5, UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8,
			LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

	/**
	 * Starts the MIDlet; a fresh start first deletes the record stores of earlier starts.
	 */
	static void start(boolean fresh)
	{
		if (ShootGameMIDlet.midlet != null)
		{
			// The previous start's timer is cancelled so that it cannot tick alongside the new
			// one.
			ShootGameMIDlet.midlet.gameTimer.cancel();
		}
		if (fresh)
		{
			// Deleting the emulator's home folder removes the file record stores of earlier
			// starts.
			delete(new File(System.getProperty("user.home"), ".microemulator"));
		}
		// "--rms file" keeps record stores on disk, so a start that is not fresh reads what the
		// last one saved.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "ShootGameMIDlet" });
		// The new timer is cancelled at once, so that only frame() advances the game.
		ShootGameMIDlet.midlet.gameTimer.cancel();
		sync();
	}

	/**
	 * Starts and goes through the loading bar and the intro to the main menu.
	 */
	static MenuCanvas toMenu(boolean fresh)
	{
		start(fresh);
		MenuCanvas menu = ShootGameMIDlet.menuCanvas;
		until("intro", new Check() { public boolean ok() { return ShootGameMIDlet.menuCanvas.screenState == 1; } });
		press(SELECT);
		// The screen must also be current, because screenState can change before the display
		// switches.
		until("main menu", new Check() { public boolean ok() { return ShootGameMIDlet.menuCanvas.screenState == 2 && current() == ShootGameMIDlet.menuCanvas; } });
		frames(20);
		return menu;
	}

	/**
	 * From the main menu: Start Game, the game type (0 Sure Shot, 1 Rapid Fire), the mode (0 Quick
	 * Play, 1 Tournament), the name "A" and OK, until the round's canvas is shown.
	 */
	static ShootGameCanvas newGame(int gameType, int mode)
	{
		press(SELECT);
		if (gameType == 1)
		{
			press(DOWN);
		}
		press(SELECT);
		if (mode == 1)
		{
			press(DOWN);
		}
		// This SELECT picks the mode. The next one types "A", where the cursor starts, and three
		// DOWNs reach OK.
		press(SELECT);
		press(SELECT);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(SELECT);
		until("the round", new Check() { public boolean ok() { return ShootGameMIDlet.gameState == 2 && current() == ShootGameMIDlet.gameScreen; } });
		return ShootGameMIDlet.gameScreen;
	}

	static boolean canFire()
	{
		// A shot can be fired only while the round is active and no shot is in flight.
		return is("roundActive") && !is("shooting");
	}

	static boolean is(String flag)
	{
		return ((Boolean) get(ShootGameMIDlet.gameScreen, flag)).booleanValue();
	}

	static int number(Object o, String name)
	{
		return ((Integer) get(o, name)).intValue();
	}

	/**
	 * Fires the given number of Sure Shot shots, each as soon as the aim is back.
	 */
	static void shoot(int shots)
	{
		for (int i = 0; i < shots; i++)
		{
			until("the aim", new Check() { public boolean ok() { return canFire(); } });
			press(SELECT);
			frame();
		}
	}

	static void untilMenu(final int screenState)
	{
		until("menu screen " + screenState, new Check() { public boolean ok() { return ShootGameMIDlet.gameState == 1 && ShootGameMIDlet.menuCanvas.screenState == screenState; } });
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(ShootGameMIDlet.midlet).getDisplayAccess();
	}

	static Object current()
	{
		return display().getCurrent();
	}

	static void press(int key)
	{
		// Press and release are sent, then sync, so both handlers have run before this returns.
		display().keyPressed(key);
		display().keyReleased(key);
		sync();
	}

	static void press(int key, int times)
	{
		for (int i = 0; i < times; i++)
		{
			press(key);
		}
	}

	/**
	 * Waits for the host to end the MIDlet and start its launcher instead.
	 */
	static void assertEnded() throws InterruptedException
	{
		// Waits up to 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == ShootGameMIDlet.midlet; i++)
		{
			Thread.sleep(50);
		}
		assertNotSame(ShootGameMIDlet.midlet, MIDletBridge.getCurrentMIDlet());
	}

	static void hold(int key)
	{
		display().keyPressed(key);
		sync();
	}

	static void release(int key)
	{
		display().keyReleased(key);
		sync();
	}

	/**
	 * One timer tick: the canvas of the current gameState repaints.
	 */
	static void frame()
	{
		ShootGameMIDlet.midlet.gameTimer.run();
		sync();
	}

	static void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			frame();
		}
	}

	interface Check
	{
		boolean ok();
	}

	static void until(String what, Check check)
	{
		// Gives up after 20000 frames, each followed by a sync.
		for (int i = 0; i < 20000; i++)
		{
			if (check.ok())
			{
				return;
			}
			frame();
		}
		throw new AssertionError("never reached: " + what);
	}

	/**
	 * Waits until the host's event thread has handled everything queued so far, and what that
	 * queued in turn, such as a new current screen.
	 */
	static void sync()
	{
		// The first pass drains what is queued now. The second drains what those events queued,
		// such as a screen change.
		for (int i = 0; i < 2; i++)
		{
			final CountDownLatch done = new CountDownLatch(1);
			ShootGameMIDlet.display.callSerially(new Runnable() { public void run() { done.countDown(); } });
			try
			{
				// A 10 s timeout, so that a hung event thread fails the test instead of blocking
				// it.
				assertTrue("the host's event thread is stuck", done.await(10, TimeUnit.SECONDS));
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	static Object get(Object o, String name)
	{
		try
		{
			return field(o, name).get(o);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value)
	{
		try
		{
			field(o, name).set(o, value);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Field field(Object o, String name)
	{
		try
		{
			// Only fields declared on the object's own class are found, not inherited ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f;
		}
		catch (NoSuchFieldException e)
		{
			throw new AssertionError(e);
		}
	}

	private static void delete(File f)
	{
		File[] children = f.listFiles();
		// listFiles gives null for a file or a missing path. Children are deleted before their
		// folder.
		for (int i = 0; children != null && i < children.length; i++)
		{
			delete(children[i]);
		}
		f.delete();
	}
}
