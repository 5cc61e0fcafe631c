/*
 * Runs the game's single canvas. It owns the active Scene, feeds it latched key state, and drives
 * screen switches through a black tile wipe, a loading bar and a background thread that builds the
 * next scene. A switch starts with requestScreen, which records the target id and may first play
 * an even covering wipe with a message. refresh then calls handleTransition, which waits until no
 * wipe is active, releases the old scene and sets the loading flags that paint reads. paint starts
 * the loader thread, draws the bar until both loading flags clear, then updates and paints the
 * scene under a revealing wipe. Nearly all state is static and shared with other classes,
 * including menu music control and RMS storage of scores and stage times.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas2 extends javax.microedition.lcdui.Canvas implements unnamed.Scene
{
	/**
	 * Holds the most recent successful load, and loadImage2 returns it, so a failed load hands
	 * back whichever image was loaded before, or null if none was.
	 */
	public static javax.microedition.lcdui.Image loadedImage = null;
	
    /**
     * Only /sky.png is stretched, to canvasWidth by canvasHeight, so it must be loaded after
     * initialize has set those to 240 and 320. Exceptions are printed and swallowed.
     */
    public final static javax.microedition.lcdui.Image loadImage2(final java.lang.String resourcePath)
    {
        try
        {
            loadedImage = javax.microedition.lcdui.Image.createImage(resourcePath);
            
            if (resourcePath.equals("/sky.png")){
           	 loadedImage = ImageScaler.scaleImage(loadedImage, GameCanvas2.canvasWidth, GameCanvas2.canvasHeight);
            }
        }
        catch (java.lang.Exception exception)
        {
            System.out.println("err at GameCanvas,loadImage()");
        }

        return GameCanvas2.loadedImage;
    }
    
    /**
     * Starts on the logo scene with screenId 1 and a wipe already active. The wipe is set directly
     * rather than through startTransition, so wipeType stays 1, an odd shrinking-tile reveal, and
     * wipeStep starts at its default 0.
     */
    public GameCanvas2()
    {
        initialize();
        currentScreen = new unnamed.LogoScene();
        screenId = 1;
        wipeActive = true;
        wipeType = 1;
    }
    public static javax.microedition.lcdui.Image menuImage;
    public static javax.microedition.lcdui.Image fzImage;
    /**
     * Physical canvas height, read before the fixed 240 by 320 layout is chosen. paint uses it to
     * centre that layout vertically on taller displays.
     */
    public static int deviceHeight;
    /**
     * Loads the menu images and records whether score data exists. It then fixes the logical size
     * at 240 by 320, with the clip matching, whatever size the device reports.
     */
    public final void initialize()
    {
        setFullScreenMode(true);
        menuImage = GameCanvas2.loadImage2("/menu2.png");
        fzImage = GameCanvas2.loadImage2("/fz3.png");
      
        checkSaveExists();
        
        deviceHeight = getHeight();
        
		GameCanvas2.canvasWidth = 240;
		clipWidth = GameCanvas2.canvasWidth;
		GameCanvas2.canvasHeight = 320 ;
	    clipHeight = GameCanvas2.canvasHeight;
	    offsetX = 0;
	    offsetY = 0;
	    GameUtil.log("W="+canvasWidth);
	    GameUtil.log("H="+GameCanvas2.canvasHeight);
	    
	    System.gc();
        loadBar = GameUtil.loadImage("/loadbar.png");
        loadBarY = GameCanvas2.canvasHeight - 20;
        // Centres the bar image: a 200-pixel bar gives x = (240 - 200) >> 1 = 20, and y = 300 puts
        // it 20 pixels above the bottom.
        loadBarX = ((GameCanvas2.canvasWidth - GameCanvas2.loadBar.getWidth()) >> 1);
        GameUtil.setFontSize(0);
        
    }
    /**
     * The user's choice of menu music. paint and startPendingMusic play bgm only while this is
     * true.
     */
    public static boolean musicEnabled = true;
    public static unnamed.AudioPlayer bgm = null;
    /**
     * Once set, each paint retries until bgm exists and music is on, then plays it and clears the
     * flag.
     */
    public static boolean musicPending = false;
    /**
     * Chooses what showNotify does after an interruption: 0 rebuilds and plays the menu music, 1
     * rebuilds it but leaves it stopped, and any other value drops the player.
     */
    private static int musicMode = 0;
    /**
     * Turning music off stops, closes and discards the player. Turning it on builds a fresh menu
     * MIDI player without calling play, so playback waits for paint on screens 2 and 110.
     */
    public final static void toggleMusic()
    {
        if (musicEnabled == true)
        {
            musicEnabled = false;
            if (bgm != null)
            {
                bgm.stop();
                bgm.close();
                bgm = null;
            }
        }
        else
        {
            musicEnabled = true;
            bgm = new unnamed.AudioPlayer("/bgm/menu.mid", "audio/midi", -1);
        }
    }
    
    public static final void setMusicMode(int mode)
    {
        musicMode = mode;
    }
    
    /**
     * Runs at the start of every paint, before the screen-based play or stop.
     */
    public static final void startPendingMusic()
    {
        if (GameCanvas2.musicPending)
        {
            if (GameCanvas2.musicEnabled)
            {
                if (bgm != null)
                {
                    bgm.play();
                    GameCanvas2.musicPending = false;
                }
            }
        }
    }
    
    /**
     * Handles any pending screen switch before asking for a repaint. serviceRepaints blocks until
     * paint has run, so one call advances one frame.
     */
    public final void refresh()
    {
    	handleTransition();	
        repaint();
        serviceRepaints();
    }
    /**
     * Set when an even covering wipe finishes. paint shows the music question only while this is
     * true and screenId is 110.
     */
    public boolean confirmShown = false;
    /**
     * While a wipe is playing nothing happens here, so a covering wipe started by requestScreen
     * finishes on screen before the old scene is released.
     */
    private final void handleTransition()
    {
        if (GameCanvas2.wipeActive)
        {
        }
        else
        {
            if (transitionPending)
            {
                // Keys stay disabled through the load, so input during the switch is dropped.
                GameCanvas2.keysEnabled = false;
                GameCanvas2.clearKeys();
                transitionPending = false;
                
                if (currentScreen != null)
                {
                    currentScreen.release();
                    currentScreen = null;
                }
                System.gc();
                // startTransition(1) turns into type 5, 7 or 9, an odd reveal wipe that plays once
                // the new scene appears.
                GameCanvas2.startTransition(1);
                System.out.println("!!!!!!!!!=1");
                
                // loadingActive and loadFinished both start true, so paint shows the bar instead
                // of the scene. The thread clears loadFinished once the new scene is set, and
                // drawLoadingBar clears loadingActive once the bar is full.
                GameCanvas2.loadRequested = true;
                loadProgress = 0;
                loadingActive = true;
                loadFinished = true;
                System.gc();
                
                // Returning here leaves the screenRequested check for a later frame.
                return;
            }
            
            // Passes pendingScreenId once to the live scene's onKey.
            if (screenRequested)
            {
                screenRequested = false;
                currentScreen.onKey(pendingScreenId);
            }
            
        }
    }
    
    /**
     * Covers the whole 240 by 320 area in black and centres a prompt asking whether to turn music
     * on. Labels for yes and no sit at the bottom left and bottom right, matching the soft keys
     * that keyPressed handles on screen 110.
     */
    private void drawConfirmDialog(Graphics g )
    {
    	String text="开启音乐吗？";
        
        int panelWidth = GameCanvas2.canvasWidth;
        
        int panelHeight = GameCanvas2.canvasHeight;
        
        int panelX = 0;
        int panelY = 0;
        g.setColor(0);
        g.fillRect(panelX , panelY  , panelWidth , panelHeight );
        
        g.setColor(0xffffff);
        // 17 is TOP | HCENTER, so the prompt is centred on x = 120 with its top at y = 160.
        final int textAnchor = 17;
        int messageY=panelY + (panelHeight >> 1);
        int menuTextY=panelY + panelHeight - 22;
        // drawString treats anchor 0 as TOP | LEFT. The labels sit at y = 298, with the right one
        // at x = 218.
        final int menuAnchor = 0;
        g.drawString(text, panelX + (panelWidth >> 1), messageY, textAnchor);
        
        
        g.setColor(0xffffff);
        g.drawString("是" , panelX + 2,menuTextY, menuAnchor);
        g.drawString("否" , panelWidth - 22, menuTextY, menuAnchor);

    }
    
    /**
     * In order, each call centres the layout vertically, controls music, shows the music prompt,
     * starts the loader thread and advances the bar. It then draws either the loading bar or one
     * scene frame with its wipe step.
     */
    public final void paint(final Graphics graphics)
    {
    	
        graphics.setFont(SoundMenuCanvas.smallFont);
        if (deviceHeight > 320)
        {
            // Shift binds looser than minus, so a 400-pixel-tall display moves drawing down by
            // (400 - 320) >> 1 = 40.
            graphics.translate(0, deviceHeight - GameCanvas2.canvasHeight >> 1);
        }
        
        startPendingMusic();
        
        if (GameCanvas2.screenId == 110)
        {
        	if (confirmShown){
        		drawConfirmDialog(graphics);
        	}
        }
        
        // Menu music runs only on screens 2 and 110, where play and refresh are called every
        // frame. Any other screen stops the player without closing it.
        if (screenId == 110 || screenId == 2)
        {
            if (bgm != null && GameCanvas2.musicEnabled)
            {
                bgm.play();
                bgm.refresh();
            }
        }
        else
        {
            if (bgm != null)
            {
                bgm.stop();
            }
        }
        
        // Cleared at once so only one loader thread starts per transition.
        if (GameCanvas2.loadRequested)
        {
            GameCanvas2.loadRequested = false;
            // The thread repaints first so the bar is on screen, waits 50 ms, then builds the
            // scene for screenId. Clearing loadFinished afterwards lets the bar jump to full.
            new java.lang.Thread()
            {
                public final void run()
                {
                    repaint();
                    serviceRepaints();
                    final long preLoadDelay = 50L;
                    
                    try
                    {
                        java.lang.Thread.sleep(preLoadDelay);
                    }
                    catch (final java.lang.Exception threadException)
                    {
                    }
                    
                    // Screens 1 and 110 get no new object, so currentScreen stays null after
                    // handleTransition released it, and the branch below ends the wipe and
                    // returns early.
                    switch (GameCanvas2.screenId)
                    {
                        case 1:
                        	break;
                        case 110:
                            break;
                        case 2:
                            GameCanvas2.setScreen(new unnamed.MenuScene());
                            break;
                        case 6:
                            GameCanvas2.setScreen(new GameCanvas());
                            break;
                        // Unknown ids leave no scene and take the same early-return path as
                        // screens 1 and 110.
                        default:
                            GameCanvas2.setScreen(null);
                            break;
                    }

					// Set last, after setScreen, so paint cannot leave the bar before the new
					// scene is stored.
					GameCanvas2.loadFinished = false;
                }
            }.start();
        }
        
        // While the thread works, the bar creeps 1 pixel per frame. Once it is done, the bar grows
        // 100 per frame, for example 30, then 130, then 230, which drawLoadingBar clamps to full.
        if (GameCanvas2.loadFinished)
        {
            loadProgress++;
        }
        else
        {
            loadProgress += 100;
        }
        
        // The scene runs only after both loading flags are false. Until then the bar is drawn
        // instead.
        if (!(GameCanvas2.loadingActive ||
                    GameCanvas2.loadFinished))
        {
            try
            {
                // Published so the static fill and clip helpers draw on this frame's Graphics.
                GameCanvas2.currentGraphics = graphics;
                
                if (GameCanvas2.currentScreen == null)
                {
                    // With no screen to reveal, the wipe ends here, so a later request can switch.
                    GameCanvas2.wipeActive = false;
                    return;
                }
                
                // Latching at frame start makes presses and releases from the last frame visible
                // to isJustPressed and isJustReleased for exactly this update.
                if (GameCanvas2.keysEnabled)
                {
                    latchKeys();
                }
                else
                {
                    clearKeys();
                }
                
                if (GameCanvas2.updateEnabled)
                {
                    GameCanvas2.currentScreen.update();
                }
                
                if (GameCanvas2.renderEnabled)
                {
                    GameCanvas2.currentScreen.paintScene(graphics);
                }
                
                // Counts only frames where a scene ran, not loading frames.
                ++GameCanvas2.frameCount;
                
                if (!GameCanvas2.wipeActive)
                {
                    return;
                }
                
                // Becomes 1 only on the frame an even wipe ends, so that statusMessage is drawn
                // over the black screen.
                int wipeIndex = 0;
                // Resets the clip to the full logical area so the tiles cover it even if the scene
                // left a smaller clip.
                setClipRect();
                GameCanvas2.currentGraphics.setColor(0);
                
                switch (GameCanvas2.wipeType)
                {
                    // odd types: black tiles shrink from full size
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                        // Tiles are 16 pixels square. The loops run from row 20 down to 0 and
                        // column 15 down to 0, one row and column past 320 by 240, so the grid
                        // reaches the edges.
                        for (
                            int rowIndex = GameCanvas2.canvasHeight / 16, tileIndex;
                            rowIndex >= 0;
                            --rowIndex)
                        {
                            for (tileIndex = GameCanvas2.canvasWidth / 16;
                                    tileIndex >= 0;
                                    --tileIndex)
                            {
                                // At step s each tile is inset by s on every side: s = 0 fills it,
                                // s = 3 leaves a 10 by 10 block, and s = 8 has zero size.
                                GameCanvas2.currentGraphics.fillRect((tileIndex * 16) + GameCanvas2.wipeStep, (rowIndex * 16) + GameCanvas2.wipeStep, 16 - (GameCanvas2.wipeStep << 1), 16 - (GameCanvas2.wipeStep << 1));
                            }
                        }
                        
                        // Ends at step 8, once the tiles have shrunk to nothing. Type 3 starts at
                        // step 1, so it takes one frame less.
                        if (GameCanvas2.wipeStep << 1 >= 16)
                        {
                            GameCanvas2.wipeActive = false;
                        }
                        
                        break;
                    // even types: black tiles grow from the tile centres
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 10:
                        for (
                            int rowIndex = GameCanvas2.canvasHeight / 16, tileIndex;
                            rowIndex >= 0;
                            --rowIndex)
                        {
                            for (tileIndex = GameCanvas2.canvasWidth / 16;
                                    tileIndex >= 0;
                                    --tileIndex)
                            {
                                // Draws a square of side 2s centred on each tile: s = 4 gives 8 by
                                // 8 at offset 4, and s = 8 fills the tile.
                                GameCanvas2.currentGraphics.fillRect((tileIndex * 16) + 8 - GameCanvas2.wipeStep, (rowIndex * 16) + 8 - GameCanvas2.wipeStep, GameCanvas2.wipeStep << 1, GameCanvas2.wipeStep << 1);
                            }
                        }
                        
                        // Ends on step 9, whose 18-pixel squares overlap by one pixel on each
                        // side. The screen is therefore fully black when the message is drawn and
                        // confirmShown is set.
                        if (GameCanvas2.wipeStep << 1 > 16)
                        {
                            wipeIndex = 1;
                            GameCanvas2.wipeActive = false;
                            confirmShown=true;
                        }
                        
                        break;
                    default:
                        break;
                }
                
                if (wipeIndex != 0)
                {
                    if (GameCanvas2.statusMessage != null)
                    {
                        final int highlightColor = 16777215;
                        final int backgroundColor = 0;
                        // Centred: a 100-pixel message lands at x = (240 - 100) >> 1 = 70. Mask
                        // 16 draws it once.
                        GameUtil.drawOutlinedText(
                            GameCanvas2.currentGraphics, GameCanvas2.statusMessage, ((GameCanvas2.canvasWidth) - GameUtil.measureText(GameCanvas2.statusMessage)) >> 1, ((GameCanvas2.canvasHeight) - GameUtil.fontHeight) >> 1, highlightColor, backgroundColor, 16);
                    }
                }
                
                // Advances once per scene frame.
                ++GameCanvas2.wipeStep;
            }
            catch (final java.lang.RuntimeException exception)
            {
                exception.printStackTrace();
            }
        }
        else
        {
        	 drawLoadingBar(graphics);
        }
        
    }
    /**
     * The bar frame image. Its width minus 6 is the full progress length, with the fill 3 pixels
     * in from each side.
     */
    public static javax.microedition.lcdui.Image loadBar = null;
    private static int loadBarX;
    private static int loadBarY;
    
    /**
     * Clears to black and draws the bar frame with anchor 20, TOP | LEFT. It then fills a cyan
     * strip (0x00FFFF), 2 pixels high, starting 3 pixels in. Reaching full length, for example 194
     * for a 200-pixel bar, clamps loadProgress and clears loadingActive.
     */
    private void drawLoadingBar(Graphics graphics)
    {
        final int color = 0;
        graphics.setColor(color);
        graphics.fillRect(0, 0, GameCanvas2.canvasWidth, GameCanvas2.canvasHeight);
        final int loadbarAnchor = 20;
        graphics.drawImage(GameCanvas2.loadBar, GameCanvas2.loadBarX, GameCanvas2.loadBarY, loadbarAnchor);
        
        if (loadProgress >= (GameCanvas2.loadBar.getWidth() - 6))
        {
            loadingActive = false;
            loadProgress = GameCanvas2.loadBar.getWidth() - 6;
        }
        
        graphics.setColor(65535);
        final int progressOffsetX = 3;
        final int progressOffsetY = 2;
        final int progressHeight = 2;
        graphics.fillRect(GameCanvas2.loadBarX + progressOffsetX, GameCanvas2.loadBarY + progressOffsetY, GameCanvas2.loadProgress, progressHeight);
    }
    
    /**
     * Releases the active scene and the GameUtil cache. currentScreen must be set when this is
     * called.
     */
    public final void release()
    {
        GameCanvas2.currentScreen.release();
        GameUtil.clearCache();
        System.gc();
    }
    
    /**
     * Size changes are ignored, and the layout stays at the fixed 240 by 320.
     */
    public final void sizeChanged(int width, int height)
    {
    }
    
    // maps raw key codes and game actions to key bit masks
    private final static int keyToMask(int keyCode)
    {
        // Number keys take bits 0 to 9, and direction and soft keys take bits 12 to 18. Each of
        // these bits is shared by two codes. Other codes map to 0, which changes no key state.
        switch (keyCode)
        {
            // Codes -7 and -22 give the same bit, as do -6 and -21, and -5 and -20. These three
            // bits sit above the direction bits.
            case -22:
            case -7:
                return 131072;
                
            case -21:
            case -6:
                return 65536;
                
            case -20:
            case -5:
                return 262144;
                
            case -4:
            // RIGHT, LEFT, DOWN and UP are Canvas game action constants, compared here as raw key
            // codes alongside the negative codes.
            case RIGHT:
                return 32768;
                
            case -3:
            case LEFT:
                return 16384;
                
            case -2:
            case DOWN:
                return 8192;
                
            case -1:
            case UP:
                return 4096;
                
            // KEY_NUM0 to KEY_NUM9 map to 1 << n for key n, so KEY_NUM5 gives 32.
            case KEY_NUM0:
                return 1;
                
            case KEY_NUM1:
                return 2;
                
            case KEY_NUM2:
                return 4;
                
            case KEY_NUM3:
                return 8;
                
            case KEY_NUM4:
                return 16;
                
            case KEY_NUM5:
                return 32;
                
            case KEY_NUM6:
                return 64;
                
            case KEY_NUM7:
                return 128;
                
            case KEY_NUM8:
                return 256;
                
            case KEY_NUM9:
                return 512;
                
            default:
                return 0;
        }
    }
    
    /**
     * keysHeld, keysPressed and keysReleased collect events as they arrive. The prev copies are
     * the latched snapshot that the query methods read.
     */
    private static int keysHeld = 0;
    private static int keysPressed = 0;
    private static int keysReleased = 0;
    private static int prevKeysHeld = 0;
    private static int prevKeysPressed = 0;
    private static int prevKeysReleased = 0;
    public static int frameCount = 0;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int offsetX;
    public static int offsetY;
    /**
     * Starts at 176 by 208 and is replaced with 240 by 320 in initialize. setClipRect and the fill
     * helpers use these values.
     */
    public static int clipWidth = 176;
    public static int clipHeight = 208;
    public static javax.microedition.lcdui.Graphics currentGraphics = null;
    public static boolean keysEnabled = true;
    public static boolean updateEnabled = true;
    public static boolean renderEnabled = true;
    /**
     * The scene that paint updates and draws. It is null during loading and on screens 1 and 110.
     */
    private static unnamed.Scene currentScreen = null;
    private static boolean transitionPending = false;
    /**
     * Target of the latest requestScreen. The loader thread builds its scene from this value, and
     * paint and keyPressed test it for 110 and 2.
     */
    public static int screenId = 0;
    private static boolean screenRequested = false;
    private static int pendingScreenId = 0;
    /**
     * While this is true, handleTransition waits and paint draws one wipe step per frame.
     */
    public static boolean wipeActive = false;
    public static int wipeType = 0;
    private static java.lang.String statusMessage = null;
    /**
     * Frame count within the current wipe, reset by startTransition.
     */
    public static int wipeStep;
    public static boolean paused = false;
    public static boolean loadRequested = false;
    public static boolean loadingActive = false;
    public static boolean loadFinished = false;
    public static int loadProgress;
    /**
     * When keys are disabled, all key state is cleared instead of recorded. The screen 110
     * soft-key choice below still runs either way.
     */
    public final void keyPressed(final int keyCode)
    {
        if (!keysEnabled)
        {
            clearKeys();
        }
        else
        {
            int keyMask = keyToMask(keyCode);
            
            keysPressed |= keyMask;
            keysHeld |= keyMask;
        }
        
        switch (keyCode)
        {
            // right soft key: continue without music
            case -22:
            case -7:
            	if (screenId==110){
            		musicEnabled=false;
            		// requestScreen(2) only sets transitionPending, so the menu is built on a
            		// later refresh.
            		requestScreen(2);
            	}
                break;
            // left soft key: continue with music
            case -21:
            case -6:
            	if (screenId==110){
            		requestScreen(2);
            		// musicEnabled is not changed here, so it must still be true for paint to play
            		// this player on screen 2.
            		bgm = new unnamed.AudioPlayer("/bgm/menu.mid", "audio/midi", -1);
            	}
            	return;
            default:
                break;
        }
    }
    
    /**
     * Only keysHeld loses the bit. keysReleased keeps it until the next latch, so isJustReleased
     * sees it for one update.
     */
    public final void keyReleased(int keyCode)
    {
        if (!keysEnabled)
        {
            clearKeys();
            return;
        }
        
        int keyMask = keyToMask(keyCode);
        keysReleased |= keyMask;
        keysHeld &= ~keyMask;
    }
    
    /**
     * Clears both the live and latched sets, so queries report nothing until new events arrive and
     * are latched.
     */
    public final static void clearKeys()
    {
        keysHeld = 0;
        keysPressed = 0;
        keysReleased = 0;
        prevKeysPressed = 0;
        prevKeysHeld = 0;
        prevKeysReleased = 0;
    }
    
    /**
     * keysHeld is copied but not cleared, because a held key stays held until keyReleased. Pressed
     * and released reset so each event shows for one frame.
     */
    private final static void latchKeys()
    {
        prevKeysPressed = keysPressed;
        prevKeysHeld = keysHeld;
        prevKeysReleased = keysReleased;
        keysPressed = 0;
        keysReleased = 0;
    }
    
    /**
     * Reads the latched set, so a press is reported in the update after it happened. keyMask may
     * combine bits, and any one match counts, as in the other two queries.
     */
    public final static boolean isJustPressed(int keyMask)
    {
        if ((prevKeysPressed & keyMask) != 0)
            return true;
            
        return false;
    }
    
    public final static boolean isJustReleased(int keyMask)
    {
        if ((prevKeysReleased & keyMask) != 0)
            return true;
            
        return false;
    }
    
    public final static boolean isHeld(int keyMask)
    {
        if ((prevKeysHeld & keyMask) != 0)
            return true;
            
        return false;
    }
    
    /**
     * Drops bits from the live held and released sets but not from the latched copy, so queries
     * change only after the next latch.
     */
    public static final void clearHeldKeys(int keyMask)
    {
        keysReleased &= ~keyMask;
        keysHeld &= ~keyMask;
    }
    
    /**
     * These are this class's own Scene callbacks: onKey only prints a marker, and update and
     * paintScene do nothing.
     */
    public final void onKey(int keyCode)
    {
    	 System.out.println("!!!!!!d!!!=1");
    }
    
    public final void update()
    {
    }
    
    public final void paintScene(Graphics graphics)
    {
    }
    
    // types 1 and 2 are replaced by a random or fixed even type
    public final static void startTransition(int type)
    {
        // Resets the step and drops any message, so showMessage must set its message after this
        // call.
        GameCanvas2.wipeActive = true;
        GameCanvas2.wipeType = type;
        GameCanvas2.wipeStep = 0;
        GameCanvas2.statusMessage = null;
        
        // Type 2 becomes a fixed 4.
        if (GameCanvas2.wipeType == 2)
        {
            GameCanvas2.wipeType = 4;
        }
        else if (GameCanvas2.wipeType <= 2)
        {
            // Shift binds looser than plus, so the added amount is (2 + r) << 1 with r from 0 to
            // 2, which is 4, 6 or 8. Type 1 becomes 5, 7 or 9, and type 0 becomes 4, 6 or 8.
            GameCanvas2.wipeType += 2 + ((java.lang.Math.abs(new java.util.Random().nextInt())) % 3) << 1;
        }
        
        // Type 3 starts one step in.
        if (GameCanvas2.wipeType == 3)
        {
            GameCanvas2.wipeStep = 1;
        }
        else if (((((GameCanvas2.wipeType == 4 || GameCanvas2.wipeType == 6) || GameCanvas2.wipeType == 8) || GameCanvas2.wipeType == 10)))
        {
            // Even types 4 to 10 turn off input, scene updates and scene drawing for the wipe.
            keysEnabled = updateEnabled = renderEnabled = false;
        }
    }
    
    /**
     * The message appears on the frame the wipe ends, and only for even types.
     */
    private static final void showMessage(int type, java.lang.String message)
    {
        startTransition(type);
        GameCanvas2.statusMessage = message;
    }
    
    /**
     * Keys are disabled and cleared at once. With a live scene, a type 10 covering wipe with a
     * loading message plays first, and handleTransition waits for it. With no scene, the switch
     * starts on the next refresh.
     */
    public final static void requestScreen(int screenId)
    {
    	keysEnabled = false;
        clearKeys();
        transitionPending = true;
        GameCanvas2.screenId = screenId;
        
        if (currentScreen != null)
        {
            showMessage(10, "读取数据中！请稍后...");
        }
    }
    
    public final static void setClipRect()
    {
        currentGraphics.setClip(0, 0, GameCanvas2.clipWidth, GameCanvas2.clipHeight);
    }
    
    /**
     * Fills the logical area within the current clip. fillScreenClipped resets the clip first so
     * the whole area is covered.
     */
    public final static void fillScreen(int color)
    {
        GameCanvas2.currentGraphics.setColor(color);
        GameCanvas2.currentGraphics.fillRect(0, 0, GameCanvas2.clipWidth, GameCanvas2.clipHeight);
    }
    
    public final static void fillScreenClipped(int color)
    {
        setClipRect();
        GameCanvas2.currentGraphics.setColor(color);
        GameCanvas2.currentGraphics.fillRect(0, 0, GameCanvas2.clipWidth, GameCanvas2.clipHeight);
    }
    /**
     * Set to 1 after hideNotify has closed the player, which tells showNotify to rebuild it.
     */
    public int resumeState=0;
    /**
     * The player is closed, but bgm keeps the closed object until showNotify replaces it.
     */
    public final void hideNotify()
    {
        clearKeys();
        paused = true;
       
        if (unnamed.GameCanvas2.bgm != null){
        unnamed.GameCanvas2.bgm.stop();
        unnamed.GameCanvas2.bgm.close();
        resumeState = 1;
        }
    }
    
    public final void showNotify()
    {
    	// When GameCanvas.checkIntegrity9 returns true, this stops here, leaving paused set and
    	// music not restored.
    	if (GameCanvas.checkIntegrity9()){
            return;
        }
        paused = false;
        if (resumeState == 1){
        if (unnamed.GameCanvas2.musicMode == 0 || unnamed.GameCanvas2.musicMode == 1){
        unnamed.GameCanvas2.bgm = new unnamed.AudioPlayer("/bgm/menu.mid", "audio/midi", -1);
        }else{
        unnamed.GameCanvas2.bgm = null;
        }
        if (unnamed.GameCanvas2.musicMode == 0){
        	// Only mode 0 plays here. Mode 1 leaves a stopped player, which paint may still start
        	// on screens 2 and 110.
        	unnamed.GameCanvas2.bgm.play();
        }else if (unnamed.GameCanvas2.bgm != null){
        	unnamed.GameCanvas2.bgm.stop();
        }
        resumeState = 0;
        }
    }
    
    /**
     * Two scores, each defaulting to 99999, stored as two ints in record 1 of the "date" store.
     */
    public static int[] highScores = new int[]
                                             {99999, 99999};
    public static boolean hasSavedData = false;
    
    /**
     * Fills highScores from record 1 if the store has any record. Reading stops at the first
     * failure and the error is swallowed, so with a 4-byte record the first score loads and the
     * second keeps its old value.
     */
    public static final void loadScores()
    {
        try
        {
            javax.microedition.rms.RecordStore recordStore;
            recordStore = javax.microedition.rms.RecordStore.openRecordStore("date", true);
            
            if (recordStore.getNumRecords() > 0)
            {
                final byte[] recordData = recordStore.getRecord(1);
                final java.io.ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream(recordData);
                final java.io.DataInputStream dataInput = new java.io.DataInputStream(inputStream);
                
                int scoreIndex = 0;
                for (; scoreIndex < GameCanvas2.highScores.length; scoreIndex++)
                {
                    GameCanvas2.highScores[scoreIndex] = dataInput.readInt();
                }
                
                dataInput.close();
                inputStream.close();
            }
            
            recordStore.closeRecordStore();
        }
        catch (Exception saveError)
        {
        }
    }
    
    /**
     * Writes each score as a 4-byte big-endian int, 8 bytes for two. It replaces record 1, or adds
     * it to an empty store, where the first record gets id 1. Errors are swallowed.
     */
    public static final void saveScores()
    {
        try
        {
            javax.microedition.rms.RecordStore recordStore = javax.microedition.rms.RecordStore.openRecordStore("date", true);
            final java.io.ByteArrayOutputStream outputBuffer = new java.io.ByteArrayOutputStream();
            final java.io.DataOutputStream dataOutput = new java.io.DataOutputStream(outputBuffer);
            
            int writeIndex = 0;
            for (; writeIndex < GameCanvas2.highScores.length; writeIndex++)
            {
                dataOutput.writeInt(GameCanvas2.highScores[writeIndex]);
            }
            
            final byte[] outputData = outputBuffer.toByteArray();
            
            if (recordStore.getNumRecords() > 0)
            {
                recordStore.setRecord(1, outputData, 0, outputData.length);
            }
            else
            {
                recordStore.addRecord(outputData, 0, outputData.length);
            }
            
            dataOutput.close();
            outputBuffer.close();
            recordStore.closeRecordStore();
        }
        catch (Exception saveError)
        {
        }
    }
    
    /**
     * Uses the same scheme as loadScores, with the same partial-read behaviour on a short record.
     */
    public static final void loadUnlocks()
    {
        try
        {
            javax.microedition.rms.RecordStore recordStore;
            // "date1" holds GameCanvas.stageTimes the same way, one int per entry, so the array
            // length must match what was saved.
            recordStore = javax.microedition.rms.RecordStore.openRecordStore("date1", true);
            
            if (recordStore.getNumRecords() > 0)
            {
                final byte[] recordData = recordStore.getRecord(1);
                final java.io.ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream(recordData);
                final java.io.DataInputStream dataInput = new java.io.DataInputStream(inputStream);
                
                int unlockIndex = 0;
                for (; unlockIndex < GameCanvas.stageTimes.length; unlockIndex++)
                {
                	GameCanvas.stageTimes[unlockIndex] = dataInput.readInt();
                }
                
                dataInput.close();
                inputStream.close();
            }
            
            recordStore.closeRecordStore();
        }
        catch (Exception loadError)
        {
        }
    }
    
    /**
     * Mirrors saveScores for stageTimes, so the record's size follows the array length.
     */
    public static final void saveUnlocks()
    {
        try
        {
            javax.microedition.rms.RecordStore recordStore = javax.microedition.rms.RecordStore.openRecordStore("date1", true);
            final java.io.ByteArrayOutputStream outputBuffer = new java.io.ByteArrayOutputStream();
            final java.io.DataOutputStream dataOutput = new java.io.DataOutputStream(outputBuffer);
            
            int writeIndex = 0;
            for (; writeIndex <GameCanvas.stageTimes.length; writeIndex++)
            {
                dataOutput.writeInt(GameCanvas.stageTimes[writeIndex]);
            }
            
            final byte[] outputData = outputBuffer.toByteArray();
            
            if (recordStore.getNumRecords() > 0)
            {
                recordStore.setRecord(1, outputData, 0, outputData.length);
            }
            else
            {
                recordStore.addRecord(outputData, 0, outputData.length);
            }
            
            dataOutput.close();
            outputBuffer.close();
            recordStore.closeRecordStore();
        }
        catch (Exception saveError)
        {
        }
    }
    
    /**
     * openRecordStore with create set to true makes an empty "date" store if none exists, so a
     * first run reports no saved data.
     */
    public final void checkSaveExists()
    {
        try
        {
            javax.microedition.rms.RecordStore recordStore;
            recordStore = javax.microedition.rms.RecordStore.openRecordStore("date", true);
            
            if (recordStore.getNumRecords() > 0)
            {
                hasSavedData = true;
            }
            else
            {
                hasSavedData = false;
            }
            
            recordStore.closeRecordStore();
        }
        catch (Exception saveError)
        {
        }
    }
    /**
     * Called from the loader thread. paint picks up the new scene on the first frame after loading
     * ends.
     */
    public final static void setScreen(final Scene screen)
    {
        GameCanvas2.currentScreen = screen;
    }
}
