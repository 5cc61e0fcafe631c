package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// TiledLayer - 2D grid map rendering system

public final class TileLayer
{
	private ImageBank renderer;
	public short tileWidth,tileHeight;
	private short maxTiles,tileCount;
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
	 * The map arrays are kept, not copied. maxTiles grows by 3 for the preset groups: groups 0 and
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
		int defaultX,int defaultY,int defaultW,int defaultH,int maxTiles)
	{
		// Main fields
		this.renderer=renderer; this.image=image;
		this.tileIds=tileIds; this.groupIds=groupIds;
		this.attrs=attrs; this.overlayIds=overlayIds;
		this.tileWidth=(short)tileWidth;
		this.tileHeight=(short)tileHeight;
		
		// Collision group fields
		this.maxTiles=(short)(3+maxTiles); tileCount=0;
		outlineEnabled=new short[this.maxTiles];
		outlineX=new short[this.maxTiles];
		outlineY=new short[this.maxTiles];
		outlineW=new short[this.maxTiles];
		outlineH=new short[this.maxTiles];
		
		// Preset the first 3 groups
		addOutline(0,0,0,tileWidth,tileHeight);
		addOutline(3,0,0,tileWidth,tileHeight);
		addOutline(3,defaultX,defaultY,defaultW,defaultH);
		// outlined is true only when the default box has nonzero width and height.
		if (defaultW!=0&&defaultH!=0) outlined=true;
		else outlined=false;
	}
	/**
	 * After the presets, at most maxTiles-3 more groups fit. One more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void addOutline(int whichEnabled,int x,int y,int w,int h)
	{
		// Add group with given X,Y,W,H in new line
		this.outlineEnabled[tileCount]=(short)whichEnabled;
		this.outlineX[tileCount]=(short)x;
		this.outlineY[tileCount]=(short)y;
		this.outlineW[tileCount]=(short)w;
		this.outlineH[tileCount]=(short)h;
		tileCount++;
	}

	// Map size query
	public final int getWidth() { return tileIds[0].length*tileWidth; }
	public final int getHeight() { return tileIds.length*tileHeight; }

	// Tile drawing: Quickly draws Nth tile at row Y, column X
	public final void drawTile(Graphics g,int columnX,int rowY,int screenRow,int screenColumn)
	{
		// screenRow is multiplied by tileWidth and screenColumn by tileHeight, so screenRow gives
		// x and screenColumn gives y.
		g.setColor(bgColor); g.fillRect(
			screenRow*tileWidth,screenColumn*tileHeight,tileWidth,tileHeight);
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
				screenRow*tileWidth,screenColumn*tileHeight);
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
					screenRow*tileWidth,screenColumn*tileHeight);
			}
		}
		// Bounds come from groupIds. tileIds and attrs must have the same shape. Cells outside the
		// map get only the background.
		if (columnX<0||columnX>groupIds[0].length-1||rowY<0||rowY>groupIds.length-1) {}
		else
		{
			// Draw main tile at given row, column
			renderer.drawFrameFlipped(g,this.tileIds[rowY][columnX],
				screenRow*tileWidth, screenColumn*tileHeight, attrs[rowY][columnX]>>8,
				0);
			// An overlay id of -1 means no overlay. The main tile's mode is attrs>>8, and the
			// overlay's mode is attrs&0xFF.
			if (overlayIds!=null&&overlayIds[rowY][columnX]!=-1)
			{
				// Draw overlay tile at row, column
				renderer.drawFrameFlipped(g,overlayIds[rowY][columnX],
					screenRow*tileWidth, screenColumn*tileHeight, attrs[rowY][columnX]&0xFF,
					1);
			}
		}
	}
	
	// Tile drawing with optional outline
	public final void drawTileOutlined(Graphics g,int columnX,int rowY,
		int screenRow,int screenColumn,int outlineColors)
	{
		g.setColor(bgColor); g.fillRect(
			screenRow*tileWidth,screenColumn*tileHeight,tileWidth,tileHeight);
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
				screenRow*tileWidth,screenColumn*tileHeight);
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
					screenRow*tileWidth,screenColumn*tileHeight);
			}
		}
		if (columnX<0||columnX>groupIds[0].length-1||rowY<0||rowY>groupIds.length-1) {}
		else
		{
			// Draw main tile at given row, column
			renderer.drawFrameFlipped(g,this.tileIds[rowY][columnX],
				screenRow*tileWidth, screenColumn*tileHeight, attrs[rowY][columnX]>>8,
				2);
			if (overlayIds!=null&&overlayIds[rowY][columnX]!=-1)
			{
				// Draw overlay tile at row, column
				renderer.drawFrameFlipped(g,overlayIds[rowY][columnX],
					screenRow*tileWidth, screenColumn*tileHeight, attrs[rowY][columnX]&0xFF,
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
				g.drawRect(screenRow*tileWidth+outlineX[groupIds[rowY][columnX]],
					screenColumn*tileHeight+outlineY[groupIds[rowY][columnX]],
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
