/**
 * Fixed-point arithmetic with 16 fraction bits.
 */
public final class MathUtil
{
	private static final int ONE = 1 << 16;

	public static int toFixed(int n)
	{
		return n << 16;
	}

	public static int toInt(int f)
	{
		return f >> 16;
	}

	public static int add(int a, int b)
	{
		return a + b;
	}

	public static int mul(int a, int b)
	{
		return (int) (((long) a * b) >> 16);
	}

	/**
	 * Rounds to the nearest step, so that 18/11 times 22 comes to 36 and not just under it.
	 */
	public static int div(int a, int b)
	{
		return (int) ((((long) a << 16) + b / 2) / b);
	}

	public static int sqrt(int f)
	{
		return (int) Math.sqrt((double) f * ONE);
	}
}
