/*
 * Stores a growing list of images and a fixed-size table of rectangular frames cut from them, then
 * draws frames by index, optionally flipped. It also draws strings whose characters map to
 * consecutive frames. Each frame is bound to the image added most recently when the frame is
 * created, so images must be added before the frames that use them. Frames fill slots in order
 * until capacity is reached, and the add methods report whether space remains.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 提供图像的集合和图片资源片断的分割
 */
public final class ImageBank {
  
  /**
   * Per frame {x, y, width, height} in the source image. A width or height of 0 makes
   * getFrameWidth or getFrameHeight fall back to the whole image size.
   */
  private int[][] frames;
  public int capacity;
  /**
   * Number of frame slots filled, which is also the slot the next add writes to.
   */
  private int usedCount;
  private Image[] images;
  
  /**
   * Image each frame was cut from, as an index into images.
   */
  private int[] imageIndices;
  /**
   * Index of the last added image, which new frames bind to.
   */
  private int imageCount;
  
  public ImageBank(Image image, int size) {
    imageIndices = new int[size];
    capacity = size;
    frames = new int[size][4];
    usedCount = 0;
    imageCount = 0;
    addImage(image);
  }
  
  public final int getFrameWidth(int index) {
    if (frames[index][2] == 0) {
      return images[imageIndices[index]].getWidth();
    }
    return frames[index][2];
  }
  
  public final int getFrameHeight(int index) {
    if (frames[index][3] == 0) {
      return images[imageIndices[index]].getHeight();
    }
    return frames[index][3];
  }
  
  /**
   * Grows images by one, copying the old entries, so adding n images allocates n arrays. A gc call
   * and a 1 ms sleep follow each add.
   */
  public final void addImage(Image image) {
    if (this.images == null) {
      this.images = new Image[1];
      this.images[0] = image;
    }
    else {
      final int oldCount = this.images.length;
      ++this.imageCount;
      final Image[] oldImages = images;
      this.images = new Image[oldCount + 1];
      System.arraycopy(oldImages, 0, this.images, 0, oldCount);
      this.images[ oldCount] = image;
    }
    System.gc();
    try {
      Thread.sleep(1);
    } catch (final InterruptedException error) {
      error.printStackTrace();
    }
  }
  
  /**
   * 增加默认的默认copy图片
   */
  public final boolean addDefaultFrame() {
    // Adds a frame covering the whole current image. If that image slot is null, it is filled with
    // a 1x1 image and the frame stays all zero, so width and height queries read the image itself.
    if (usedCount < capacity) {
      if ( images[ imageCount] == null) {
        images[imageCount] = Image.createImage(1, 1);
      }
      else {
        frames[usedCount][0] = 0;
        frames[usedCount][1] = 0;
        frames[usedCount][2] = images[imageCount].getWidth();
        frames[usedCount][3] = images[imageCount].getHeight();
      }
      imageIndices[usedCount] = imageCount;
      ++usedCount;
    }
    // True while space remains. With capacity 3 the third add returns false, yet its frame is
    // still stored.
    return usedCount < capacity;
  }
  
  public final boolean addFrame(int x, int y, int width, int height) {
    if (usedCount < capacity) {
      // A positive width and height take the rectangle as given. Otherwise this falls back to a
      // whole-image frame, as addDefaultFrame does.
      if (width > 0 && height > 0) {
        frames[usedCount][0] = x;
        frames[usedCount][1] = y;
        frames[usedCount][2] = width;
        frames[usedCount][3] = height;
      }
      else if (images[imageCount] == null) {
        images[imageCount] = Image.createImage(1, 1);
      }
      else {
        frames[usedCount][0] = 0;
        frames[usedCount][1] = 0;
        frames[usedCount][2] = images[
            imageCount].getWidth();
        frames[usedCount][3] = images[
            imageCount].getHeight();
      }
      imageIndices[usedCount] = imageCount;
      ++usedCount;
    }
    return usedCount < capacity;
  }
  
  public final void addFrameGrid(int xs, int ys, int width, int height,
                                 int frameWidth, int frameHeight) {
    if (usedCount < capacity) {
      // Cuts the region row by row, left to right, dropping partial cells: a 64x32 region with
      // 16x16 frames gives 4 per row over 2 rows, so 8 frames. It stops after the frame that fills
      // the last slot.
      for (int j = 0; j < height / frameHeight; ++j) {
        for (int i = 0; i < width / frameWidth; ++i) {
          if (!addFrame(xs + frameWidth * i, ys + frameHeight * j, frameWidth,
                        frameHeight)) {
            return;
          }
        }
      }
    }
  }
  
  public final void drawFrame(Graphics g, final int index, int x, int y) {
    GameUtil.drawImageRegion(g, images[imageIndices[index]], frames[
                             index][0], frames[index][1], frames[index][2], frames[index][3],
                             x, y);
  }
  
  
  public final void drawFrameFlipped(Graphics g, int index, int posX, int posY,
                                     int flip, int anchor) {
    GameUtil.drawTransformedImage(g, images[imageIndices[index]],
                                  frames[index][0], frames[index][1], frames[index][2],
                                  frames[index][3], flip, posX, posY);
  }
  
  public final void drawText(Graphics g, char charFirst, int spacing, String text,
                             int scrollx, int scrolly) {
    int imgIndex;
    int curX = scrollx;
    for (int i = 0; i < text.length(); ++i) {
      // Glyph index is the character minus charFirst. With charFirst '0', "42" draws frames 4 and
      // 2, each advancing by its stored width plus spacing.
      imgIndex = text.charAt(i) - charFirst;
      drawFrame(g, imgIndex, curX, scrolly);
      curX += (frames[imgIndex][2] + spacing);
    }
  }
  
  public final void drawTextAligned(Graphics g, char charFirst, int spacing, String text,
                                    int scrollx, int scrolly, int width, int height, int align
                                    ) {
    int x, y;
    // Width assumes every glyph is as wide as frame 0: 8-pixel glyphs, spacing 2 and three
    // characters give 28. Without an anchor bit on an axis, it centres on that axis.
    int allwidth = (frames[0][2] + spacing) * text.length() - spacing;
    int allheight = frames[0][3];
    if ((align & Graphics.LEFT) != 0) {
      x = scrollx;
    }
    else if ((align & Graphics.RIGHT) != 0) {
      x = scrollx + width - allwidth;
    }
    else {
      x = scrollx + ( (width - allwidth) >> 1);
    }
    if ( (align & Graphics.TOP) != 0) {
      y = scrolly;
    }
    else if ( (align & Graphics.BOTTOM) != 0) {
      y = scrolly + height - allheight;
    }
    else {
      y = scrolly + ( (height - allheight) >> 1);
    }
    drawText(g, charFirst, spacing, text, x, y);
  }
}
