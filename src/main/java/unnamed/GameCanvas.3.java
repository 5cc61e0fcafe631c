package unnamed;

import com.lannonex.mopplayer.GameMIDlet;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen runs in phases: 0 entry, 1 time records, 2 play, 3 stage exit. The stage index,
 * phase, dialog flags and per-stage times are static, so they are shared across instances.
 */
public final class GameCanvas extends Canvas implements Scene, Runnable {
    private static Font font;
    public static int menuIndex;
    public SoundMenuCanvas level;
    public static int timer;
    /**
     * 0 means no overlay, 1 means paused, and 2 or more means the matching tutorial dialog.
     */
    public static short dialogStage;
    /**
     * Indexed by dialogStage - 2. It is set once a tutorial dialog has been read to the end.
     */
    public static boolean[] flags;
    public int focusIndex;
    private int cursorIndex;
    private int scrollY;
    private int bubbleOffset;
    public String[] labels;
    private String[] dialogTexts;
    public boolean running;
    private int stateTime;
    private ImageBank ballAnim;
    private ImageBank buttonRight;
    private ImageBank bubbleAnim;
    private Image backdrop;
    private Image imageSprite;
    private Image imageLogo;
    private int offsetX;
    private int offsetY;
    private boolean dirty;
    public static byte phase;
    private int effectTimer;
    private ImageBank effectAnim;
    private int effectX;
    private int effectY;
    private int effectFrame;
    private boolean firstUpdate;
    public int gravity;
    public int gravityShift;
    public int jumpSpeed;
    public int maxFallSpeed;
    public int maxSpeed;
    private Stage world;
    private ScrollBuffer[] enemies;
    private TileMap[] backgrounds;
    private Sprite2[] actors;
    private Sprite2 hero;
    private Sprite2 doorSprite;
    private Sprite2 badgeSprite;
    private Sprite2 boxSprite;
    private Sprite2 trapSprite;
    private Sprite2 bulletSprite;
    private Sprite2 airSprite;
    private Sprite2 dustSprite;
    private Sprite2 flashSprite;
    private Sprite2 portalSprite;
    private Sprite2 heldSprite;
    private Sprite2 bossSprite;
    private Sprite2 starSprite;
    private Sprite2 targetSprite;
    private Sprite2[] auxActors1;
    private Sprite2[] auxActors2;
    private Sprite2[] auxActors3;
    public int columns;
    public int rows;
    public int viewWidth;
    public int viewHeight;
    private static int[] objectData;
    private static int playerIndex;
    private boolean stageCleared;
    private ImageBank menuBar;
    public static int currentStage;
    public int coinCount;
    public int lives2;
    public int attempts;
    private ImageBank numberSprites;
    private ImageBank dishSprite;
    public int elapsedTicks;
    /**
     * Holds each stage's clear time in seconds, indexed by stage.
     */
    public static int[] cameraOffsets;
    private SoundPlayer audioPlayer;
    private boolean helpShown;
    private boolean menuShown;
    private int helpPage;
    private int helpScroll;
    private int helpTimer;
    public static final String[] helpLines;

