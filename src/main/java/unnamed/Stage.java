/*
 * Manages sprites, scroll viewports and tile maps for one scene. It scrolls viewports and redraws
 * only the tile strips they flag, moves sprites with collision against tile outlines and other
 * sprites, and paints both clipped to each viewport. moveTo and moveToPosition clamp and step
 * scrolling through moveStep, which redraws buffered viewports incrementally, while
 * updateViewports repaints them in full. tryMove combines hitsTile and hitsSprite through
 * isBlocked and backs the sprite off when it ends up overlapping. The arrays sprites, viewports
 * and tileMaps must be filled before any call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Stage {
  public Sprite2[] sprites;
  public ScrollBuffer[] viewports;
  public TileLayer[] tileMaps;
  /**
   * Colour passed to the outlined tile drawing when useMask is set. spriteMaskColor is used for
   * sprite boxes in paintSprites.
   */
  public int maskColor = 0xFFFF0000;
  public int spriteMaskColor = 0xFFFF0000;
  /**
   * When true, buffered and unbuffered tile drawing go through the outlined calls with maskColor,
   * and sprites also draw their boxes.
   */
  public boolean useMask = true;
  /**
   * Nudge used by tryMove to free a sprite that already overlaps something. It first moves back by
   * (-stepX, -stepY), and if still blocked, by (2*stepX, -stepY). With the defaults 1 and 0, that
   * is one pixel left, then two right.
   */
  public short stepX = 1;
  public short stepY = 0;
  /**
   * Box index and tile group of the sprite body. tryMove passes bodyTypeA as both boxes and as the
   * maskMode, so the defaults select masked collision of box 1 against tile group 1.
   */
  private short bodyTypeA = 1;
  private short bodyTypeB = 1;
  /**
   * Box index and tile group for the step test. It is checked against tiles only on outlined maps,
   * and against other sprites during stepping only when the moving sprite has clipping set.
   */
  private short stepTypeA = 2;
  private short stepTypeB = 2;
  
  public Stage() {
    useMask = true;
  }

  /**
   * Resets each viewport and redraws its whole back buffer from tile map 0. Viewports without a
   * buffer are skipped inside drawViewport.
   */
  public final void updateViewports() {
    for (int i = 0; i < viewports.length; ++i) {
      viewports[i].reset();
      drawViewport(i, 0);
    }
  }

  /**
   * Fills the full tilesWide by tilesHigh grid of the back buffer. Buffer cell (columnsShifted+i,
   * rowsShifted+j) gets map cell (firstColumn+i, firstRow+j), passed through wrapColumn and
   * wrapRow.
   */
  private final void drawViewport(int index, int mapIndex) {
    if (!viewports[index].buffered) {
      return;
    }
    Graphics gr = viewports[index].backGraphics;
    short leftH = viewports[index].columnsShifted;
    short topH = viewports[index].rowsShifted;
    short leftX = viewports[index].firstColumn;
    short topY = viewports[index].firstRow;
    for (int i = 0; i < viewports[index].tilesWide; ++i) {
      for (int j = 0; j < viewports[index].tilesHigh; ++j) {
        if (!useMask) {
          tileMaps[mapIndex].drawTile(gr, leftH + i, topH + j,
              viewports[index].wrapColumn(leftX + i),
              viewports[index].wrapRow(topY + j));
        }
        else
          tileMaps[mapIndex].drawTileOutlined(gr, leftH + i, topH + j,
              viewports[index].wrapColumn(leftX + i),
              viewports[index].wrapRow(topY + j), maskColor);
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // 移动相关
  
  
  //尝试移动
 public final boolean tryMove(int spriteIdx, int tileMapIdx, int movePixelX, int movePixelY){
	  //位置限制
	  if(!sprites[spriteIdx].locked){
		  // A sprite that is not locked returns false at once, with no change.
		  return false;
	  }
	  //检测是否卡住了
	   if (isBlocked(spriteIdx, bodyTypeA, bodyTypeA, bodyTypeA, tileMapIdx, bodyTypeB)) {
        // The sprite already overlaps a body tile or a sprite, so it is backed off before moving
        // to keep it from staying embedded.
        sprites[spriteIdx].moveBy(-stepX, -stepY);
        if (isBlocked(spriteIdx, bodyTypeA, bodyTypeA, bodyTypeA, tileMapIdx, bodyTypeB)) {
          sprites[spriteIdx].moveBy(2 * stepX, -stepY);
          GameUtil.log("Anti Cut Body right!");  
        }
      GameUtil.log("Anti Cut Body !"); }
    // Sprite cut step
    if (tileMaps[tileMapIdx].outlined && hitsTile(spriteIdx, stepTypeA, tileMapIdx, stepTypeB))
    {
      // Standing in a step tile of an outlined map also pushes the sprite back by one nudge.
      sprites[spriteIdx].moveBy(-stepX, -stepY);
      GameUtil.log("Anti Cut Step !");
    }
    
	  // With no movement requested, the nudges above are the only change, and the result is false.
	  if (movePixelX == 0 && movePixelY == 0){
		  return false;
	  }
	    // Tries the whole move at once. Tiles of any positive group, and plain box overlap with
	    // sprites, count as blocking here. If neither hits, the move stands and false is returned.
	    sprites[spriteIdx].moveBy(movePixelX, movePixelY);
	    
	    //检测是否被阻挡了,需要计算的越界了
	    if(!isBlocked(spriteIdx, bodyTypeA, bodyTypeA, -1, tileMapIdx, -1))
	    {
	      return false;
	    }
	    
	    
	    
	    
	    // Blocked: the move is undone and replayed one unit at a time along the longer axis, using
	    // integer division. So (5,2) becomes five steps of (1,0), and (-3,-3) becomes three steps
	    // of (-1,-1).
	    sprites[spriteIdx].moveBy(-movePixelX, -movePixelY);
	    int dist1 = Math.abs(movePixelX);
	    int dist2 = Math.abs(movePixelY);
	    int stepPixel = ((dist1 > dist2) ? dist1 : dist2);
	    int stepx = movePixelX / stepPixel;
	    int stepy = movePixelY / stepPixel;
	    for (int i = 0; i < stepPixel; ++i) {
	      sprites[spriteIdx].moveBy(stepx, stepy);
	      // Each step is checked against body tiles, then against other sprites with masked tests.
	      // On a hit the step is undone and true is returned, leaving the sprite at its last free
	      // position.
	      if(hitsTile(spriteIdx, bodyTypeA, tileMapIdx, bodyTypeB)){
	    	  sprites[spriteIdx].moveBy( -stepx, -stepy);
	    	  return true;
	      }
	      
	      if (hitsSprite(spriteIdx, bodyTypeA, bodyTypeA, bodyTypeA)){
	    		  sprites[ spriteIdx].moveBy( -stepx, -stepy);
	    		  return true;
	    	  }
	      // Step boxes also stop the move: against tiles only on outlined maps, and against
	      // sprites only when this sprite has clipping set.
	      if (tileMaps[ tileMapIdx].outlined && hitsTile(spriteIdx, stepTypeA, tileMapIdx, stepTypeB) ||
	          (sprites[ spriteIdx].clipping && hitsSprite(spriteIdx, stepTypeA, stepTypeA, stepTypeA))) {
	    	  sprites[ spriteIdx].moveBy( -stepx, -stepy);
	    	  return true;
	      }
     
	    }
	    // Every step passed the finer tests, so the sprite ends at the full target and false is
	    // returned.
	    return false;
	  
  }
  
  /**
   * 移动到指定部位，以地图为基准
   */
  public final void moveTo(int viewIndex, int mapIndex, int targetX, int targetY){
	 
	  if(GameCanvas.checkIntegrity2()){
		  return;
	  }
	  //偏移坐标
	  int offsetX = 0;
    int offsetY = 0;
    
    int curScrollX = viewports[viewIndex].scrollX;
    int curScrollY = viewports[viewIndex].scrollY;
    int destX = targetX;
    int destY = targetY;
    
    // Unit directions per axis are -1, 0 or 1. A target of 30 from scroll 25 gives offsetX 1 and
    // distDestX 5, so five single-pixel steps.
    if(destX > curScrollX){
    	offsetX = 1;
    }
    
    if(destX < curScrollX){
    	offsetX = -1;
    }
    
    if(destY > curScrollY){
    	offsetY = 1;
    }
    
    if(destY < curScrollY){
    	offsetY = -1;
    }
    
    int distDestX = Math.abs(destX - curScrollX);
    int distDestY = Math.abs(destY - curScrollY);
    
    // Vertical steps run first, then horizontal ones. Each goes through moveStep, so every pixel
    // is clamped to the map and redraws only the strips it uncovers.
    for(int i=0; i < distDestY;i++){
    	moveStep(viewIndex, mapIndex, 0,offsetY);
    }
    
    for(int j=0; j < distDestX;j++){
    	moveStep(viewIndex, mapIndex, offsetX, 0);
    }
	  
  }
  
  /**
   * 移动到指定部位 -- 分拆步骤
   */
  public final void moveToPosition(int viewIndex, int mapIndex, int viewDestX, int viewDestY){
	  
	  //距离偏移
	  int  distX = viewDestX - viewports[viewIndex].scrollX;
	  int  distY = viewDestY - viewports[viewIndex].scrollY;
	  // Only a positive jump wider than the view width or taller than the view height is split
	  // into single-pixel steps. Any other distance, including a large negative one, goes through
	  // a single moveStep.
	  if(distX > viewports[viewIndex].viewWidth || distY > viewports[viewIndex].viewHeight){
		  moveTo(viewIndex, mapIndex, viewDestX, viewDestY);
		  return;
	  }

	  moveStep(viewIndex, mapIndex, distX, distY);
	  return;
  }
  
  /**
   * 图层移动一步
   */
  public final void moveStep( int index, int mapIndex, int x, int y){
	  
	  //偏移为空
	  if(x == 0 && y == 0){
		  return;
	  }
	  
	  int dx = 0, dy = 0;
	  int destX = viewports[index].scrollX + x;
	    int destY = viewports[index].scrollY + y;
	    // Clamps so the view stays inside the map: a negative target lands scrollX on 0, and one
	    // past the edge lands on getWidth() minus viewWidth. With map width 320, view 176, scrollX
	    // 140 and x 10, 150+176 exceeds 320, so dx is 144-140 = 4.
	    if (destX < 0) {
	    	dx = 0 - viewports[index].scrollX;
	    }
	    else if (destX + viewports[index].viewWidth >
	             tileMaps[mapIndex].getWidth()) {
	      int edgeX = tileMaps[mapIndex].getWidth() -viewports[index].viewWidth;
	      dx = edgeX - viewports[index].scrollX;
	    }
	    else{
	    	  dx = x;
	    }

	    // Same clamp vertically, against getHeight() and viewHeight.
	    if (destY < 0) {
	      dy = 0 - viewports[index].scrollY;
	    }
	    else if (destY + viewports[index].viewHeight > tileMaps[
	             mapIndex].getHeight()) {
	      int edgeY = tileMaps[mapIndex].getHeight() - viewports[index].viewHeight;
	      dy = edgeY - viewports[index].scrollY;
	    }
	    else{
	    	dy = y;
	    }

	    // Scrolls by the clamped amount. The four wrapped flags on the viewport then decide which
	    // strips of the back buffer need new tiles.
	    viewports[index].scroll(dx, dy);
	    
	    // 重绘指定图层
	    if (!viewports[index].buffered) {
	       return;
	    }
	    Graphics gr = viewports[index].backGraphics;
	    // Redraws stepX columns on the right of the buffer grid, starting at buffer column
	    // columnsShifted+tilesWide-stepX, from map columns starting at firstColumn-stepX, over all
	    // tilesHigh rows. The flag is cleared so the strip is drawn only once.
	    if (viewports[index].wrappedRight) {
	      short stepWidth = viewports[index].stepX;
	      short length = viewports[index].tilesHigh;
	      int leftH = viewports[index].columnsShifted + viewports[
	                             index].tilesWide -
	                             viewports[index].stepX;
	      short topH = viewports[index].rowsShifted;
	      int leftX = viewports[index].firstColumn -
	                             viewports[index].stepX;
	      short topY = viewports[index].firstRow;
	      for (int i = 0; i < stepWidth; ++i) {
	        for (int j = 0; j < length; ++j) {
	          if (!useMask) {
	            tileMaps[mapIndex].
	                drawTile(gr, leftH + i, topH + j, viewports[index]
	                         .wrapColumn(leftX +
	                                     i), viewports[index].wrapRow(topY + j));
	          }
	          else
	            tileMaps[mapIndex].
	                drawTileOutlined(gr, leftH + i, topH + j, viewports[index]
	                                 .wrapColumn(leftX + i),
	                                 viewports[index].wrapRow(topY + j),
	                                 maskColor);
	        }
	      }
	      viewports[index].wrappedRight = false;
	    }
	    // Redraws stepX columns from buffer column columnsShifted, taking map columns from
	    // firstColumn+visibleCols+1, over all rows.
	    if (viewports[index].wrappedLeft) {
	      short stepWidth = viewports[index].stepX;
	      short length = viewports[index].tilesHigh;
	      short leftH = viewports[index].columnsShifted;
	      short topH = viewports[index].rowsShifted;
	      int leftX = viewports[index].firstColumn +
	                             viewports[index].visibleCols + 1;
	      short topY = viewports[index].firstRow;
	      for (int i = 0; i < stepWidth; ++i) {
	        for (int j = 0; j < length; ++j) {
	          if (!useMask) {
	            tileMaps[mapIndex].
	                drawTile(gr, leftH + i, topH + j, viewports[index].wrapColumn(
	                leftX +
	                i), viewports[index].wrapRow(topY + j));
	          }
	          else
	            tileMaps[mapIndex].
	                drawTileOutlined(gr, leftH + i, topH + j, viewports[index]
	                                 .wrapColumn(leftX + i),
	                                 viewports[index].wrapRow(topY + j),
	                                 maskColor);
	        }
	      }
	      viewports[index].wrappedLeft = false;
	    }
	    // Redraws stepY rows starting at buffer row rowsShifted+tilesHigh-stepY, from map rows
	    // starting at firstRow-stepY, over all tilesWide columns.
	    if (viewports[index].wrappedDown) {
	      short stepHigh = viewports[index].stepY;
	      short length = viewports[index].tilesWide;
	      short leftH = viewports[index].columnsShifted;
	      int topH = viewports[index].rowsShifted +
	                            viewports[index].tilesHigh -
	                            viewports[index].stepY;
	      short leftX = viewports[index].firstColumn;
	      int topY = viewports[index].firstRow -
	                            viewports[index].stepY;
	      for (int i = 0; i < length; ++i) {
	        for (int j = 0; j < stepHigh; ++j) {
	          if (!useMask) {
	            tileMaps[mapIndex].
	                drawTile(gr, leftH + i, topH + j, viewports[index].wrapColumn(
	                leftX +
	                i), viewports[index].wrapRow(topY + j));
	          }
	          else
	            tileMaps[mapIndex].
	                drawTileOutlined(gr, leftH + i, topH + j, viewports[index].
	                                 wrapColumn(leftX + i),
	                                 viewports[index].wrapRow(topY + j), maskColor);
	        }
	      }
	      viewports[index].wrappedDown = false;
	    }
	    // Redraws stepY rows from buffer row rowsShifted, taking map rows from
	    // firstRow+visibleRows+1.
	    if (viewports[index].wrappedUp) {
	      short stepHigh = viewports[index].stepY;
	      short length = viewports[index].tilesWide;
	      short leftH = viewports[index].columnsShifted;
	      short topH = viewports[index].rowsShifted;
	      short leftX = viewports[index].firstColumn;
	      int topY = viewports[index].firstRow +
	          viewports[index].visibleRows + 1;
	      for (int i = 0; i < length; ++i) {
	        for (int j = 0; j < stepHigh; ++j) {
	          if (!useMask) {
	            tileMaps[mapIndex].
	                drawTile(gr, leftH + i, topH + j, viewports[index].wrapColumn(leftX + i),
	                		viewports[index].wrapRow(topY + j));
	          }
	          else
	            tileMaps[mapIndex].
	                drawTileOutlined(gr, leftH + i, topH + j, viewports[index].
	                                 wrapColumn(leftX + i), viewports[index].
	                                 wrapRow(topY + j), maskColor);
	        }
	      }
	      viewports[index].wrappedUp = false;
	    }
	  
  }
  
  /**
   * 同一个的检测：由两部份组成，
   */
  public final boolean isBlocked(int index, int boxIndex, int otherBoxIndex, int maskMode, int tileMapIdx, int group){
	  // A negative maskMode switches the sprite test to plain box collision; a negative group makes
	  // the tile test match any group above 0.
	  return hitsTile(index, boxIndex , tileMapIdx, group) || hitsSprite(index, boxIndex,  otherBoxIndex, maskMode);
  }
  /**
   * Tests one box of sprite index against one box of the single sprite otherIdx, while hitsSprite
   * scans every other sprite.
   */
  public final boolean collidesWith(int index, int boxIndex , int otherIdx, int otherBoxIndex, int maskMode){
	  // Both sprites must be looping; maskMode of 0 or more uses the masked test, a negative one the
	  // plain box test.
	  if(sprites[index].looping && sprites[otherIdx].looping){
		  if(maskMode >= 0 && Sprite2.collidesMasked(sprites[index], boxIndex ,sprites[otherIdx], otherBoxIndex)){
			  return true;
		  }
		  
		  if(maskMode < 0 && Sprite2.collides(sprites[index], boxIndex ,sprites[otherIdx], otherBoxIndex)){
			  return true;
		  }
		  
	  }
	  
	  return false;
  }
  
  public final boolean hitsSprite(int index, int boxIndex , int otherBoxIndex, int maskMode){
	  // Tests box boxIndex of a looping sprite against every other locked, looping sprite, last
	  // first, with the maskMode rule of collidesWith.
	  if (sprites[index].looping && sprites[index].boxMasks[boxIndex] != 0) {
	      // The first hit ends the scan, so the result tells only whether some sprite collides,
	      // not which one.
	      for (int i = sprites.length - 1; i >= 0; i--)
	      {
	        if (index != i && sprites[i].locked && sprites[i].looping)
	        {
	        	if(maskMode >= 0 && Sprite2.collidesMasked(sprites[index], boxIndex, sprites[i], otherBoxIndex)){
	        		return true;
	        	}
	        	
	        	if(maskMode < 0 && Sprite2.collides(sprites[index], boxIndex, sprites[i], otherBoxIndex)){
	        		return true;
	        	}
	        }
	      }
	    }
	  	return false;
  }
  
  public final boolean hitsTile(int index, int boxIndex ,int tileMapIdx, int group){
	  // Hits only for a frozen sprite whose box has a nonzero mask. The tile's outline rectangle,
	  // offset to the cell's pixel position, is tested against the box with Sprite2.hitsBox.
	  if (sprites[index].frozen && sprites[index].boxMasks[boxIndex] != 0) {
	      // Scans the cells under box boxIndex of a frozen sprite; counts add 2 to cover a box
	      // straddling cell edges: a 16-wide box on 16-pixel tiles scans 2 columns, a 17-wide one
	      // 3. Bounds come from tileIds, so groupIds must be at least that large.
	      int xl = (sprites[index].posX + sprites[index].boxX[boxIndex]) / tileMaps[tileMapIdx].
	          tileWidth;
	      int yl = (sprites[index].posY + sprites[index].boxY[boxIndex]) / tileMaps[tileMapIdx].
	          tileHeight;
	      int xc = ( sprites[index].boxW[boxIndex] - 1) / tileMaps[ tileMapIdx].tileWidth + 2;
	      int yc = ( sprites[index].boxH[boxIndex] - 1) / tileMaps[ tileMapIdx].tileHeight + 2;
	      for (int j = yl; j < yl + yc; ++j) {
	        for (int i = xl; i < xl + xc; ++i) {
	          // group above 0 matches only that group, below 0 any group above 0, and 0 nothing;
	          // the box mask must share a bit with the group's outlineEnabled.
	          if (i >= 0 && i <= tileMaps[tileMapIdx].tileIds[0].length - 1 &&
	              j >= 0 && j <= tileMaps[tileMapIdx].tileIds.length - 1 &&
	              ((group > 0 && tileMaps[tileMapIdx].groupIds[j][i] == group) ||
	               (group < 0 && tileMaps[tileMapIdx].groupIds[j][i] > 0)) &&
	              (sprites[index].boxMasks[boxIndex] & tileMaps[tileMapIdx].outlineEnabled[
	               tileMaps[tileMapIdx].groupIds[j][i]]) != 0 &&
	              Sprite2.hitsBox(sprites[ index], boxIndex,
	                                       i * tileMaps[tileMapIdx].tileWidth +
	                                       tileMaps[tileMapIdx].outlineX[tileMaps[tileMapIdx].groupIds[j][i]],
	                                       j * tileMaps[tileMapIdx].tileHeight +
	                                       tileMaps[tileMapIdx].outlineY[tileMaps[tileMapIdx].groupIds[j][i]],
	                                       tileMaps[tileMapIdx].outlineW[tileMaps[tileMapIdx].groupIds[j][i]],
	                                       tileMaps[tileMapIdx].outlineH[tileMaps[tileMapIdx].groupIds[j][i]])) {
	            return true;
	          }
	        }
	      }
	    }
	  	return false;
  }
  //////////////////////////////////////////////////////////////////////////
  // 绘制相关
  
  private final void drawTiles(Graphics g, int index) {
    // Draws every tile map directly onto g, last index first. The cell range is the view size in
    // tiles plus 2: with 16-pixel tiles and a 176-wide view, scrollX 40 starts at column 2 and
    // covers 12 columns.
    for (int n = tileMaps.length - 1; n >= 0; n--) {
      int left = viewports[index].scrollX / tileMaps[n].tileWidth;
      int top = viewports[index].scrollY / tileMaps[n].tileHeight;
      int width = (viewports[index].viewWidth - 1) / tileMaps[n].tileWidth + 2;
      int height = (viewports[index].viewHeight - 1) / tileMaps[n].tileHeight +
          2;
      for (int j = top; j < top + height; ++j) {
        for (int i = left; i < left + width; ++i) {
          // Each cell goes at its map pixel position, shifted by the scroll and the viewport's
          // screen origin. Column 3 at scrollX 40 and viewX 0 lands at x 8.
          tileMaps[n].drawTileAt(g, i, j,
                                 i * tileMaps[n].tileWidth -
                                 viewports[index].scrollX + viewports[index].viewX,
                                 j * tileMaps[n].tileHeight -
                                 viewports[index].scrollY + viewports[index].viewY);
          if (useMask) {
            tileMaps[n].drawTileOutlinedAt(g, i, j,
                                           i * tileMaps[n].tileWidth -
                                           viewports[index].scrollX + viewports[index].viewX,
                                           j * tileMaps[n].tileHeight -
                                           viewports[index].scrollY + viewports[index].viewY,
                                           maskColor);
          }
        }
      }
    }
  }
  
  /**
   * Saves the caller's clip, limits drawing to the viewport rectangle, and restores the clip
   * afterwards, so drawing stays inside the view.
   */
  public final void paintViewport(Graphics g, int index) {
    int vcx = g.getClipX();
    int vcy = g.getClipY();
    int vcw = g.getClipWidth();
    int vch = g.getClipHeight();
    g.setClip(viewports[index].viewX, viewports[index].viewY,
              viewports[index].viewWidth, viewports[index].viewHeight);
    // Buffered viewports blit their back buffer through paint, while the others draw their tiles
    // directly each frame.
    if (viewports[index].buffered) {
      viewports[index].paint(g);
    }
    else {
      drawTiles(g, index);
    }
    g.setClip(vcx, vcy, vcw, vch);
  }
  
  /**
   * Draws the sprites passed in, not the stage's own array, last index first, inside the viewport
   * clip.
   */
  public final void paintSprites(Graphics g, int index, Sprite2[] sprites) {
    int vcx = g.getClipX();
    int vcy = g.getClipY();
    int vcw = g.getClipWidth();
    int vch = g.getClipHeight();
    g.setClip(viewports[index].viewX, viewports[index].viewY,
              viewports[index].viewWidth, viewports[index].viewHeight);
    for (int i = sprites.length - 1; i >= 0; --i) {
      // Culls by position: a sprite is drawn only when posX lies strictly between
      // scrollX-firstWidth and scrollX+viewWidth, and likewise vertically. With scrollX 100, view
      // width 176 and firstWidth 16, posX from 85 to 275 is drawn.
      if (sprites[i].visible &&
          sprites[i].posX < viewports[index].scrollX +
          viewports[index].viewWidth &&
          sprites[i].posX > viewports[index].scrollX -
          sprites[i].firstWidth &&
          sprites[i].posY < viewports[index].scrollY +
          viewports[index].viewHeight &&
          sprites[i].posY > viewports[index].scrollY -
          sprites[i].firstHeight) {
        // ready records whether the sprite was drawn this pass. shakeX and shakeY receive the
        // offset from map to screen coordinates for this viewport.
        sprites[i].ready = true;
        sprites[i].shakeX = -viewports[index].scrollX + viewports[index].viewX;
        sprites[i].shakeY = -viewports[index].scrollY + viewports[index].viewY;
        sprites[i].draw(g);
        if (useMask) {
          sprites[i].drawBoxes(g, spriteMaskColor);
        }
      }
      else
        sprites[i].ready = false;
    }
    g.setClip(vcx, vcy, vcw, vch);
  }
}
