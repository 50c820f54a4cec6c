import javax.microedition.lcdui.Image;

/**
 * Scales an image by nearest-neighbour sampling and keeps per-pixel alpha.
 */
public final class ImageScaler 
{
	public final Image scaleImage(Image picture, int width, int height) 
	{	 
		int picturewidth = picture.getWidth();
	    int pictureheight = picture.getHeight();
	    
    	final int[] pictureRGB2 = new int[width * height];
    	final Image image = picture;
    	final int width2 = image.getWidth();
    	final int height2 = image.getHeight();
    	final int[] pictureRGB3 = new int[width2 * height2];
   
    	image.getRGB(pictureRGB3, 0, width2, 0, 0, width2, height2);
    	
    	final int[] pictureRGB4 = pictureRGB3;
    	// Nearest-neighbour sampling of the source pixels
    	for (int y = 0; y < height; y++)
    	{
    		for (int x = 0; x < width; x++)
    		{
    			 // The source index uses integer division. Example: scaling a 100-pixel width to
    			 // 50 makes x=3 read source column 6. The row index y*pictureheight/height is
    			 // truncated before it is multiplied by picturewidth.
    			 pictureRGB2[x + y * width] = pictureRGB4[x * picturewidth / width + y * pictureheight / height * picturewidth];
    		}
    	}

    	final Image spritePicture = Image.createRGBImage(pictureRGB2, width, height, true);
    	
    	return spritePicture;
    }
}
