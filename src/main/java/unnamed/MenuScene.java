/*
 * Runs the main menu: an intro where a bird crosses the screen and the title slides down, then a
 * seven-item list whose chosen index becomes the shared state that both update and paintScene
 * switch on. The sound, score, help and about sub-screens read their own keys and go back to the
 * list through onKey(-1). state, introPhase and selectedItem are static, so they outlive an
 * instance. loadResources has to finish first, because onKey uses scrollList and paintScene uses
 * menuitem.
 */
package unnamed;

import com.lannonex.mopplayer.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScene implements Scene {

    /**
     * The stage number that the continue item copies into GameCanvas.currentStage.
     */
    public static int continueStage = 0;  //继续游戏标志

    //场景变化时的使用的变量
    private int introOffset = 0;  //场景变化位移量

    private Image sky = null, menuitem = null, bird = null, bird2 = null, titleFlashA = null, titleFlashB = null, titleFlashC = null, title = null;//背景天空,菜单项,飞行动画图1,飞行动画图2

    private int sky_x = 34;
    private int birdW; //飞行图1宽度
    private int xDiff = 70;
    private int birdW2; //飞行图2宽度

    /**
     * Set once to minus the title height, so the dust row sits at 40 minus that height.
     */
    private int titleY;

    private ImageBank dustFrames; //动画帧集合
    private boolean dustShown;
    private int dustFrame; //动画帧索引

    private Sprite2 hero = null;

    /**
     * -1 is the bird fly-in, 1 the title slide and 2 the item selection; the value survives across
     * instances.
     */
    private static int introPhase = -1; //首屏动画阶段

    /**
     * The index, 0 to 6, picks both a 23 px row of the menuitem strip and an onKey case.
     */
    private static byte selectedItem; //待选项

    public static byte state = -1; //主菜单状态 -1初始化 0开始 1继续 2声音 3成绩单 4帮助 5关于 6退出

    private PagedTextBox scrollList = null;  //滚动文本框(帮助内容显示时使用)

    /**
     * Computed once at class initialization from the canvas size at that moment; a 176 x 208
     * canvas gives a 146 x 148 box.
     */
    public static final int textBoxWidth = GameCanvas2.canvasWidth - 30;
    public static final int textBoxHeight = GameCanvas2.canvasHeight- 60;

    private String aboutInfo="公司名称：|示例游戏工作室|简称：|示例游戏|开发商：|样例软件工作室|客服邮箱：|service@studio.example|客服电话：|000-00000000|";//关于

    /** 构造器 */
    public MenuScene(){
        GameCanvas2.keysEnabled = false;
        GameCanvas2.updateEnabled = false;
        GameCanvas2.renderEnabled = false;

        GameMIDlet.frameRate = 15;
        GameCanvas2.frameCount = 0;

        GameUtil.setFontSize(0);

        loadResources();

        GameCanvas2.setMusicMode(0);
        GameCanvas2.keysEnabled = true;
        GameCanvas2.updateEnabled = true;
        GameCanvas2.renderEnabled = true;
    }

    /**
     * Takes a menu state, not a raw key: -1 returns to the list and 0 to 6 run an item. The value
     * stays in state, so update and paintScene then show that sub-screen. Every call resets the
     * text box to its first line.
     */
    public final void onKey(int key) {
        scrollList.firstLine = 0;
        state = (byte)key;
        switch (state) {
            case -1:
                selectedItem = 0;
                return;
            case 0: //开始游戏
                // A new game clears every flag before requesting screen 6 at stage 0.
                for (int i = 0; i < GameCanvas.flags.length; ++i) {
                    GameCanvas.flags[i] = false;
                }
                GameCanvas2.requestScreen(6);
                GameCanvas.currentStage = 0;
                return;
            case 1: //继续游戏
                GameCanvas.currentStage = continueStage;
        GameCanvas2.loadUnlocks(); //加载已经开启的关卡
                GameCanvas2.requestScreen(6);
                return;
            case 2: //声音
                return;
            case 3: //成绩单
        // Scores load only when saved data exists; otherwise the score screen shows empty records.
        if (GameCanvas2.hasSavedData) {
                    GameCanvas2.loadScores();
                    return;
                }
                break;
            case 4:  //帮助
        scrollList.setText("[游戏操作]|左软键、中间键：确定|右软键：返回|数字键1：向左跳跃或飞行|数字键2：吸气起飞|数字键3：向右跳跃或飞行|数字键4：向左移动|数字键5：吸气、吐气|数字键6：向右移动|数字键8：屏幕下移");
                return;
            case 5: //关于
        scrollList.setText(aboutInfo);
                return;
            case 6: //退出
                // Only sets the exit flag; state 6 falls to the default cases in update and
                // paintScene.
                GameMIDlet.exiting = true;
                break;
            default:
                break;
        }
    }

    public final void update() {

    // Each offset wraps to minus an image width once it passes the right edge; on a 176 px canvas,
    // sky_x at 177 becomes -birdW.
    sky_x = sky_x > GameCanvas2.canvasWidth ? -birdW : sky_x + 1;
    xDiff = xDiff > GameCanvas2.canvasWidth ? -birdW2 : xDiff + 2;

        switch (state) {
    case -1:
      update_firstScreen();
      return;
    case 0:
      return;
    case 1:
      return;
    case 2:
      // The back key goes through onKey(-1), which also resets selectedItem to 0.
      if (GameCanvas2.isJustPressed(65536)) {
        GameCanvas2.toggleMusic(); //音量开关
      }
      if (GameCanvas2.isJustPressed(131072)) {
        onKey(-1);
        return;
      }
      break;
    case 3:
      if (GameCanvas2.isJustPressed(131072)) {
        onKey(-1);
        return;
      }
      break;
    case 4:
    case 5:
      // Help and about share one text box, which scrolls before the back key is checked.
      scrollList.handleKeys(); //帮助时上下键控制滚屏
      if (GameCanvas2.isJustPressed(131072)) {
        onKey(-1);
        return;
      }
      break;
    default:
      break;
    }
    }


   public final void paintScene(Graphics g) {

    GameCanvas2.fillScreenClipped(0);

    switch (state) {
    case -1:
      paint_firstScreen(g);
      return;
    case 0:
      return;
    case 1:
      return;
    case 2:
      paintFrame(g);
      // >> binds looser than -, so the whole difference is halved, and both messages are centered
      // with the width of the on message.
      GameUtil.drawOutlinedText(g, (!GameCanvas2.musicEnabled ? "声音已关闭" : "声音已开启"), GameCanvas2.canvasWidth - GameUtil.measureText("声音已开启") >> 1, GameCanvas2.canvasHeight >> 1, -1,
          -16777216, 253456);
      // The bottom-left label names what the toggle key would do, the opposite of the current
      // setting.
      GameUtil.drawOutlinedText(g, (!GameCanvas2.musicEnabled ? "开启" :
          "关闭"), 2, GameCanvas2.canvasHeight - GameUtil.fontHeight - 4, -1, -16777216, 253456);
      GameUtil.drawOutlinedText(g, "退出", GameCanvas2.canvasWidth
          - GameUtil.measureText("退出") - 6, GameCanvas2.canvasHeight
          - 4 - GameUtil.fontHeight, -1, -16777216, 253456);
      return;
    case 3:
      paintFrame(g);
      if (GameCanvas2.hasSavedData) {
        GameUtil.drawCenteredOutlinedText(g, "第一关", GameCanvas2.canvasWidth / 2, 50, -1, -16777216, 253456);
        // 99999 marks a stage with no record; other values are split by 60 without zero padding,
        // so 125 shows as 2:5.
        if (GameCanvas2.highScores[0] == 99999) {
          GameUtil.drawOutlinedText(g, "无记录", 68, 75, -1, -16777216, 253456);
        } else {
            GameUtil.drawOutlinedText(g, "总用时：" + (GameCanvas2.highScores[0] / 60)
            + ":" + (GameCanvas2.highScores[0] % 60), 68, 75, -1, -16777216, 253456);
        }
        GameUtil.drawCenteredOutlinedText(g, "第二关：", GameCanvas2.canvasWidth / 2, 100, -1, -16777216, 253456);
        if (GameCanvas2.highScores[1] == 99999) {
          GameUtil.drawOutlinedText(g, "无记录", 68, 125, -1, -16777216, 253456);
        } else {
            GameUtil.drawOutlinedText(g, "总用时：" + (GameCanvas2.highScores[1] / 60)
            + ":" + (GameCanvas2.highScores[1] % 60), 68, 125, -1, -16777216, 253456);
        }
      } else {
        GameUtil.drawCenteredOutlinedText(g, "第一关", GameCanvas2.canvasWidth / 2, 50, -1, -16777216, 253456);
        GameUtil.drawOutlinedText(g, "无记录", 68, 75, -1, -16777216, 253456);
        GameUtil.drawCenteredOutlinedText(g, "第二关", GameCanvas2.canvasWidth / 2, 100, -1, -16777216, 253456);
        GameUtil.drawOutlinedText(g, "无记录", 68, 125, -1, -16777216, 253456);
      }
      GameUtil.drawOutlinedText(g, "退出", GameCanvas2.canvasWidth
              - GameUtil.measureText("退出") - 6, GameCanvas2.canvasHeight
              - 4 - GameUtil.fontHeight, -1, -16777216, 253456);
      return;
    case 4:
    case 5:
      paintFrame(g);
      scrollList.paint(g);
      g.setColor(16777215);
      if (scrollList.lines.length - scrollList.visibleLineCount != 0) {
        g.drawRect(GameCanvas2.canvasWidth - 17, 50, 6, 110);
        // The thumb y is 52 + 97 * firstLine / (lines - visible), so it runs from 52 to 149 inside
        // the 50 to 160 track; 20 lines with 8 visible and firstLine 6 give 52 + 48 = 100.
        g.fillRect(GameCanvas2.canvasWidth - 15,
            40 + (110 - 13) * scrollList.firstLine
                / (scrollList.lines.length - scrollList.visibleLineCount)
                + 12, 3, 10);
      }
      GameUtil.drawOutlinedText(g, "返回", GameCanvas2.canvasWidth
          - GameUtil.measureText("退出"), GameCanvas2.canvasHeight
          - GameUtil.fontHeight, -1, -16777216, 253456);
      break;
    default:
      break;
    }
    }

  private void update_firstScreen() {
    switch (introPhase) {
    case -1: //飞行位移
      // The bird is drawn at introOffset - 200, so it enters from 200 px off the left and the
      // phase ends once it has left the right edge. On a canvas 176 wide that takes 42 updates.
      introOffset = introOffset + 9;

      if (introOffset > GameCanvas2.canvasWidth + 200) {
        introPhase = 1;
        // The title phase reuses introOffset, so it restarts at 0.
        introOffset = 0;
        return;
      }
      break;
    case 1: //标题位移
      // Rises 20 per update, from 0 to 320 in 16 updates; the update that finds 320 moves to phase
      // 2.
      if (introOffset < 320) {
        introOffset += 20;
        return;
      }
      introPhase = 2;
      return;
    case 2: //主菜单选择
      // Two key codes move up and two move down, and both directions wrap around the seven items.
      if (GameCanvas2.isJustPressed(16400)
                || GameCanvas2.isJustPressed(4100)) {
        --selectedItem;
        if (selectedItem < 0) {
          selectedItem = 6;
        }
      }

      if (GameCanvas2.isJustPressed(32832)
                || GameCanvas2.isJustPressed(8448)) {
        ++selectedItem;
        if (selectedItem > 6) {
          selectedItem = 0;
        }
      }

      if (GameCanvas2.isJustPressed(327712)) { //主目录选项
        // The index becomes the new state, so update stops calling this method until a sub-screen
        // returns through onKey(-1).
        onKey(selectedItem);
        return;
      }
      break;
    default:
      break;
    }
  }

  private void paint_firstScreen(Graphics g) {
        g.drawImage(sky, 0, 0,
                    20);

    drawDust(g);
    switch (introPhase) {
    case -1:
      // introOffset grows by 9, an odd step, so its parity flips each update and the two bird
      // images alternate.
      if (introOffset % 2 == 0) {
          g.drawImage(bird2, introOffset - 200, 140, 20);
          return;
      }
      g.drawImage(bird, introOffset - 200, 140, 20);
      return;
    case 1:
      // The title top moves from -224 to 76 in 20 px steps and then stays at 76; the flash images
      // appear at 280, at 300 and from 320 on.
      if (introOffset <= 300) {
          g.drawImage(title, GameCanvas2.canvasWidth / 2, introOffset - 224, 17);
      } else {
          g.drawImage(title, GameCanvas2.canvasWidth / 2, 76, 17);
      }

      if (introOffset == 280) {
          g.drawImage(titleFlashA, GameCanvas2.canvasWidth / 2, GameCanvas2.canvasHeight - 80, 17);
      }

      if (introOffset == 300) {
          g.drawImage(titleFlashB, GameCanvas2.canvasWidth / 2, GameCanvas2.canvasHeight - 80, 17);
      }

      if (introOffset >= 320) {
          g.drawImage(titleFlashC, GameCanvas2.canvasWidth / 2, GameCanvas2.canvasHeight - 80, 17);
          return;
      }
      break;
    case 2:
      g.drawImage(title, GameCanvas2.canvasWidth / 2, 76, 17);

      g.drawImage(titleFlashC, GameCanvas2.canvasWidth / 2, GameCanvas2.canvasHeight - 80, 17);

      // A 76 x 23 window shows one 23 px row of the menuitem strip. Shifting the strip up by
      // selectedItem * 23 brings the selected row into it.
      g.setClip(GameCanvas2.canvasWidth / 2 - 38, GameCanvas2.canvasHeight - 80 + 20, 76, 23);

      g.drawImage(menuitem, GameCanvas2.canvasWidth / 2, GameCanvas2.canvasHeight - 80 + 20 - selectedItem * 23, 17);
      break;
    default:
      break;
    }
  }

    private void drawDust(Graphics g) {
      // After the last frame dustShown is false, so later paints skip the bank that was set to
      // null.
      if (!dustShown) {
        return;
      }
      // The same frame is drawn five times, 40 px apart. dustFrame advances once per paint.
      dustFrames.drawFrame(g, dustFrame, -5, titleY + 40);
      dustFrames.drawFrame(g, dustFrame, 35, titleY + 40);
      dustFrames.drawFrame(g, dustFrame, 75, titleY + 40);
      dustFrames.drawFrame(g, dustFrame, 115, titleY + 40);
      dustFrames.drawFrame(g, dustFrame, 155, titleY + 40);
      dustFrame++;
      //播放到最后一帧后释放动画
      if (dustFrame == dustFrames.capacity) {
        dustShown = false;
        dustFrames = null;
      }
  }

    /** 绘制子界面边框和当前菜单项标题 */
    private void paintFrame(Graphics g) {
        GameCanvas2.setClipRect();
        GameCanvas2.fillScreen(13410377);
        g.setColor(16777215);
        g.drawRect(0, 0, GameCanvas2.canvasWidth - 1, GameCanvas2.canvasHeight - 1);
        g.drawRect(3, 3, GameCanvas2.canvasWidth - 7, GameCanvas2.canvasHeight - 7);
        // Clips to one 23 px row centered near the top and shifts the strip so the selected item's
        // label becomes the heading; the clip is reset afterwards.
        g.setClip(GameCanvas2.canvasWidth - menuitem.getWidth() >> 1, 8, menuitem.getWidth(), 23);
        g.drawImage(menuitem, GameCanvas2.canvasWidth - menuitem.getWidth() >> 1, 8 - selectedItem * 23, 20);
        GameCanvas2.setClipRect();
    }

    public final void loadResources() {
        // When this returns true nothing loads, leaving every image and scrollList null.
        if (GameCanvas.checkIntegrity9()) {
            return;
        }
        hero = GameCanvas.createHero();
        hero.setFrameSet(1);
        hero.setPosition(0, GameCanvas2.canvasHeight - 115);
        hero.transform((byte) 2);

        sky = GameCanvas2.loadImage2("/sky.png");
        bird = GameCanvas2.loadImage2("/f2.png");
        birdW = bird.getWidth();
        bird2 = GameCanvas2.loadImage2("/f3.png");
        birdW2 = bird2.getWidth();

        title = GameCanvas2.loadImage2("/title0.png");
        title.getWidth();
        titleY = -title.getHeight();
        titleFlashA = GameCanvas2.loadImage2("/fz1.png");
        titleFlashB = GameCanvas2.loadImage2("/fz2.png");
        titleFlashC = GameCanvas2.loadImage2("/fz3.png");
        titleFlashA.getWidth();
        titleFlashA.getHeight();
        menuitem = GameCanvas2.loadImage2("/menuitem.png");

    dustFrames = new ImageBank(
      GameUtil.loadImageFromPack("/obj.pak", "dust.png"), 3);
    // Three 45 x 14 frames are cut from the one dust image read from /obj.pak.
    dustFrames.addFrame(0, 0, 45, 14);
    dustFrames.addFrame(45, 0, 45, 14);
    dustFrames.addFrame(95, 0, 45, 14);
    dustShown = true;
    scrollList = new PagedTextBox(15, 40, textBoxWidth, textBoxHeight,
            16777215, 0, 0, 0, false); //帮助和关于界面滚动文本框
    }

    public final void release() {
        hero = null;
        sky = null;
    menuitem = null;
    bird = null;
    bird2 = null;
    titleFlashA = null;
    titleFlashB = null;
    titleFlashC = null;
    title = null;
        dustFrames = null;
    selectedItem = 0;
        state = -1;
        // A MenuScene built after this opens on the item list and skips the intro.
        introPhase = 2;
        // Pairs with setMusicMode(0) in the constructor.
        GameCanvas2.setMusicMode(-1);
    }
}
