/**
 * Fixed-point arithmetic with 12 fraction bits, so that the square of a distance across the
 * scrolling range still fits an int.
 */
public final class MathUtil
{
	private static final int BITS = 12;
	private static final int ONE = 1 << BITS;

	public static int toFixed(int n)
	{
		return n << BITS;
	}

	public static int toInt(int f)
	{
		// The arithmetic shift floors, so a fixed -6.5 becomes -7, not -6.
		return f >> BITS;
	}

	public static int add(int a, int b)
	{
		return a + b;
	}

	public static int mul(int a, int b)
	{
		// The product is taken as a long so that it keeps its 24 fraction bits until the shift
		// brings it back to 12.
		return (int) (((long) a * b) >> BITS);
	}

	/**
	 * Rounds to the nearest step, so that 18/11 times 22 comes to 36 and not just under it.
	 */
	public static int div(int a, int b)
	{
		return (int) ((((long) a << BITS) + b / 2) / b);
	}

	public static int sqrt(int f)
	{
		// sqrt(f * 4096) is the fixed-point root. For example, toFixed(100) = 409600, and
		// sqrt(409600 * 4096) = 40960 = toFixed(10). The cast truncates.
		return (int) Math.sqrt((double) f * ONE);
	}
}
