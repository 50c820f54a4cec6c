import java.util.Vector;

/**
 * Messages the game logs while it runs, for the debug log screen.
 */
public final class DebugLog
{
	static Vector messages = new Vector();

	static String[] getLines()
	{
		// copyInto needs an array of at least the vector's size. With no messages the result is an
		// empty array.
		String[] lines = new String[messages.size()];
		messages.copyInto(lines);
		return lines;
	}
}