    public GameCanvas() {
        this.focusIndex = 0;
        this.cursorIndex = 0;
        this.scrollY = 0;
        this.bubbleOffset = 0;
        this.labels = null;
        dialogTexts = new String[]{"每关都会有相应的徽章等着你去收集，收集齐的时候就会出现时空门，到此就能顺利过关了"
                + "受到敌人撞击的时候会损失体力，体力为零时则会死亡，玩家拥有三条命"
                + "时间是记录玩家过关所耗费的时间，然后将时间数计入排行榜，想看看你的排名是否考前就抓紧时间去寻找徽章吧"
                + "如果掉进陷阱，会直接损失一条命。",
                "方向键2、8、4、6分别控制人物的上、下、左、右移动。"
                + "在地面的时候，5键是吸取，可以将敌人吸进肚子里，再打出去攻击另外的敌人，"
                + "漂浮在空中时，5键是释放气的攻击，能够打击大部分的敌人，释放完毕以后也将落回地面。",
                "箱子则只能用吸取来移动它，来破解机关障碍。"};
        this.running = true;
        this.ballAnim = null;
        this.buttonRight = null;
        this.bubbleAnim = null;
        this.backdrop = null;
        this.imageSprite = null;
        this.imageLogo = null;
        this.offsetX = 0;
        this.offsetY = 0;
        this.dirty = false;
        this.effectTimer = 0;
        this.effectAnim = null;
        this.effectX = 0;
        this.effectY = 0;
        this.effectFrame = 0;
        this.firstUpdate = true;
        this.gravity = 800;
        this.gravityShift = 6;
        this.jumpSpeed = 4400;
        this.maxFallSpeed = 6800;
        // maxSpeed is 20 * 800 = 16000.
        this.maxSpeed = 20 * this.gravity;
        this.world = null;
        this.enemies = null;
        this.backgrounds = null;
        this.actors = null;
        this.hero = null;
        this.doorSprite = null;
        this.badgeSprite = null;
        this.boxSprite = null;
        this.trapSprite = null;
        this.bulletSprite = null;
        this.airSprite = null;
        this.dustSprite = null;
        this.flashSprite = null;
        this.portalSprite = null;
        this.heldSprite = null;
        this.bossSprite = null;
        this.starSprite = null;
        this.targetSprite = null;
        this.auxActors1 = new Sprite2[1];
        this.auxActors2 = new Sprite2[1];
        this.auxActors3 = new Sprite2[1];
        this.columns = GameCanvas2.viewportX;
        this.rows = GameCanvas2.viewportY;
        this.viewWidth = GameCanvas2.viewportWidth;
        this.viewHeight = GameCanvas2.viewportHeight;
        this.stageCleared = false;
        this.menuBar = null;
        this.coinCount = 0;
        this.lives2 = 0;
        this.attempts = 3;
        this.numberSprites = null;
        this.dishSprite = null;
        this.elapsedTicks = 0;
        this.audioPlayer = null;
        this.helpShown = false;
        this.menuShown = false;
        this.helpPage = 0;
        this.helpScroll = 0;
        this.helpTimer = 0;
        this.level = new SoundMenuCanvas();
        // Input, paint and update stay off while loadLevel builds the stage, and are turned back
        // on only after it.
        GameCanvas2.inputEnabled = false;
        GameCanvas2.paintEnabled = false;
        GameCanvas2.updateEnabled = false;
        GameCanvas2.keyStates = 0;
        // frameRate must be set before any stage runs, because elapsedTicks / frameRate converts
        // frames to seconds.
        GameMIDlet.frameRate = 14;
        GameUtil.setFontSize(0);
        // wrapText measures with this static font, so it has to be set before any dialog text is
        // wrapped.
        font = Font.getFont(0, 0, Font.SIZE_SMALL);
        this.loadLevel();
        GameCanvas2.setMusicMode(1);
        GameCanvas2.inputEnabled = true;
        GameCanvas2.paintEnabled = true;
        GameCanvas2.updateEnabled = true;
        GameCanvas2.paused = false;
    }

    public final void onKey(int key) {
        phase = (byte) key;
        // Phase 2 starts the wipe with 1. Phase 3 turns the player from orientation 0 to 2, hides
        // it and runs the wipe with -1.
        if (phase == 2) {
            startWipe(1);
        }
        if (phase == 3) {
            if (actors[playerIndex].orientation == 0) {
                actors[playerIndex].transform((byte) 2);
            }
            actors[playerIndex].visible = false;
            startWipe(-1);
        }
    }

