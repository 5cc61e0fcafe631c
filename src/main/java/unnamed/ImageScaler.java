/*
 * Resizes an image to any width and height by sampling source columns and then rows through
 * 1-pixel clips, building a new image for each pass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class ImageScaler {
    // Nearest-neighbour scaling, first horizontally, then vertically, in 16.16 fixed point.
    public static final Image scaleImage(Image source, int width, int height) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Image stretched = Image.createImage(width, srcHeight);
        Graphics graphics = stretched.getGraphics();
        // stepX is the source distance per output column. Starting at half a step samples column
        // centres, so scaling 100 wide to 50 picks source columns 1, 3, 5 and so on. width and
        // height must be positive.
        int stepX = (srcWidth << 16) / width;
        int posX = stepX / 2;
        for (int column = 0; column < width; column++) {
            graphics.setClip(column, 0, 1, srcHeight);
            graphics.drawImage(source, column - (posX >> 16), 0, 20);
            posX += stepX;
        }
        Image result = Image.createImage(width, height);
        graphics = result.getGraphics();
        int stepY = (srcHeight << 16) / height;
        int posY = stepY / 2;
        for (int row = 0; row < height; row++) {
            graphics.setClip(0, row, width, 1);
            graphics.drawImage(stretched, 0, row - (posY >> 16), 20);
            posY += stepY;
        }
        return result;
    }
}
