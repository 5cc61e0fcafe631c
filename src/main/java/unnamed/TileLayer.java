package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// TiledLayer - 2D grid map rendering system

public final class TileLayer
{
	private ImageBank renderer;
	public short tileWidth,tileHeight;
	private short maxGroups,groupCount;
	public short[] outlineEnabled,outlineX,outlineY,outlineW,outlineH;
	public boolean outlined;
	// Background solid color and optional background image
	private Image image=null;
	/**
	 * Graphics.setColor reads this as 0xRRGGBB.
	 */
	private int bgColor=0xFF;										
	// Map data arrays (stored as [row][col])
	public short[][] tileIds,overlayIds,attrs,groupIds;
	
	/**
	 * The map arrays are kept, not copied. maxGroups grows by 3 for the preset groups: groups 0 and
	 * 1 cover a whole tile, and group 2 uses the default box.
	 */
	public TileLayer(
		// Tile renderer and background image (can be null)
		ImageBank renderer,Image image,
		// Main array of tile IDs, overlay IDs, flip modes, and group IDs
		short[][] tileIds,short[][] overlayIds,short[][] attrs,short[][] groupIds,
		// Width & height of the tiles
		int tileWidth,int tileHeight,
		// Default group X,Y,W,H and max number of collision group entries
		int defaultX,int defaultY,int defaultW,int defaultH,int maxGroups)
	{
		// Main fields
		this.renderer=renderer; this.image=image;
		this.tileIds=tileIds; this.groupIds=groupIds;
		this.attrs=attrs; this.overlayIds=overlayIds;
		this.tileWidth=(short)tileWidth;
		this.tileHeight=(short)tileHeight;
		
		// Collision group fields
		this.maxGroups=(short)(3+maxGroups); groupCount=0;
		outlineEnabled=new short[this.maxGroups];
		outlineX=new short[this.maxGroups];
		outlineY=new short[this.maxGroups];
		outlineW=new short[this.maxGroups];
		outlineH=new short[this.maxGroups];
		
		// Preset the first 3 groups
		addOutline(0,0,0,tileWidth,tileHeight);
		addOutline(3,0,0,tileWidth,tileHeight);
		addOutline(3,defaultX,defaultY,defaultW,defaultH);
		// outlined is true only when the default box has nonzero width and height.
		if (defaultW!=0&&defaultH!=0) outlined=true;
		else outlined=false;
	}
	/**
	 * After the presets, at most maxGroups-3 more groups fit. One more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void addOutline(int whichEnabled,int x,int y,int w,int h)
	{
		// Add group with given X,Y,W,H in new line
		this.outlineEnabled[groupCount]=(short)whichEnabled;
		this.outlineX[groupCount]=(short)x;
		this.outlineY[groupCount]=(short)y;
		this.outlineW[groupCount]=(short)w;
		this.outlineH[groupCount]=(short)h;
		groupCount++;
	}

	// Map size query
	public final int getWidth() { return tileIds[0].length*tileWidth; }
	public final int getHeight() { return tileIds.length*tileHeight; }

	// Tile drawing: Quickly draws Nth tile at row Y, column X
	public final void drawTile(Graphics g,int columnX,int rowY,int bufferColumn,int bufferRow)
	{
		g.setColor(bgColor); g.fillRect(
			bufferColumn*tileWidth,bufferRow*tileHeight,tileWidth,tileHeight);
		if (image!=null)
		{
			GameUtil.drawImageRegion(g,image,
				// Calculate scrolled X position
				(columnX*tileWidth)%image.getWidth(),
				// Calculate scrolled Y position
				(rowY*tileHeight)%image.getHeight(),
				// Tile width and height
				tileWidth,tileHeight,
				// Calculate scrolled X/Y position
				bufferColumn*tileWidth,bufferRow*tileHeight);
			// If the tile wraps past the right edge of the image
			if (((columnX+1)*tileWidth)%image.getWidth()<tileWidth)
			{
				// Pad the tile out to offset the edge of the image
				// by drawing partial from the left edge of the image
				GameUtil.drawImageRegion(g,image,
					// Calculate scrolled X position
					((columnX+1)*tileWidth)%image.getWidth()-tileWidth,
					// Calculate scrolled Y position
					(rowY*tileHeight)%image.getHeight(),
					// Tile width and height
					tileWidth,tileHeight,
					// Calculate scrolled X/Y position
					bufferColumn*tileWidth,bufferRow*tileHeight);
			}
		}
		// Bounds come from groupIds. tileIds and attrs must have the same shape. Cells outside the
		// map get only the background.
		if (columnX<0||columnX>groupIds[0].length-1||rowY<0||rowY>groupIds.length-1) {}
		else
		{
			// Draw main tile at given row, column
			renderer.drawFrameFlipped(g,this.tileIds[rowY][columnX],
				bufferColumn*tileWidth, bufferRow*tileHeight, attrs[rowY][columnX]>>8,
				0);
			// An overlay id of -1 means no overlay. The main tile's mode is attrs>>8, and the
			// overlay's mode is attrs&0xFF.
			if (overlayIds!=null&&overlayIds[rowY][columnX]!=-1)
			{
				// Draw overlay tile at row, column
				renderer.drawFrameFlipped(g,overlayIds[rowY][columnX],
					bufferColumn*tileWidth, bufferRow*tileHeight, attrs[rowY][columnX]&0xFF,
					1);
			}
		}
	}
	
	// Tile drawing with optional outline
	public final void drawTileOutlined(Graphics g,int columnX,int rowY,
		int bufferColumn,int bufferRow,int outlineColors)
	{
		g.setColor(bgColor); g.fillRect(
			bufferColumn*tileWidth,bufferRow*tileHeight,tileWidth,tileHeight);
		if (image!=null)
		{
			GameUtil.drawImageRegion(g,image,
				// Calculate scrolled X position
				(columnX*tileWidth)%image.getWidth(),
				// Calculate scrolled Y position
				(rowY*tileHeight)%image.getHeight(),
				// Tile width and height
				tileWidth,tileHeight,
				// Calculate scrolled X/Y position
				bufferColumn*tileWidth,bufferRow*tileHeight);
			// If the tile wraps past the right edge of the image
			if (((columnX+1)*tileWidth)%image.getWidth()<tileWidth)
			{
				// Pad the tile out to offset the edge of the image
				// by drawing partial from the left edge of the image
				GameUtil.drawImageRegion(g,image,
					// Calculate scrolled X position
					((columnX+1)*tileWidth)%image.getWidth()-tileWidth,
					// Calculate scrolled Y position
					(rowY*tileHeight)%image.getHeight(),
					// Tile width and height
					tileWidth,tileHeight,
					// Calculate scrolled X/Y position
					bufferColumn*tileWidth,bufferRow*tileHeight);
			}
		}
		if (columnX<0||columnX>groupIds[0].length-1||rowY<0||rowY>groupIds.length-1) {}
		else
		{
			// Draw main tile at given row, column
			renderer.drawFrameFlipped(g,this.tileIds[rowY][columnX],
				bufferColumn*tileWidth, bufferRow*tileHeight, attrs[rowY][columnX]>>8,
				2);
			if (overlayIds!=null&&overlayIds[rowY][columnX]!=-1)
			{
				// Draw overlay tile at row, column
				renderer.drawFrameFlipped(g,overlayIds[rowY][columnX],
					bufferColumn*tileWidth, bufferRow*tileHeight, attrs[rowY][columnX]&0xFF,
					3);
			}
			// Draws only when the group's enabled flag is nonzero and the group id is not 0. The
			// group id indexes the outline arrays.
			if (outlineEnabled[groupIds[rowY][columnX]]==0) {}
			else if (groupIds[rowY][columnX]==0) {}
			else
			{
				// Group n takes its colour from outlineColors shifted right by 8*n. Java uses only
				// the low five bits of the shift count.
				g.setColor(outlineColors>>>(8*groupIds[rowY][columnX]));
				g.drawRect(bufferColumn*tileWidth+outlineX[groupIds[rowY][columnX]],
					bufferRow*tileHeight+outlineY[groupIds[rowY][columnX]],
					outlineW[groupIds[rowY][columnX]]-1,
					outlineH[groupIds[rowY][columnX]]-1);
			}
		}
	}
	
	// Tile drawing at set position: background always at 0,0
	// Quickly draws Nth tile at row Y, column X
	public final void drawTileAt(Graphics g,int columnX,int rowY,int posX,int posY)
	{
		// The background fill is at 0,0 and the image region goes to map coordinates. Only the
		// tiles use posX and posY.
		g.setColor(bgColor); g.fillRect(
			0,0,tileWidth,tileHeight);
		if (image!=null)
		{
			GameUtil.drawImageRegion(g,image,
				// Calculate scrolled X position
				(columnX*tileWidth)%image.getWidth(),
				// Calculate scrolled Y position
				(rowY*tileHeight)%image.getHeight(),
				// Tile width and height
				tileWidth,tileHeight,
				// Calculate scrolled X/Y position
				columnX*tileWidth,rowY*tileHeight);
		}
		if (columnX<0||columnX>groupIds[0].length-1||rowY<0||rowY>groupIds.length-1) {}
		else
		{
			// Draw main tile at given row, column
			renderer.drawFrameFlipped(g,this.tileIds[rowY][columnX],
				posX, posY, attrs[rowY][columnX]>>8,
				4);
			if (overlayIds!=null&&overlayIds[rowY][columnX]!=-1)
			{
				// Draw overlay tile at row, column
				renderer.drawFrameFlipped(g,overlayIds[rowY][columnX],
					posX, posY, attrs[rowY][columnX]&0xFF,
					5);
			}
		}
	}
	
	// Background and outline drawing at set position (no tile drawn)
	public final void drawTileOutlinedAt(Graphics g,int columnX,int rowY,
		int posX,int posY,int outlineColors)
	{
		g.setColor(bgColor); g.fillRect(
			0,0,tileWidth,tileHeight);
		if (image!=null)
		{
			GameUtil.drawImageRegion(g,image,
				// Calculate scrolled X position
				(columnX*tileWidth)%image.getWidth(),
				// Calculate scrolled Y position
				(rowY*tileHeight)%image.getHeight(),
				// Tile width and height
				tileWidth,tileHeight,
				// Calculate scrolled X/Y position
				columnX*tileWidth,rowY*tileHeight);
		}
		if (columnX<0||columnX>groupIds[0].length-1||rowY<0||rowY>groupIds.length-1) {}
		else
		{
			if (outlineEnabled[groupIds[rowY][columnX]]==0) {}
			else if (groupIds[rowY][columnX]==0) {}
			else
			{
				g.setColor(outlineColors>>>(8*groupIds[rowY][columnX]));
				// The outline is placed at posX,posY and ignores the group's x and y offsets.
				g.drawRect(posX,posY,
					outlineW[groupIds[rowY][columnX]]-1,
					outlineH[groupIds[rowY][columnX]]-1);
			}
		}
	}
}
