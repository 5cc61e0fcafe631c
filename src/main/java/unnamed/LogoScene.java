/*
 * Shows three startup images one after another, then hands control to the next screen with a wipe.
 * init loads the first image, and update counts calls, loading the next image once the counter
 * reaches 20. paintScene draws the slot that frameIndex points at. frameIndex counts down from 2
 * to 0 while the path index 2 - frameIndex counts up, so the paths appear in listed order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScene implements Scene {
    private static final String[] framePaths = new String[]{"/0.png", "/1.png", "/zosean.png"}; //启动幻灯图片路径
    private Image[] frames; //启动幻灯图像对象
    private int frameTimer; //帧时间计数器
    private int frameIndex; //帧索引
    private int frameX, frameY; //启动幻灯座标
    /** 构造器 */
    public LogoScene() {
        frames = new Image[(framePaths.length)];
        frameTimer = 0;
        frameIndex = 0;
        frameX = 0; frameY = 0;
        // Input, updates and painting on the shared canvas stay off while init loads the first
        // image.
        GameCanvas2.keysEnabled = false;
        GameCanvas2.updateEnabled = false;
        GameCanvas2.renderEnabled = false;
        GameCanvas2.frameCount = 0;
        GameUtil.setFontSize(0);
        init();
        GameCanvas2.keysEnabled = true;
        GameCanvas2.updateEnabled = true;
        GameCanvas2.renderEnabled = true;
    }
    /** 初始化启动幻灯 */
    public final void init() {
        frameIndex = framePaths.length - 1;
        frames[(frameIndex)] = GameUtil.loadImage(framePaths[(framePaths.length - 1 - frameIndex)]);
        // Centers the image horizontally and puts it 12 px above vertical center; for example, a
        // 100 px wide image on a 176 px canvas gets x = 38.
        frameX = (GameCanvas2.canvasWidth - frames[(frameIndex)].getWidth()) >> 1;
        frameY = ((GameCanvas2.canvasHeight - frames[(frameIndex)].getHeight()) >> 1) - 12;
        frameTimer = 0;
        System.out.println(" Logo init ok!");
    }
    public final void update() { //帧切换
        boolean finished = false;
        // The counter is tested before the increment at the end, and a switch sets it to 0 just
        // before that increment, so each new slide starts counting at 1.
        if (frameTimer >= 20) {
            if (--frameIndex == -1) {
                finished = true;
            } else {
                frameTimer = 0;
            frames[(frameIndex)] = GameUtil.loadImage(framePaths[(framePaths.length - 1 - frameIndex)]);
            frameX = (GameCanvas2.canvasWidth - frames[(frameIndex)].getWidth()) >> 1;
            frameY = ((GameCanvas2.canvasHeight - frames[(frameIndex)].getHeight()) >> 1) - 12;
            frameTimer = 0;
            }
        }
        if(finished){ //帧变换已结束
            // Reaching -1 means the last image has had its turn; this returns before the counter
            // increment.
            GameCanvas2.screenId = 110; //切换场景
            GameCanvas2.updateEnabled = false;
            GameCanvas2.renderEnabled = false;
            GameCanvas2.wipeActive = true; //设置过渡类型
            GameCanvas2.wipeType = 2;
            GameCanvas2.wipeStep = 0;
            return;
        }
        frameTimer++;
    }
    public final void paintScene(Graphics g) {
        GameCanvas2.fillScreen(16777215);
        g.drawImage(frames[(frameIndex)], frameX, frameY,
                20);
    }
    public final void onKey(int key) {
    }
    public final void release() {
        frames = null;
    }
}
