package com.lannonex.mopplayer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.GameCanvas2;
import unnamed.GameUtil;

/**
 * Only the first start builds GameCanvas and its loop; any later start, as after a pause, just
 * shows gameScreen.
 */
public class GameMIDlet extends MIDlet implements Runnable {

  public static GameMIDlet instance; // singleton
  public static GameCanvas2 gameScreen;

  public static int frameRate = 12;
  public static boolean exiting = false;

  public GameMIDlet() {}

  public void startApp() {
    if (startCount == 0) {
      (new GameCanvas(this)).startLoop(); 
      startCount++;
    } else {
      Display.getDisplay(this).setCurrent(gameScreen);
    }
  }

  public void pauseApp() {}

  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    // Leaving from the advert comes before the game screen exists. Setting exiting ends the
    // refresh loop, which finds instance cleared and does not destroy the MIDlet again.
    if (gameScreen != null) gameScreen.release();
    instance = null;
    this.notifyDestroyed();
    exiting = true;

    GameUtil.log("App End Free Memory = " + Runtime.getRuntime().freeMemory() / 1024 + "(K byte)");
  }

  public final void run() {
    try {
      while (!exiting) {
        // Each frame yields until 1500 / frameRate ms have passed since it began: 125 ms at the
        // default 12.
        long start = System.currentTimeMillis();
        if (gameScreen != null) gameScreen.refresh();
        while (System.currentTimeMillis() - start < 1500 / frameRate) Thread.yield();
      }
    } catch (Exception error) {
      error.printStackTrace();
    }
    
    // When the loop ends or throws, the MIDlet is destroyed, unless destroyApp ended the loop.
    try {
      if (instance != null) destroyApp(true);
    } catch (MIDletStateChangeException e) {
      e.printStackTrace();
    }
  }

  public void initGame() {
    instance = this;
    gameScreen = new GameCanvas2();
    Display.getDisplay(this);
  }

  public void showGame() {
    Display.getDisplay(this).setCurrent(gameScreen);
    new Thread(this).start();
  }

  public void setup() {
    initGame();
  }

  public void resumeGame() {
    showGame();
  }

  public static int startCount = 0;
}