    public final void release() {
        // The reference is cleared, so a second call does nothing.
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
            this.audioPlayer = null;
        }
    }

    public final void loadLevel() {
        // Images are loaded before sprites are created, and both before the stage is started.
        // onKey(0) then enters the one-frame entry phase.
        this.loadImages();
        this.createSprites();
        this.startStage(currentStage);
        this.onKey(0);
    }

    public final void update() {
        switch (GameCanvas.phase) {
            // Phase 0 lasts a single update and then switches to play, starting the wipe.
            case 0:
                this.onKey(2);
                break;
            case 1:
                if (GameCanvas2.isJustReleased(-1)) {
                    // Reaching stage 3 compares the summed times of stages 0, 1 and 2 with
                    // highScores[0]. Wrapping to stage 0 compares stages 3, 5 and 6 with
                    // highScores[1]. A lower total wins and is saved at once.
                    if (GameCanvas.currentStage == 3 && GameCanvas.cameraOffsets[1] + GameCanvas.cameraOffsets[2] + GameCanvas.cameraOffsets[0] < GameCanvas2.highScores[0]) {
                        GameCanvas2.highScores[0] = GameCanvas.cameraOffsets[1] + GameCanvas.cameraOffsets[2] + GameCanvas.cameraOffsets[0];
                        GameCanvas2.saveScores();
                        GameCanvas2.hasSavedData = true;
                    }
                    if (GameCanvas.currentStage == 0 && GameCanvas.cameraOffsets[3] + GameCanvas.cameraOffsets[5] + GameCanvas.cameraOffsets[6] < GameCanvas2.highScores[1]) {
                        GameCanvas2.highScores[1] = GameCanvas.cameraOffsets[3] + GameCanvas.cameraOffsets[5] + GameCanvas.cameraOffsets[6];
                        GameCanvas2.saveScores();
                        GameCanvas2.hasSavedData = true;
                    }
                    // After the last stage the game leaves for screen 2. Otherwise play resumes
                    // via phase 2.
                    if (GameCanvas.currentStage == 0) {
                        GameCanvas2.requestScreen(2);
                        GameCanvas.currentStage = 0;
                        break;
                    } else {
                        this.onKey(2);
                    }
                }
                break;
            case 2:
                if (GameCanvas2.paused) {
                    if (this.focusIndex == 1) {
                        if (GameCanvas2.isJustPressed(65536) || GameCanvas2.isJustPressed(262176)) {
                            GameCanvas.timer = 0;
                            if (GameCanvas.dialogStage == 1) {
                                GameCanvas2.fillScreenClipped(0);
                                GameCanvas2.paused = false;
                                GameCanvas.dialogStage = 0;
                            }
                            // Input is ignored until the slide-in animation has pushed scrollY
                            // past 150, so the text is on screen before it can be skipped.
                            if (GameCanvas.dialogStage >= 2 && this.scrollY > 150) {
                                // Pages advance two lines at a time because drawDialog shows a
                                // pair. With 5 lines the cursor goes 0, 2, 4, and the next press
                                // closes the dialog. With 4 lines it goes 0, 2, then closes.
                                if (this.cursorIndex + 1 >= this.labels.length - 1) {
                                    this.cursorIndex = 0;
                                    GameCanvas2.fillScreenClipped(0);
                                    GameCanvas2.paused = false;
                                    // Marks this tutorial dialog as seen so triggerDialogs will
                                    // not raise it again.
                                    flags[GameCanvas.dialogStage - 2] = true;
                                    GameCanvas.dialogStage = 0;
                                } else {
                                    this.cursorIndex += 2;
                                }
                            }
                        }
                        this.focusIndex = 0;
                    }
                    if (GameCanvas2.isJustPressed(65536)) {
                        GameCanvas.timer = 0;
                        if (GameCanvas.dialogStage == 1) {
                            GameCanvas2.fillScreenClipped(0);
                            GameCanvas2.paused = false;
                            GameCanvas.dialogStage = 0;
                        }
                        if (GameCanvas.dialogStage >= 2 && this.scrollY > 150) {
                            if (this.cursorIndex + 1 >= this.labels.length - 1) {
                                this.cursorIndex = 0;
                                GameCanvas2.fillScreenClipped(0);
                                GameCanvas2.paused = false;
                                flags[GameCanvas.dialogStage - 2] = true;
                                GameCanvas.dialogStage = 0;
                            } else {
                                this.cursorIndex += 2;
                            }
                        }
                    }
                    // The pause menu has three entries and the cursor wraps within 0..2.
                    if (GameCanvas.timer == 1) {
                        if (GameCanvas2.isJustPressed(8448)) {
                            menuIndex++;
                            if (menuIndex > 2) {
                                menuIndex = 0;
                            }
                        } else {
                            if (GameCanvas2.isJustPressed(4100)) {
                                menuIndex--;
                                if (menuIndex < 0) {
                                    menuIndex = 2;
                                }
                            } else if (GameCanvas2.isJustPressed(262176)) {
                                switch (menuIndex) {
                                    case 0:
                                        Display.getDisplay(GameMIDlet.instance).setCurrent(this.level);
                                        this.level.page = 0;
                                        break;
                                    case 1:
                                        Display.getDisplay(GameMIDlet.instance).setCurrent(this.level);
                                        this.level.page = 1;
                                        break;
                                    case 2:
                                        // Leaving to screen 2 only happens from the pause state,
                                        // dialogStage 1.
                                        if (GameCanvas.dialogStage == 1) {
                                            GameCanvas.timer = 0;
                                            GameCanvas2.paused = false;
                                            GameCanvas.dialogStage = 0;
                                            GameCanvas2.requestScreen(2);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    // Counts only unpaused frames, so pauses and dialogs do not add to the stage
                    // time.
                    this.elapsedTicks++;
                    if (GameCanvas2.isJustPressed(65536)) {
                        GameCanvas2.paused = true;
                        GameCanvas.dialogStage = 1;
                        menuIndex = 0;
                        if (GameCanvas2.player != null) {
                            GameCanvas2.player.stop();
                        }
                    }
                    if (GameCanvas2.isJustPressed(131072)) {
                        GameCanvas.timer = 1;
                        GameCanvas2.paused = true;
                        GameCanvas.dialogStage = 1;
                        menuIndex = 0;
                    }
                    // The player moves first, so the camera follows this frame's position.
                    // Collisions are checked last, against the positions updated this frame.
                    this.updatePlayer(playerIndex);
                    // keep the camera a little ahead of the player in the facing direction
                    int cameraDx;
                    if (actors[playerIndex].orientation == 2) {
                        cameraDx = actors[playerIndex].getX() - 40 - (this.enemies[0].viewX + (this.enemies[0].viewWidth >> 1));
                    } else {
                        cameraDx = actors[playerIndex].getX() + 40 - (this.enemies[0].viewX + (this.enemies[0].viewWidth >> 1));
                    }
                    int cameraDy;
                    if (GameCanvas2.isKeyHeld(8448)) {
                        cameraDy = actors[playerIndex].getY() + 49 - (this.enemies[0].viewY + (this.enemies[0].viewHeight >> 1));
                    } else {
                        cameraDy = actors[playerIndex].getY() - 20 - (this.enemies[0].viewY + (this.enemies[0].viewHeight >> 1));
                    }
                    // Integer division eases the camera: each frame it closes 1/8 of the
                    // horizontal gap and 1/2 of the vertical gap. Horizontal gaps under 8 px and
                    // vertical gaps under 2 px truncate to zero and never close.
                    this.world.scrollBy(0, 0, cameraDx / 8, cameraDy / 2);
                    this.updateActors();
                    this.updateEffects();
                    this.updateItems();
                    this.checkCollisions();
                }
                break;
            case 3:
                // With dirty false this block runs once: the onKey call at its end moves phase off
                // 3.
                if (!dirty) {
                    GameCanvas.cameraOffsets[GameCanvas.currentStage] = this.elapsedTicks / GameMIDlet.frameRate;
                    // Records this stage's clear time in whole seconds before advancing, wrapping
                    // after stage 8. savedLevel and the unlock save take the new index before the
                    // 8-to-9 remap below, so they never see 9.
                    GameCanvas.currentStage = (GameCanvas.currentStage + 1) % 9;
                    MenuScene.savedLevel = GameCanvas.currentStage;
                    GameCanvas2.saveUnlocks();
                    // Stage 8 loads map 9 (taken modulo helpLines.length in startStage), then the
                    // index is set back to 8. This keeps cameraOffsets and savedLevel in the 0..8
                    // range.
                    if (GameCanvas.currentStage == 8) {
                        GameCanvas.currentStage = 9;
                    }
                    if (GameCanvas.currentStage == 1 || GameCanvas.currentStage == 7) {
                        this.bubbleOffset = 0;
                    } else {
                        this.bubbleOffset = -10;
                    }
                    this.startStage(GameCanvas.currentStage);
                    if (GameCanvas.currentStage == 9) {
                        GameCanvas.currentStage = 8;
                    }
                    // Only entering stage 3, or wrapping to 0, shows the time-record screen. Every
                    // other stage starts play directly.
                    if (GameCanvas.currentStage == 0 || GameCanvas.currentStage == 3) {
                        if (GameCanvas2.hasSavedData) {
                            GameCanvas2.loadScores();
                        }
                        this.onKey(1);
                    } else {
                        this.onKey(2);
                    }
                }
                break;
        }
    }

    public final void paint2(Graphics graphics) {
        GameCanvas2.fillScreenClipped(0);
        switch (GameCanvas.phase) {
            case 0:
                this.drawBackdropScreen(graphics);
                break;
            case 1:
                this.drawTimeRecords(graphics);
                break;
            // Phase 3 still draws the stage so it stays visible under the exit wipe.
            case 2:
            case 3:
                this.world.drawScrollBuffer(graphics, 0);
                this.paintBackground(graphics);
                for (int i = 0; i < actors.length; i++) {
                    // Layer-3 actors and layer-14 health bars are drawn before the sprite passes,
                    // so the sprites appear on top of them.
                    switch (actors[i].layer) {
                        case 3:
                            this.paintActor(graphics, i);
                            break;
                        case 14:
                            this.drawHealthBar(graphics, i);
                            break;
                    }
                }
                this.world.drawSprites(graphics, 0, actors);
                this.world.drawSprites(graphics, 0, auxActors1);
                this.world.drawSprites(graphics, 0, auxActors2);
                this.world.drawSprites(graphics, 0, auxActors3);
                this.paintMessage(graphics);
                this.drawHud(graphics);
                graphics.drawImage(backdrop, 0, GameCanvas2.canvasHeight + 15 - this.bubbleOffset, Graphics.BOTTOM | Graphics.LEFT);
                // The two side images are offset by scrollY in opposite directions and move apart
                // as a dialog slides in.
                graphics.drawImage(imageSprite, 0 - scrollY, GameCanvas2.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(imageLogo, GameCanvas2.canvasWidth + scrollY, GameCanvas2.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
                this.paintVignette(graphics);
                if (GameCanvas.currentStage == 0) {
                    this.triggerDialogs(graphics, 0, actors);
                }
                if (!GameCanvas2.paused) {
                    GameUtil.drawOutlinedText(graphics, "暂停", columns, rows + viewHeight - GameUtil.fontHeight, 0xFFFFFFFF, 0xFF000000, 253456);
                    GameUtil.drawOutlinedText(graphics, "菜单", columns + viewWidth - GameUtil.measureText("退出"), rows + viewHeight - GameUtil.fontHeight, 0xFFFFFFFF, 0xFF000000, 253456);
                }
                if (GameCanvas2.paused) {
                    GameCanvas2.setClipRect();
                    if (GameCanvas.dialogStage == 1) {
                        GameUtil.drawOutlinedText(graphics, "继续", columns, rows + viewHeight - GameUtil.fontHeight, 0xFFFFFFFF, 0xFF000000, 253456);
                        if (GameCanvas.timer == 1) {
                            graphics.drawImage(GameCanvas2.fzImage, GameCanvas2.canvasWidth >> 1, (GameCanvas2.canvasHeight >> 1) - GameCanvas2.fzImage.getHeight() + menuIndex * GameCanvas2.fzImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                            graphics.drawImage(GameCanvas2.menuImage, GameCanvas2.canvasWidth >> 1, GameCanvas2.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                    if (GameCanvas.dialogStage >= 2) {
                        this.drawDialog(graphics, 40, GameCanvas2.canvasHeight - 55);
                        hero.setFrameSet(0);
                    }
                }
                // Once no dialog is open, scrollY returns to 0 in steps of 5, for example 160 to 0
                // in 32 frames. bubbleOffset returns to 0 in steps of 2. Both advance per paint,
                // not per update.
                if (GameCanvas.dialogStage == 0) {
                    if (this.scrollY > 0) {
                        this.scrollY -= 5;
                    }
                    if (this.bubbleOffset > 0) {
                        this.bubbleOffset -= 2;
                    }
                }
                break;
        }
    }

    public final void triggerDialogs(Graphics graphics, int positionX, Sprite2[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].layer == 0) {
                // Only the layer-0 sprite crossing x = 56, 100 or 250 raises tutorial dialogs 2, 3
                // and 4, mapped to dialogTexts[0..2].
                if (sprites[i].posX > 56 && !GameCanvas.flags[0]) {
                    this.focusIndex = 1;
                    GameCanvas2.paused = true;
                    GameCanvas.dialogStage = 2;
                    // Checks run from low to high threshold. If the sprite is past several unseen
                    // ones at once, the last match wins. The text wraps to canvasWidth - 80, which
                    // leaves the 40 px dialog margin on each side.
                    this.labels = wrapText(this.dialogTexts[GameCanvas.dialogStage - 2], GameCanvas2.canvasWidth - 80);
                }
                if (sprites[i].posX > 100 && !GameCanvas.flags[1]) {
                    this.focusIndex = 1;
                    GameCanvas2.paused = true;
                    GameCanvas.dialogStage = 3;
                    this.labels = wrapText(this.dialogTexts[GameCanvas.dialogStage - 2], GameCanvas2.canvasWidth - 80);
                }
                if (sprites[i].posX > 250 && !GameCanvas.flags[2]) {
                    this.focusIndex = 1;
                    GameCanvas2.paused = true;
                    GameCanvas.dialogStage = 4;
                    this.labels = wrapText(this.dialogTexts[GameCanvas.dialogStage - 2], GameCanvas2.canvasWidth - 80);
                }
            }
        }
    }

    public final void drawDialog(Graphics graphics, int position, int height) {
        // scrollY grows by 20 per frame, from 0 to 160 in eight frames, before any text is drawn.
        // bubbleOffset rises by 8 while under 15, stopping at 16 from 0 or at 22 from -10.
        if (this.scrollY < 152) {
            this.scrollY += 20;
            if (this.bubbleOffset < 15) {
                this.bubbleOffset += 8;
            }
        } else {
            graphics.setClip(0, 0, GameCanvas2.canvasWidth, GameCanvas2.canvasHeight);
            graphics.setColor(0);
            // Two lines are drawn 22 px apart. When only one line is left (an odd count), it is
            // drawn alone.
            if (this.cursorIndex < this.labels.length - 1) {
                GameUtil.drawOutlinedText(graphics, this.labels[this.cursorIndex], position + 12, height + 7, 0xFFFFFF00, 0xFF000000, 253456);
                GameUtil.drawOutlinedText(graphics, this.labels[this.cursorIndex + 1], position + 12, (height + 7) + 22, 0xFFFFFF00, 0xFF000000, 253456);
            } else {
                GameUtil.drawOutlinedText(graphics, this.labels[this.cursorIndex], position + 12, height + 7, 0xFFFFFF00, 0xFF000000, 253456);
            }
        }
    }

    // Splits the text into lines no wider than maxWidth, also breaking at '\n'
    public static final String[] wrapText(String text, int maxWidth) {
        int lastBreak = 0;
        int i = 0;
        int width = 0;
        int start = 0;
        Vector<String> lines = new Vector<String>();
        String currentText = new StringBuffer(String.valueOf(text)).append('\n').toString();
        for (int j = 0; j < currentText.length(); j++) {
            width += font.charWidth(currentText.charAt(j));
            if (width >= maxWidth || currentText.charAt(j) == '\n') {
                lines.addElement(new String(currentText.substring(lastBreak, j)));
                lastBreak = j;
                if (currentText.charAt(j) == '\n') {
                    lastBreak++;
                }
                width = 0;
            }
        }
        String[] result = new String[lines.size()];
        for (int j = 0; j < lines.size(); j++) {
            result[j] = lines.elementAt(j);
        }
        return result;
    }

    private void loadImages() {
        this.ballAnim = new ImageBank(GameUtil.loadImageFromPack("/obj.pak", "d.png"), 4);
        this.ballAnim.addFrame(0, 0, 19, 16);
        this.ballAnim.addFrame(18, 0, 25, 25);
        this.ballAnim.addFrame(42, 0, 22, 30);
        this.ballAnim.addFrame(64, 0, 21, 28);
        this.bubbleAnim = new ImageBank(GameUtil.loadImageFromPack("/obj.pak", "dust.png"), 3);
        this.bubbleAnim.addFrame(0, 0, 48, 13);
        this.bubbleAnim.addFrame(48, 0, 46, 11);
        this.bubbleAnim.addFrame(94, 0, 46, 9);
        this.buttonRight = new ImageBank(GameUtil.loadImageFromPack("/obj.pak", "flash.png"), 4);
        this.buttonRight.addFrame(0, 0, 15, 14);
        this.buttonRight.addFrame(15, 0, 21, 21);
        this.buttonRight.addFrame(36, 0, 31, 28);
        this.buttonRight.addFrame(67, 0, 39, 34);
        this.menuBar = new ImageBank((Image) null, 3);
        this.menuBar.addImage(GameCanvas2.loadImage2("/ui001.png"));
        this.menuBar.addDefaultFrame();
        this.menuBar.addImage(GameCanvas2.loadImage2("/ui002.png"));
        this.menuBar.addDefaultFrame();
        this.menuBar.addImage(GameCanvas2.loadImage2("/ui003.png"));
        this.menuBar.addDefaultFrame();
        this.numberSprites = new ImageBank(GameCanvas2.loadImage2("/number1.png"), 10);
        // Ten 8x11 digit glyphs across an 80 px strip, drawn relative to '0'.
        this.numberSprites.addFrameGrid(0, 0, 80, 11, 8, 11);
        this.backdrop = GameCanvas2.loadImage2("/say.png");
        this.imageSprite = GameCanvas2.loadImage2("/y0.png");
        this.imageLogo = GameCanvas2.loadImage2("/y1.png");
        this.dishSprite = new ImageBank(GameUtil.loadImageFromPack("/test.pak", "dish.png"), 2);
        this.dishSprite.addFrame(0, 2, 6, 3);
        this.dishSprite.addFrame(6, 0, 3, 7);
    }

    private void drawHud(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas2.canvasWidth, 10);
        this.menuBar.drawFrame(graphics, 0, 0, 0);
        int s = 0;
        int k = 0;
        for (int i = 0; i < this.attempts; i++) {
            this.menuBar.drawFrame(graphics, 2, 31 + i * 15 + 30, 29);
        }
        graphics.setColor(0);
        // Each step of auxA[3] blacks out 19 more px of the bar, growing left from x = 234. A
        // value of 2 covers 196..234.
        for (int j = 0; j <= actors[playerIndex].auxA[3]; j++) {
            graphics.fillRect(82 + (8 - j) * 19, 4, j * 19, 5);
        }
        this.menuBar.drawFrame(graphics, 1, 170, 27);
        int m = 0;
        // The separator and coin count shift 10 px right when lives2 has two digits. Wider values
        // are not allowed for.
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(this.lives2), 191, 29, 10, 10, 20);
        this.dishSprite.drawFrame(graphics, 0, 191 + (this.lives2 > 9 ? 20 : 10), 33);
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(this.coinCount), (191 + (this.lives2 > 9 ? 20 : 10)) + 7, 29, 10, 10, 20);
        // With frameRate 14, elapsedTicks 1400 is 100 s and shows as minutes 1, then 4 and 0. The
        // minutes digits end at x = 125.
        int seconds = this.elapsedTicks / GameMIDlet.frameRate;
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(seconds / 60), 125 - (seconds / 60 > 9 ? 20 : 10), 29, 10, 10, 20);
        this.dishSprite.drawFrame(graphics, 1, 125, 31);
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(seconds % 60 / 10), 131, 29, 10, 10, 20);
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(seconds % 10), 141, 29, 10, 10, 20);
    }

    private void startStage(int index) {
        this.actors = null;
        objectData = null;
        this.coinCount = 0;
        this.lives2 = 0;
        this.elapsedTicks = 0;
        // The map index wraps modulo helpLines.length.
        this.loadMap(index % GameCanvas.helpLines.length);
        this.buildActors();
        backgrounds[0].outlined = true;
        this.enemies = new ScrollBuffer[1];
        // When the map is smaller than the view on an axis, the viewport shrinks to the map and is
        // centred. For example, a 240 px view with a 200 px map gives an x of columns + 20 and a
        // width of 200.
        this.enemies[0] = new ScrollBuffer(viewWidth < this.backgrounds[0].getWidth() ? columns : columns + (viewWidth - this.backgrounds[0].getWidth() >> 1), viewHeight < this.backgrounds[0].getHeight() ? rows : rows + (viewHeight - this.backgrounds[0].getHeight() >> 1), viewWidth < this.backgrounds[0].getWidth() ? viewWidth : this.backgrounds[0].getWidth(), viewHeight < this.backgrounds[0].getHeight() ? viewHeight : this.backgrounds[0].getHeight(), 16, 16, 0, true);
        this.world = new Stage();
        this.world.useMask = false;
        this.world.viewports = this.enemies;
        this.world.tileMaps = this.backgrounds;
        this.world.sprites = this.actors;
        // Stage 4 overrides the start of actor 0 after the actors are built.
        if (GameCanvas.currentStage == 4) {
            this.actors[0].posX = 45;
            this.actors[0].posY = 205;
        }
        // Viewports are refreshed before the first move so the camera can start centred on the
        // player.
        this.world.updateViewports();
        this.world.moveToPosition(0, 0, this.actors[playerIndex].getX() - (this.enemies[0].viewWidth >> 1), this.actors[playerIndex].getY() - (this.enemies[0].viewHeight >> 1));
    }
}
