/*
 * Resizes an image to the requested size by nearest-neighbour sampling, returning a new image that
 * keeps the source alpha.
 */
import javax.microedition.lcdui.Image;

public final class ImageScaler 
{
	public final Image scaleImage(Image picture, int width, int height) 
	{	 
		int picturewidth = picture.getWidth();
	    int pictureheight = picture.getHeight();
	    
    	final int[] scaledRGB = new int[width * height];
    	final int[] pictureRGB = new int[picturewidth * pictureheight];
   
    	picture.getRGB(pictureRGB, 0, picturewidth, 0, 0, picturewidth, pictureheight);
    	
    	// Nearest-neighbour sampling of the source pixels
    	for (int y = 0; y < height; y++)
    	{
    		for (int x = 0; x < width; x++)
    		{
    			 // Integer division picks the source pixel: scaling 100 wide to 50, x = 3 reads
    			 // column 3*100/50 = 6.
    			 scaledRGB[x + y * width] = pictureRGB[x * picturewidth / width + y * pictureheight / height * picturewidth];
    		}
    	}

    	return Image.createRGBImage(scaledRGB, width, height, true);
    }
}
