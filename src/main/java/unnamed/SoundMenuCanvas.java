/*
 * A full-screen menu canvas with two pages, chosen by page: page 0 shows one centered image, and
 * page 1 shows another image with the sound state and two soft-key labels drawn in outlined text.
 * Pressing the right soft key on either page returns the display to GameMIDlet.gameScreen, then
 * resets page and GameCanvas.menuMode to 0. On page 1 the left soft key calls
 * GameCanvas2.toggleMusic, and the repaint after every key shows the new state. Both images live
 * in static fields, so each new instance loads them again and replaces the shared references.
 */
package unnamed;

import com.lannonex.mopplayer.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 声音菜单Canvas
 */
public final class SoundMenuCanvas extends Canvas {
    
    // 字体定义
    public static final Font smallFont = Font.getFont(0, 0, Font.SIZE_SMALL);
    
    // 静态图片
    public static Image bgImage;
    public static Image musicImage;
    
    // 菜单页面状态：0=图片页面, 1=声音设置
    public int page = 0;
    
    static {
        // These fonts are created and queried only for effect, and the results are thrown away;
        // smallFont is the only font the class keeps.
        Font.getFont(0, 1, Font.SIZE_SMALL);
        Font.getFont(0, 0, Font.SIZE_LARGE);
        smallFont.stringWidth("\u5979");
        smallFont.getHeight();
    }
    
    /**
     * 构造函数 - 初始化菜单
     */
    public SoundMenuCanvas() {
        try {
            // 设置全屏模式
            this.setFullScreenMode(true);
            
            // 加载菜单图片
            loadImages();
        } catch (Exception e) {
            // loadImages catches its own exceptions, so this handler only sees failures from
            // setFullScreenMode.
            e.printStackTrace();
        }
    }
    
    /**
     * 加载菜单图片资源
     */
    private void loadImages() throws Exception {
        // If a load fails, the image field keeps its earlier value, which is null the first time;
        // paint then throws in drawImage, and the catch in paint prints the exception.
        try {
            bgImage = Image.createImage("/11.png");
            musicImage = Image.createImage("/music.png");
        } catch (Exception e) {
            // 图片加载失败时忽略
        }
    }

    /**
     * 绘制菜单界面
     */
    public final void paint(Graphics g) {
        g.setFont(smallFont);
        
        // 设备高度大于320时居中
        if (GameCanvas2.deviceHeight > 320) {
            // Shifts all drawing down by half the spare height. For example, deviceHeight 400 and
            // canvasHeight 320 give a 40 px shift.
            g.translate(0, (GameCanvas2.deviceHeight - GameCanvas2.canvasHeight) >> 1);
        }
        
        try {
            if (page == 0) {
                // 图片页面
                g.drawImage(bgImage, GameCanvas2.canvasWidth >> 1, GameCanvas2.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            } else if (page == 1) {
                // 声音设置页面
                g.drawImage(musicImage, GameCanvas2.canvasWidth >> 1, GameCanvas2.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                
                // 显示声音状态
                String soundText = GameCanvas2.musicEnabled ? "\u58f0\u97f3\u5df2\u5f00\u542f" : "\u58f0\u97f3\u5df2\u5173\u95ed";
                // The width is always measured on the same fixed string, so the status text starts
                // at the same x whichever state is shown.
                int textWidth = GameUtil.measureText("\u58f0\u97f3\u5df2\u5173\u95ed");
                GameUtil.drawOutlinedText(g, soundText, 
                    (GameCanvas2.canvasWidth - textWidth) >> 1, 
                    GameCanvas2.canvasHeight >> 1, 
                    0xffffffff, 0xff000000, 0x3de10);
                
                // 显示操作提示
                String toggleText = GameCanvas2.musicEnabled ? "\u5173\u95ed" : "\u5f00\u542f";
                // The left soft-key label sits 2 px from the left edge, with its top one font
                // height plus 4 px above the bottom.
                GameUtil.drawOutlinedText(g, toggleText, 2, 
                    GameCanvas2.canvasHeight - GameUtil.fontHeight - 4, 
                    0xffffffff, 0xff000000, 0x3de10);
                
                String exitText = "\u9000\u51fa";
                // Right-aligned with a 6 px margin by measuring the label itself, on the same
                // baseline row as the left label.
                GameUtil.drawOutlinedText(g, exitText, 
                    GameCanvas2.canvasWidth - GameUtil.measureText(exitText) - 6, 
                    GameCanvas2.canvasHeight - 4 - GameUtil.fontHeight, 
                    0xffffffff, 0xff000000, 0x3de10);
            }
        } catch (Exception e) {
            // Any drawing failure is printed and the frame is left partly drawn.
            e.printStackTrace();
        }
    }
    
    /**
     * 按键按下事件处理
     */
    public final void keyPressed(int keyCode) {
        if (page == 0) {
            // 图片页面 - 右软键返回游戏
            if (keyCode == -7 || keyCode == -22) { // 右软键
                Display.getDisplay(GameMIDlet.instance).setCurrent(GameMIDlet.gameScreen);
                // Leaving the menu resets page to 0 and GameCanvas.menuMode. Nothing in this class
                // sets page to 1.
                page = 0;
                GameCanvas.menuMode = 0;
            }
        } else if (page == 1) {
            // 声音设置页面
            if (keyCode == -6 || keyCode == -21) { // 左软键
                // Only the music flag changes here; the page stays at 1 so the repaint below shows
                // the new state text.
                GameCanvas2.toggleMusic();
            } else if (keyCode == -7 || keyCode == -22) { // 右软键
                Display.getDisplay(GameMIDlet.instance).setCurrent(GameMIDlet.gameScreen);
                page = 0;
                GameCanvas.menuMode = 0;
            }
        }
        // Runs after every key, including keys that neither page handles.
        this.repaint();
    }
    
    /**
     * 按键释放事件处理
     */
    public final void keyReleased(int keyCode) {
        // 空实现
    }
}
