/*
 * Builds a sprite from image parts cut from an ImageBank, each part with its own offset, size and
 * render mode, plus rectangles with bit masks used for collision tests. Animation goes through two
 * steps of lookup: frames[frameSet][frameIndex] picks a row of partFrames, and that row lists the
 * part indices that draw paints at posX+relX+shakeX, posY+relY+shakeY. addPart has to come first,
 * because the first part sets the anchor offset, box 0 and frame set 0. transform mirrors or turns
 * the parts and boxes about the anchor, and folds the mode into orientation and each part's render
 * mode through transformTable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Sprite - Multi-part sprite with collision boxes and frame animation

public final class Sprite2
{
	private ImageBank sheet;
	public byte type,layer;
	
	// Physical fields
	public short firstHeight,firstWidth;

	// Position & animation fields
	public short offsetX,offsetY;
	public volatile int posX,posY;
	public volatile byte orientation;
	public volatile boolean visible=true,locked=true,clipping=true,looping=true,frozen=true,ready=true;
	public volatile int shakeX,shakeY;
	
	// Frame fields
	private short partCount,maxParts;
	/**
	 * Per-part arrays, filled up to partCount; relX and relY are offsets from posX and posY.
	 */
	public short[]spriteIds,widths,heights,relX,relY;
	public byte[]renderModes;
	private short boxCount;
	public short maxBoxes;
	/**
	 * Per-box arrays; boxX and boxY are offsets from posX and posY, and the boxMasks bits decide
	 * which box pairs collidesMasked tests.
	 */
	public short[] boxMasks, boxX, boxY, boxW, boxH;
	/**
	 * frames[set] lists partFrames row indices step by step, and partFrames[row] lists the part
	 * indices drawn together.
	 */
	private short[][] partFrames,frames;
	public volatile short frameSet,frameIndex;	

	// Result of combining two orientation modes
	public static final byte[][] transformTable = 
	{new byte[] {0,2,1,3,6,5,4,7},
	 new byte[] {2,0,3,1,4,7,6,5},
	 new byte[] {1,3,0,2,7,4,5,6},
	 new byte[] {3,1,2,0,5,6,7,4},
	 new byte[] {6,7,4,5,3,0,2,1},
	 new byte[] {5,4,7,6,0,3,1,2},
	 new byte[] {4,5,6,7,1,2,0,3},
	 new byte[] {7,6,5,4,2,1,3,0}};

	// Auxiliary data
	public volatile int[]auxA,auxB,auxC;
	public volatile int auxJ,auxK,auxL,auxM;
	
	/**
	 * Leaves every array null; only copy uses it, and copy fills each field itself.
	 */
	private Sprite2()
	{
	}
	
	/**
	 * Capacities are fixed here: parts past maxParts are dropped, and boxes past maxBoxes are
	 * logged and dropped. Each partFrames row starts with one slot, which addPart fills.
	 */
	public Sprite2(ImageBank sheet,int layer,int maxParts,int maxBoxes)
	{
		this.sheet=sheet; this.layer=(byte)layer;
		
		// Visual parts
		this.maxParts=(short)maxParts; partCount=0;
		spriteIds=new short[maxParts];
		renderModes=new byte[maxParts];
		widths=new short[maxParts];
		heights=new short[maxParts];
		relX=new short[maxParts];
		relY=new short[maxParts];
			
		// Collision boxes
		this.maxBoxes=(short)maxBoxes; boxCount=0;
		boxMasks=new short[maxBoxes];
		boxX=new short[maxBoxes];
		boxY=new short[maxBoxes];
		boxW=new short[maxBoxes];
		boxH=new short[maxBoxes];
		
		// Animation
		frameSet=frameIndex=0;
		partFrames=new short[maxParts][1];
	}
	
	public final void addPart(int x,int y,int spriteId,int m)
	{
		if (partCount<maxParts)
		{
			// Set sprite fields with given sprite ID
			spriteIds[partCount]=(short)spriteId;
			heights[partCount]=(short)sheet.getFrameHeight(spriteId);
			widths[partCount]=(short)sheet.getFrameWidth(spriteId);
			
			// If first part, set default anchor and collision box
			if (partCount==0)
			{
				// For the first part, the anchor goes to the part's center; for example, a 16x24
				// part gives offset 8,12. Box 0 covers the part with mask 0, and frame set 0
				// becomes one step that points at partFrames row 0.
				firstHeight=heights[0];
				firstWidth=widths[0];
				setOffset(firstWidth>>1,firstHeight>>1);
				addBox(0,x,y,widths[0],heights[0]);
				addFrame(new short[1]);
			}
			
			// Set remaining fields
			relX[partCount]=(short)x;
			relY[partCount]=(short)y;
			renderModes[partCount]=(byte)m;
			// Each part's default row lists only itself, so a frame step naming row n draws part n
			// alone.
			partFrames[partCount][0]=partCount;
			
			// Increment part count
			partCount++;
		}
	}
	public final void addFrame(short[] partIndices)
	{
		// Each call rebuilds frames one row longer and copies the existing rows. The first set is
		// stored as the given array itself, while later sets are stored as copies.
		if (frames!=null)
		{
			short[][] temp=new short[frames.length+1][];
			for (int i=0; i<frames.length; i++)
			{ temp[i]=new short[frames[i].length];
			  System.arraycopy(frames[i],0,temp[i],0,frames[i].length); }
			frames=temp;
			frames[frames.length-1]=new short[partIndices.length];
			System.arraycopy(partIndices,0,frames[frames.length-1],0,partIndices.length);
		}
		else
		{ frames=new short[1][];
		  frames[0]=partIndices; }
		System.gc();
	}
	public final void setFrame(int frame,short[] partIndices)
	{
		// The array is appended as set 0 only when no set exists yet; after that, frame must
		// already be a valid index.
		if (frames==null)
			addFrame(partIndices);
		else
			frames[frame]=partIndices;
	}
	public final void setFrameSet(int whatFrameSet)
	{
		// With one part or none, frameSet and frameIndex stay at 0.
		if (partCount<=1) return;
		frameSet=(short)whatFrameSet;
		// Keeps the step inside the new set; for example, step 5 in a set of length 4 becomes 1.
		frameIndex%=frames[frameSet].length;
	}
	public final void setFramePosition(int whatFrameSet,int atWhatFrame)
	{
		if (partCount<=1) return;
		frameSet=(short)whatFrameSet;
		// There is no range check here, and draw uses these values as indexes directly.
		frameIndex=(short)atWhatFrame;
	}
	public final boolean advanceFrame()
	{
		// Returns true and stays put at the last step, or when there is nothing to animate;
		// returns false after moving one step forward.
		if (partCount<=1) return true;
		else
		{
			if (frameIndex<frames[frameSet].length-1)
			{ frameIndex++; return false; }
			else
				return true;
		}
	}
	public final boolean retreatFrame()
	{
		if (partCount<=1) return true;
		else
		{
			if (frameIndex>0)
			{ frameIndex--; return false; }
			else
				return true;
		}
	}
	public final void cycleFrame()
	{
		if (partCount<=1) return;
		else
		{
			// Wraps to step 0 after the last step; for a set of length 3 the sequence is 0, 1, 2,
			// 0.
			frameIndex++;
			if(frameIndex>=frames[frameSet].length)
				frameIndex=0;
		}
	}
	public final void setPartFrames(int partIndex,short[] frameList)
	{
		// Stores the given array itself as the row, so later changes to that array change what
		// draw paints.
		partFrames[partIndex]=frameList;
	}

	// Applies an offset to the X,Y position
	public final void moveBy(int offsetX,int offsetY)
	{
		this.posX+=offsetX;
		this.posY+=offsetY;
	}
	
	// Sets the X,Y position
	public final void setPosition(int posX,int posY)
	{
		// The position changes only when GameCanvas.checkIntegrity2() returns false; moveBy has no
		// such condition.
		if (GameCanvas.checkIntegrity2()) {}
		else
		{ this.posX=posX;
		  this.posY=posY; }
	}

	// Frame functions	
	public final int getScreenX() { return posX+offsetX; }
	/**
	 * Together with getScreenX, gives the anchor point as position plus anchor offset.
	 */
	public final int getScreenY() { return posY+offsetY; }
	public final void addBox(int mask,int x,int y,int w,int h)
	{
		// Once maxBoxes boxes are stored, further boxes are logged and dropped.
		if (boxCount>=maxBoxes)
		{ GameUtil.log("Out of Max CD Count !"); return; }
		boxMasks[boxCount]=(short)mask;
		boxX[boxCount]=(short)x;
		boxY[boxCount]=(short)y;
		boxW[boxCount]=(short)w;
		boxH[boxCount]=(short)h;
		boxCount++;
	}
	/**
	 * Uses the part's current offset and size, so calling it after transform matches the
	 * transformed part.
	 */
	public final void addBoxFromPart(int mask,int partIndex)
	{ addBox(mask,relX[partIndex],relY[partIndex],widths[partIndex],heights[partIndex]); }
	public final void setBox(int boxIndex,int mask,int x,int y,int w,int h)
	{
		// Overwrites a slot without changing boxCount, so drawBoxes skips slots at or past
		// boxCount.
		boxMasks[boxIndex]=(short)mask;
		boxX[boxIndex]=(short)x;
		boxY[boxIndex]=(short)y;
		boxW[boxIndex]=(short)w;
		boxH[boxIndex]=(short)h;
	}
	public final void setOffset(int x,int y) { offsetX=(short)x; offsetY=(short)y; }
	public final void transform(byte mode)
	{
		// mode must be 0 to 7, because combineOrientation indexes transformTable with it.
		orientation=combineOrientation(orientation,mode);
		int tempX,tempY; short tempV;
		for (int a=partCount-1; a>=0; a--)
		{
			// Gives the part's center relative to the anchor. For example, relX 10, width 4 and
			// offsetX 5 give tempX 7.
			tempX=(short)(relX[a]+(widths[a]>>1)-offsetX);
			tempY=(short)(relY[a]+(heights[a]>>1)-offsetY);
			switch (mode)
			{
				case 0: break;
				case 1: relY[a]=(short)(offsetY-tempY-(heights[a]>>1)); break;
				// Mirrors horizontally about the anchor. With those numbers the center moves from
				// 5+7 to 5-7, which is -2, so relX becomes 5-7-2 = -4.
				case 2: relX[a]=(short)(offsetX-tempX-(widths[a]>>1)); break;
				case 3: relX[a]=(short)(offsetX-tempX-(widths[a]>>1));
						relY[a]=(short)(offsetY-tempY-(heights[a]>>1)); break;
				// Modes 4 to 7 swap width and height, then place the new center at the anchor plus
				// or minus tempY on x and tempX on y. The signs differ per mode, which exchanges
				// the axes.
				case 4: tempV=widths[a]; widths[a]=heights[a]; heights[a]=tempV;
						relX[a]=(short)(offsetX+tempY-(widths[a]>>1));
						relY[a]=(short)(offsetY+tempX-(heights[a]>>1)); break;
				case 5: tempV=widths[a]; widths[a]=heights[a]; heights[a]=tempV;
						relX[a]=(short)(offsetX-tempY-(widths[a]>>1));
						relY[a]=(short)(offsetY+tempX-(heights[a]>>1)); break;
				case 6: tempV=widths[a]; widths[a]=heights[a]; heights[a]=tempV;
						relX[a]=(short)(offsetX+tempY-(widths[a]>>1));
						relY[a]=(short)(offsetY-tempX-(heights[a]>>1)); break;
				case 7: tempV=widths[a]; widths[a]=heights[a]; heights[a]=tempV;
						relX[a]=(short)(offsetX-tempY-(widths[a]>>1));
						relY[a]=(short)(offsetY-tempX-(heights[a]>>1)); break;
			}
			// The part's own render mode is composed with the same mode, so the image flips along
			// with its position.
			renderModes[a]=combineOrientation(renderModes[a],mode);
		}
		// Boxes move by the same formulas as parts, with boxW and boxH in place of width and
		// height.
		for (int a=boxCount-1; a>=0; a--)
		{
			tempX=(short)(boxX[a]+(boxW[a]>>1)-offsetX);
			tempY=(short)(boxY[a]+(boxH[a]>>1)-offsetY);
			switch (mode)
			{
				case 0: break;
				case 1: boxY[a]=(short)(offsetY-tempY-(boxH[a]>>1)); break;
				case 2: boxX[a]=(short)(offsetX-tempX-(boxW[a]>>1)); break;
				case 3: boxX[a]=(short)(offsetX-tempX-(boxW[a]>>1));
						boxY[a]=(short)(offsetY-tempY-(boxH[a]>>1)); break;
				case 4: tempV=boxW[a]; boxW[a]=boxH[a]; boxH[a]=tempV;
						boxX[a]=(short)(offsetX+tempY-(boxW[a]>>1));
						boxY[a]=(short)(offsetY+tempX-(boxH[a]>>1)); break;
				case 5: tempV=boxW[a]; boxW[a]=boxH[a]; boxH[a]=tempV;
						boxX[a]=(short)(offsetX-tempY-(boxW[a]>>1));
						boxY[a]=(short)(offsetY+tempX-(boxH[a]>>1)); break;
				case 6: tempV=boxW[a]; boxW[a]=boxH[a]; boxH[a]=tempV;
						boxX[a]=(short)(offsetX+tempY-(boxW[a]>>1));
						boxY[a]=(short)(offsetY-tempX-(boxH[a]>>1)); break;
				case 7: tempV=boxW[a]; boxW[a]=boxH[a]; boxH[a]=tempV;
						boxX[a]=(short)(offsetX-tempY-(boxW[a]>>1));
						boxY[a]=(short)(offsetY-tempX-(boxH[a]>>1)); break;
			}
		}
	}
	/**
	 * Reorders mode codes before the table lookup: 1 and 2 swap, 4 and 6 swap, and the other codes
	 * map to themselves. Any code outside 0 to 7 gives -1.
	 */
	private static final int mapOrientation(byte mode)
	{ switch (mode)
	  { case 0: return 0; case 1: return 2; case 2: return 1; case 3: return 3;
		case 4: return 6; case 5: return 5; case 6: return 4; case 7: return 7;
		default: return -1; }
	}	
	/**
	 * For example, combining 2 with 2 maps both to 1, and transformTable[1][1] is 0, so two flips
	 * cancel.
	 */
	public static final byte combineOrientation(byte modeA,byte modeB)
	{ return transformTable[mapOrientation(modeA)][mapOrientation(modeB)]; }

	// Render functions
	public final void draw(Graphics g)
	{
		if (visible)
		{
			// The current frame step names a partFrames row, and each entry in that row is a part
			// index.
			for (int a=0; a<partFrames[frames[frameSet][frameIndex]].length; a++)
			{
				sheet.drawFrameFlipped(
					g,spriteIds[partFrames[frames[frameSet][frameIndex]][a]],
					posX+relX[partFrames[frames[frameSet][frameIndex]][a]]+shakeX,
					posY+relY[partFrames[frames[frameSet][frameIndex]][a]]+shakeY,
					renderModes[partFrames[frames[frameSet][frameIndex]][a]],
					6);
			}
		}
	}
	public final void drawBoxes(Graphics g,int outlineColors)
	{
		if (visible)
		{
			for (int a=0; a<boxCount; a++)
			{
				// Boxes with mask 0 are not drawn; this includes the default box 0 made by
				// addPart.
				if (boxMasks[a]!=0)
				{
					// Box a takes its color from outlineColors shifted right by 8*a bits; box 1,
					// for example, uses bit 8 and up.
					g.setColor(outlineColors>>>(8*a));
					g.drawRect(posX+shakeX+boxX[a],posY+shakeY+boxY[a],boxW[a]-1,boxH[a]-1);
					// Draws a one-pixel dot at the anchor point, once for each drawn box.
					g.fillRect(posX+shakeX+offsetX,posY+shakeY+offsetY,1,1);
				}
			}
		}
	}

	// Collision functions
	public final static boolean hitsBox(Sprite2 spriteA,int cd1Index,
										int objX,int objY,int objW,int objH)
	{ return GameUtil.rectsOverlap(
		spriteA.posX+spriteA.boxX[cd1Index],
		spriteA.posY+spriteA.boxY[cd1Index],
		spriteA.boxW[cd1Index],spriteA.boxH[cd1Index],
		objX,objY,objW,objH); }
	/**
	 * Tests both boxes in world coordinates as position plus box offset. Shake offsets and masks
	 * play no part here.
	 */
	public final static boolean collides(Sprite2 spriteA,int cd1Index,
										 Sprite2 spriteB,int cd2Index)
	{ return GameUtil.rectsOverlap(
		spriteA.posX+spriteA.boxX[cd1Index],
		spriteA.posY+spriteA.boxY[cd1Index],
		spriteA.boxW[cd1Index],spriteA.boxH[cd1Index],
		spriteB.posX+spriteB.boxX[cd2Index],
		spriteB.posY+spriteB.boxY[cd2Index],
		spriteB.boxW[cd2Index],spriteB.boxH[cd2Index]); }
	public final static boolean collidesMasked(Sprite2 spriteA,int cd1Index,
											   Sprite2 spriteB,int cd2Index)
	{
		// The masks must share a bit; for example, 1 and 2 never collide here, while 3 and 2 may.
		if ((spriteA.boxMasks[cd1Index]&
			 spriteB.boxMasks[cd2Index])==0) return false;
		else
		{ return GameUtil.rectsOverlap(
			spriteA.posX+spriteA.boxX[cd1Index],
			spriteA.posY+spriteA.boxY[cd1Index],
			spriteA.boxW[cd1Index],spriteA.boxH[cd1Index],
			spriteB.posX+spriteB.boxX[cd2Index],
			spriteB.posY+spriteB.boxY[cd2Index],
			spriteB.boxW[cd2Index],spriteB.boxH[cd2Index]); }
	}

	// Clone function
	public final Sprite2 copy()
	{
		Sprite2 result; (result=new Sprite2()).sheet=sheet;
		// Copy value data fields
		result.type=type; result.layer=layer; result.posX=posX; result.posY=posY;
		result.firstHeight=firstHeight; result.firstWidth=firstWidth;
		result.orientation=orientation; result.offsetX=offsetX; result.offsetY=offsetY;
		result.ready=ready; result.visible=visible; result.locked=locked;
		result.clipping=clipping; result.looping=looping; result.frozen=frozen;
		result.shakeX=shakeX; result.shakeY=shakeY;
		// Copy array data fields
		result.partCount=partCount; result.maxParts=maxParts;
		result.spriteIds=spriteIds; if (spriteIds!=null)
		{ result.spriteIds=new short[spriteIds.length];
		  System.arraycopy(spriteIds,0,result.spriteIds,0,spriteIds.length); }
		result.renderModes=renderModes; if (renderModes!=null)
		{ result.renderModes=new byte[renderModes.length];
		  System.arraycopy(renderModes,0,result.renderModes,0,renderModes.length); }
		result.widths=widths;
		result.heights=heights;
		result.relX=relX;
		result.relY=relY;
		if (widths!=null)
		{ result.widths=new short[widths.length];
		  System.arraycopy(widths,0,result.widths,0,widths.length); }
		if (heights!=null)
		{ result.heights=new short[heights.length];
		  System.arraycopy(heights,0,result.heights,0,heights.length); }
		if (relX!=null)
		{ result.relX=new short[relX.length];
		  System.arraycopy(relX,0,result.relX,0,relX.length); }
		if (relY!=null)
		{ result.relY=new short[relY.length];
		  System.arraycopy(relY,0,result.relY,0,relY.length); }	
		result.boxCount=boxCount; result.maxBoxes=maxBoxes;
		result.boxMasks=boxMasks; result.boxX=boxX; result.boxY=boxY;
		result.boxW=boxW; result.boxH=boxH;
		if (boxMasks!=null)
		{ result.boxMasks=new short[boxMasks.length];
		  System.arraycopy(boxMasks,0,result.boxMasks,0,boxMasks.length); }
		if (boxX!=null)
		{ result.boxX=new short[boxX.length];
		  System.arraycopy(boxX,0,result.boxX,0,boxX.length); }
		if (boxY!=null)
		{ result.boxY=new short[boxY.length];
		  System.arraycopy(boxY,0,result.boxY,0,boxY.length); }
		if (boxW!=null)
		{ result.boxW=new short[boxW.length];
		  System.arraycopy(boxW,0,result.boxW,0,boxW.length); }
		if (boxH!=null)
		{ result.boxH=new short[boxH.length];
		  System.arraycopy(boxH,0,result.boxH,0,boxH.length); }
		// partFrames and frames are shared rather than copied, so setFrame or setPartFrames on
		// either sprite also changes the other.
		result.partFrames=partFrames; result.frames=frames;
		result.frameSet=frameSet; result.frameIndex=frameIndex;
		// The part, box and aux arrays are copied into new arrays; aux arrays that are null stay
		// null in the clone.
		if (auxA!=null)
		{ result.auxA=new int[auxA.length];
		  System.arraycopy(auxA,0,result.auxA,0,auxA.length); }
		if (auxB!=null)
		{ result.auxB=new int[auxB.length];
		  System.arraycopy(auxB,0,result.auxB,0,auxB.length); }
		if (auxC!=null)
		{ result.auxC=new int[auxC.length];
		  System.arraycopy(auxC,0,result.auxC,0,auxC.length); }
		result.auxJ=auxJ; result.auxK=auxK; result.auxL=auxL; result.auxM=auxM;
		// Return clone
		return result;
	}
}
