import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads an image resource; a missing one is reported and comes back as null.
 */
public final class ImageLoader
{
	public static Image load(String path)
	{
		try
		{
			// Only an IOException is caught; any other failure from createImage still reaches the
			// caller.
			return Image.createImage(path);
		}
		catch (IOException e)
		{
			System.out.println("missing image " + path);
			// Callers must check for null before drawing.
			return null;
		}
	}
}
