package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This canvas runs the actor state machines and draws the health bar. gameState, levelNumber,
 * tickCount and playerIndex are static, so they are shared by every instance.
 */
public final class GameCanvas extends Canvas implements Tickable, Runnable {

    public static int gameState;
    public GameHost host;
    public static int levelNumber;
    public static short tickCount;
    public int frameCount;
    /**
     * This is the upper bound for auxK while falling, in 1/256 px per tick. frameCount is the
     * amount added to it each falling tick.
     */
    public int maxFallSpeed;

    private Stage world;
    /**
     * This must stay the same array as world.sprites. spawnSprite replaces it and repoints the
     * Stage.
     */
    private Sprite2[] actors;
    private Sprite2 enemyBase;
    private Sprite2 coinActor;
    private Sprite2[] auxActors2;
    private Sprite2[] auxActors3;

    public int animTimer;

    private static int playerIndex;

    private int baseY;

    public int offsetX;
    public int offsetY;
    public int frameDelay;

    private boolean hasGoal;
    private boolean dyingMode;

    /**
     * Actor slots below this index are never recycled by the spawner in updateState.
     */
    private int actorCount;

    private int anchorY;

    private int dragOffset;

    private Sprite2 buildHedgehog() {
        ImageBank sheet = new ImageBank(GameCanvas2.loadImage2("/hedgehog.png"), 12);
        sheet.addFrame(100, 0, 30, 17);
        sheet.addFrame(1, 26, 19, 5);
        sheet.addFrame(20, 27, 20, 4);
        sheet.addFrame(40, 27, 20, 4);
        sheet.addFrame(60, 28, 21, 3);
        sheet.addFrame(0, 1, 23, 24);
        sheet.addFrame(0, 36, 30, 19);
        sheet.addFrame(23, 2, 24, 22);
        sheet.addFrame(31, 33, 25, 22);
        sheet.addFrame(46, 1, 24, 24);
        sheet.addFrame(56, 35, 27, 20);
        sheet.addFrame(70, 0, 27, 26);
        // The second argument matches the 15 addPart calls below, and the ImageBank capacity 12
        // matches its addFrame calls. Keep both in step when adding parts or frames.
        Sprite2 sprite = new Sprite2(sheet, 15, 15, 5);
        sprite.addPart(0, -5, 0, 0);
        sprite.addPart(5, 12, 1, 0);
        sprite.setPartFrames(0, new short[]{0, 1});
        sprite.addPart(0, -4, 0, 0);
        sprite.addPart(4, 13, 2, 0);
        sprite.setPartFrames(1, new short[]{2, 3});
        sprite.addPart(0, -4, 0, 0);
        sprite.addPart(4, 13, 3, 0);
        sprite.setPartFrames(2, new short[]{4, 5});
        sprite.addPart(0, -3, 0, 0);
        sprite.addPart(4, 14, 4, 0);
        sprite.setPartFrames(3, new short[]{6, 7});
        sprite.setFrame(0, new short[]{0, 1, 2, 3});
        sprite.addPart(5, -7, 5, 0);
        sprite.addPart(-14, -2, 6, 0);
        sprite.setPartFrames(4, new short[]{8, 9});
        sprite.addPart(3, -5, 7, 0);
        sprite.addPart(-11, -5, 8, 0);
        sprite.setPartFrames(5, new short[]{10, 11});
        sprite.addPart(3, -6, 9, 0);
        sprite.addPart(-16, -3, 10, 0);
        sprite.setPartFrames(6, new short[]{12, 13});
        sprite.addPart(2, -9, 11, 0);
        sprite.setPartFrames(7, new short[]{14});
        // Animations 1 to 3 are identical. updateSprite selects animation 2 through auxA[0].
        sprite.addFrame(new short[]{4, 5, 6, 7});
        sprite.addFrame(new short[]{4, 5, 6, 7});
        sprite.addFrame(new short[]{4, 5, 6, 7});
        // The second argument is the total box count, 4: this box plus the three addBox calls.
        sprite.setBox(0, 4, 4, 0, sprite.firstWidth - 8, sprite.firstHeight);
        sprite.addBox(3, 3, 2, sprite.firstWidth - 6, sprite.firstHeight - 6);
        sprite.addBox(3, 0, 0, sprite.firstWidth, sprite.firstHeight);
        sprite.addBox(3, 3, sprite.firstHeight - 8, sprite.firstWidth - 6, 1);
        return sprite;
    }

    private void updateSprite(int index) {
        // This check runs before the locked test, so it removes unlocked actors as well.
        if (this.world.collidesWith(playerIndex, 1, index, 1, -1)) {
            this.actors[index].visible = false;
            this.actors[index].locked = false;
            this.actors[index].frozen = false;
            this.actors[index].looping = false;
            showMessage(1, this.actors[index].posX, this.actors[index].posY);
            return;
        }
        // Everything below applies only to locked actors.
        if (!this.actors[index].locked) {
            return;
        }
        if (this.dyingMode) {
            // auxC[0] to auxC[3] are passed back to initActor, restoring the actor while dyingMode
            // is set.
            initActor(this.actors[index], this.actors[index].auxC[0], this.actors[index].auxC[1], this.actors[index].auxC[2], this.actors[index].auxC[3]);
            return;
        }
        // Contact hurts the player only when the player state auxA[0] is neither 8 nor 3. The
        // player is turned to face the actor before entering state 8, and the actor reverses.
        if (this.world.collidesWith(playerIndex, 1, index, 2, -1) && this.actors[playerIndex].auxA[0] != 8 && this.actors[playerIndex].auxA[0] != 3) {
            if (this.actors[index].posX - this.actors[playerIndex].posX > 0) {
                if (this.actors[playerIndex].orientation == 2) {
                    this.actors[playerIndex].transform((byte) 2);
                }
            } else if (this.actors[playerIndex].orientation == 0) {
                this.actors[playerIndex].transform((byte) 2);
            }
            setPlayerState(8);
            this.actors[index].transform((byte) 2);
        }
        // Knock-back lasts ten ticks of 20 px up and 20 px away from the player (auxB[0] 0 to 9),
        // then the actor is removed. The rest of this update still runs during those ticks.
        if (this.actors[index].auxA[0] == 2) {
            if (this.actors[index].auxB[0] > 9) {
                this.actors[index].auxA[2] = 0;
                this.actors[index].visible = false;
                this.actors[index].locked = false;
            } else {
                this.actors[index].auxB[0]++;
                this.actors[index].frozen = false;
                this.actors[index].looping = false;
                this.actors[index].moveBy(this.actors[playerIndex].posX - this.actors[index].posX > 0 ? -20 : 20, -20);
            }
        }
        if (this.world.isBlocked(index, 0, 0, 4, 0, 2)) {
            this.actors[index].visible = false;
            this.actors[index].locked = false;
            this.actors[index].frozen = false;
            this.actors[index].looping = false;
            showMessage(1, this.actors[index].posX, this.actors[index].posY);
        }
        for (int i = 0; i < this.auxActors2.length; i++) {
            if (this.auxActors2[i].visible && Sprite2.collidesMasked(this.actors[index], 1, this.auxActors2[i], 0)) {
                this.auxActors2[i].frozen = false;
                this.auxActors2[i].looping = false;
                this.auxActors2[i].setFramePosition(2, 0);
                this.auxActors2[i].auxA[1] = 2;
                this.actors[index].auxA[0] = 2;
                this.actors[index].setFramePosition(this.actors[index].auxA[0], 0);
            }
        }
        // auxK holds the vertical speed in 1/256 units
        if (this.world.tryMove(index, 0, 0, this.actors[index].auxK / 256)) {
            // A true result from the vertical tryMove ends the fall, and the next step starts
            // again from zero speed.
            this.actors[index].auxK = 0;
        } else if (this.actors[index].auxK < this.maxFallSpeed) {
            this.actors[index].auxK += this.frameCount;
        }
        // The actor walks 2 px per tick in its facing direction, with orientation 2 moving left. A
        // true result turns it around.
        if (this.world.tryMove(index, 0, (this.actors[index].orientation == 2 ? -2 : 2), 0)) {
            this.actors[index].transform((byte) 2);
        }
        this.actors[index].cycleFrame();
    }

    private Sprite2 buildTree() {
        ImageBank sheet = new ImageBank(GameUtil.loadImageFromPack("/test.pak", "tree.png"), 16);
        sheet.addFrame(0, 0, 48, 36);
        sheet.addFrame(48, 0, 37, 18);
        sheet.addFrame(0, 36, 26, 23);
        sheet.addFrame(3, 59, 29, 33);
        sheet.addFrame(128, 0, 25, 45);
        sheet.addFrame(87, 0, 41, 37);
        sheet.addFrame(32, 37, 81, 66);
        sheet.addFrame(128, 115, 26, 32);
        sheet.addFrame(172, 108, 22, 43);
        sheet.addFrame(48, 21, 25, 15);
        sheet.addFrame(113, 45, 28, 28);
        sheet.addFrame(155, 36, 40, 38);
        sheet.addFrame(153, 1, 41, 35);
        sheet.addFrame(48, 108, 28, 30);
        sheet.addFrame(81, 103, 40, 49);
        sheet.addFrame(0, 103, 40, 36);
        // 122 is the total of addPart calls below, and the 16 sheet frames match the ImageBank
        // capacity.
        Sprite2 sprite = new Sprite2(sheet, 14, 122, 5);
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -37, 1, 0);
        sprite.addPart(-31, -62, 2, 0);
        sprite.addPart(-28, -39, 3, 0);
        sprite.addPart(31, -63, 4, 0);
        sprite.addPart(-5, -74, 5, 0);
        sprite.addPart(-29, -102, 6, 0);
        sprite.setPartFrames(0, new short[]{0, 1, 2, 3, 4, 5, 6});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -37, 1, 0);
        sprite.addPart(-31, -62, 2, 0);
        sprite.addPart(-28, -39, 3, 0);
        sprite.addPart(31, -63, 4, 0);
        sprite.addPart(-5, -74, 5, 0);
        sprite.addPart(-29, -102, 6, 0);
        sprite.setPartFrames(1, new short[]{7, 8, 9, 10, 11, 12, 13});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(-31, -61, 2, 0);
        sprite.addPart(-28, -38, 7, 0);
        sprite.addPart(31, -61, 8, 0);
        sprite.addPart(-5, -73, 5, 0);
        sprite.addPart(-29, -101, 6, 0);
        sprite.addPart(11, -52, 9, 0);
        sprite.setPartFrames(2, new short[]{14, 15, 16, 17, 18, 19, 20, 21});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(-31, -61, 2, 0);
        sprite.addPart(-28, -38, 7, 0);
        sprite.addPart(31, -61, 8, 0);
        sprite.addPart(-5, -73, 5, 0);
        sprite.addPart(-29, -101, 6, 0);
        sprite.addPart(11, -52, 9, 0);
        sprite.setPartFrames(3, new short[]{22, 23, 24, 25, 26, 27, 28, 29});
        sprite.setFrame(0, new short[]{0, 1, 2, 3});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(29, -61, 10, 0);
        sprite.addPart(-4, -74, 11, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(-26, -67, 12, 0);
        sprite.addPart(-28, -101, 6, 0);
        sprite.setPartFrames(4, new short[]{30, 31, 32, 33, 34, 35, 36, 37});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(29, -61, 10, 0);
        sprite.addPart(-4, -74, 11, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(-26, -67, 12, 0);
        sprite.addPart(-28, -101, 6, 0);
        sprite.setPartFrames(5, new short[]{38, 39, 40, 41, 42, 43, 44, 45});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(27, -61, 13, 0);
        sprite.addPart(-4, -74, 14, 0);
        sprite.addPart(-28, -64, 15, 0);
        sprite.addPart(-28, -100, 6, 0);
        sprite.setPartFrames(6, new short[]{46, 47, 48, 49, 50, 51});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(27, -61, 13, 0);
        sprite.addPart(-4, -74, 14, 0);
        sprite.addPart(-28, -64, 15, 0);
        sprite.addPart(-28, -100, 6, 0);
        sprite.setPartFrames(7, new short[]{52, 53, 54, 55, 56, 57});
        sprite.addFrame(new short[]{4, 5, 6, 7});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(-31, -61, 2, 0);
        sprite.addPart(-28, -38, 7, 0);
        sprite.addPart(31, -61, 8, 0);
        sprite.addPart(-5, -73, 5, 0);
        sprite.addPart(-29, -101, 6, 0);
        sprite.addPart(11, -52, 9, 0);
        sprite.setPartFrames(8, new short[]{58, 59, 60, 61, 62, 63, 64, 65});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(-31, -61, 2, 0);
        sprite.addPart(-28, -38, 7, 0);
        sprite.addPart(31, -61, 8, 0);
        sprite.addPart(-5, -73, 5, 0);
        sprite.addPart(-29, -101, 6, 0);
        sprite.addPart(11, -52, 9, 0);
        sprite.setPartFrames(9, new short[]{66, 67, 68, 69, 70, 71, 72, 73});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(31, -60, 10, 0);
        sprite.addPart(-4, -74, 11, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(-26, -67, 12, 0);
        sprite.addPart(-28, -101, 6, 0);
        sprite.setPartFrames(10, new short[]{74, 75, 76, 77, 78, 79, 80, 81});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(31, -60, 10, 0);
        sprite.addPart(-4, -74, 11, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(-26, -67, 12, 0);
        sprite.addPart(-28, -101, 6, 0);
        sprite.setPartFrames(11, new short[]{82, 83, 84, 85, 86, 87, 88, 89});
        sprite.addFrame(new short[]{8, 9, 10, 11});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(-31, -61, 2, 0);
        sprite.addPart(-28, -38, 7, 0);
        sprite.addPart(31, -61, 8, 0);
        sprite.addPart(-5, -73, 5, 0);
        sprite.addPart(-29, -101, 6, 0);
        sprite.addPart(11, -52, 9, 0);
        sprite.setPartFrames(12, new short[]{90, 91, 92, 93, 94, 95, 96, 97});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(-31, -61, 2, 0);
        sprite.addPart(-28, -38, 7, 0);
        sprite.addPart(31, -61, 8, 0);
        sprite.addPart(-5, -73, 5, 0);
        sprite.addPart(-29, -101, 6, 0);
        sprite.addPart(11, -52, 9, 0);
        sprite.setPartFrames(13, new short[]{98, 99, 100, 101, 102, 103, 104, 105});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(31, -60, 10, 0);
        sprite.addPart(-4, -74, 11, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(-26, -67, 12, 0);
        sprite.addPart(-28, -101, 6, 0);
        sprite.setPartFrames(14, new short[]{106, 107, 108, 109, 110, 111, 112, 113});
        sprite.addPart(-8, -19, 0, 0);
        sprite.addPart(-4, -36, 1, 0);
        sprite.addPart(31, -60, 10, 0);
        sprite.addPart(-4, -74, 11, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(12, -53, 9, 0);
        sprite.addPart(-26, -67, 12, 0);
        sprite.addPart(-28, -101, 6, 0);
        sprite.setPartFrames(15, new short[]{114, 115, 116, 117, 118, 119, 120, 121});
        sprite.addFrame(new short[]{12, 13, 14, 15});
        // All three boxes cover the same 31 by 80 area reaching 80 px above the origin.
        sprite.setBox(0, 3, 0, -80, 31, 80);
        sprite.addBox(3, 0, -80, 31, 80);
        sprite.addBox(3, 0, -80, 31, 80);
        return sprite;
    }

    private void updateState(int index) {
        if (this.dyingMode) {
            // dyingMode stays set only until the next updateState call. updateSprite resets actors
            // only while it is set.
            this.dyingMode = false;
        }
        switch (this.actors[index].auxA[0]) {
            case 0:
                this.actors[index].visible = true;
                this.actors[index].cycleFrame();
                for (int i = 0; i < this.auxActors2.length; i++) {
                    if (this.auxActors2[i].visible && Sprite2.collidesMasked(this.actors[index], 0, this.auxActors2[i], 0)) {
                        this.auxActors2[i].frozen = false;
                        this.auxActors2[i].looping = false;
                        this.auxActors2[i].setFramePosition(2, 0);
                        this.auxActors2[i].auxA[1] = 2;
                        this.actors[index].auxA[0] = 1;
                        // Each overlapping auxActors2 adds 5 to auxA[1] in the same tick, and an
                        // auxActors3[0] hit adds 3. auxA[1] also narrows the health bar.
                        this.actors[index].auxA[1] += 5;
                        this.actors[index].setFramePosition(this.actors[index].auxA[0], 0);
                    }
                }
                if (this.auxActors3[0].visible && Sprite2.collidesMasked(this.actors[index], 0, this.auxActors3[0], 0)) {
                    this.auxActors3[0].frozen = false;
                    this.auxActors3[0].looping = false;
                    this.auxActors3[0].setFramePosition(2, 0);
                    this.auxActors3[0].auxA[1] = 2;
                    this.actors[index].auxA[0] = 1;
                    this.actors[index].auxA[1] += 3;
                    this.actors[index].setFramePosition(this.actors[index].auxA[0], 0);
                }
                break;
            case 1:
                // This is the blink phase. Visibility toggles once per tick, seven times (auxB[1]
                // 0 to 6). The actor then returns to state 0, or goes to state 3 once auxA[1] has
                // reached 40. visible is forced true so the blink never ends hidden.
                if (this.actors[index].auxB[1] > 6) {
                    if (this.actors[index].auxA[1] < 40) {
                        this.actors[index].auxA[0] = 0;
                    } else {
                        this.actors[index].auxA[0] = 3;
                    }
                    this.actors[index].auxB[1] = 0;
                    this.actors[index].setFramePosition(this.actors[index].auxA[0], 0);
                    this.actors[index].visible = true;
                } else {
                    this.actors[index].visible = !this.actors[index].visible;
                    this.actors[index].auxB[1]++;
                }
                break;
            case 2:
                this.actors[index].visible = true;
                if (this.actors[index].advanceFrame()) {
                    // Slots below actorCount are never reused. Reuse is tried only while the array
                    // has more than actorCount + 4 entries; otherwise the array grows by one. With
                    // actorCount 10, a length of 14 grows. A length of 15 scans slots 10 to 14,
                    // and if none is unlocked nothing spawns this time.
                    if (this.actors.length > this.actorCount + 4) {
                        for (int i = this.actorCount; i < this.actors.length; i++) {
                            if (!this.actors[i].locked) {
                                // A free slot whose layer is 13 is refilled from coinActor, any
                                // other from enemyBase. anchorY is passed as x and dragOffset as
                                // y.
                                if (this.actors[i].layer == 13) {
                                    this.actors[i] = this.coinActor.copy();
                                } else {
                                    this.actors[i] = this.enemyBase.copy();
                                }
                                initActor(this.actors[i], this.anchorY, this.dragOffset, this.baseY, 0);
                                break;
                            }
                        }
                    } else {
                        // When growing, the type alternates with the array length: an even length
                        // spawns type 13.
                        spawnSprite((this.actors.length % 2) == 0 ? 13 : 15, this.anchorY, this.dragOffset);
                    }
                    this.actors[index].auxB[0] = 0;
                    this.actors[index].auxA[0] = 0;
                    this.actors[index].setFramePosition(this.actors[index].auxA[0], 0);
                }
                // Returning here skips the shared auxB[0] timer below, so the timer is paused
                // while state 2 plays.
                return;
            case 3:
                this.hasGoal = false;
                // auxB[1] is 0 on entry from state 1, so onKey(3) is called on the 32nd tick.
                // Meanwhile a message appears every fourth tick.
                if (this.actors[index].auxB[1] > 30) {
                    onKey(3);
                    return;
                } else {
                    this.actors[index].auxB[1]++;
                    if (this.actors[index].auxB[1] % 4 == 0) {
                        // firstWidth must differ from 15 and firstHeight from 20, or the modulo
                        // divides by zero and throws ArithmeticException. If nextRandom can return
                        // a negative value, the offset can be negative too.
                        showMessage(1, this.actors[index].posX + GameUtil.nextRandom() % (this.actors[index].firstWidth - 15), this.actors[index].posY + GameUtil.nextRandom() % (this.actors[index].firstHeight - 20));
                    }
                }
                if (this.actors[index].locked) {
                    this.actors[index].locked = false;
                    this.actors[index].visible = false;
                    this.actors[index].frozen = false;
                    this.actors[index].looping = false;
                }
                return;
            default:
                break;
        }
        // States 0 and 1, and any unknown state, share this counter. Starting from 0 it needs 51
        // increments, so state 2 is entered on the 52nd tick. auxB[0] is cleared only when state 2
        // finishes.
        if (this.actors[index].auxB[0] > 50) {
            this.actors[index].auxA[0] = 2;
            this.actors[index].setFramePosition(this.actors[index].auxA[0], 0);
        } else {
            this.actors[index].auxB[0]++;
        }
    }

    private void drawHealthBar(Graphics graphics, int index) {
        // 16777215 is 0xFFFFFF (white) and 16711680 is 0xFF0000 (red).
        graphics.setColor(16777215);
        graphics.fillRect(11, (GameCanvas2.canvasHeight - 10), 42, 6);
        graphics.setColor(16711680);
        // The red fill is 40 - auxA[1] px wide inside a 1 px white border, so auxA[1] 15 gives 25
        // px. At 40 or more the width is zero or negative and MIDP draws nothing.
        graphics.fillRect(12, (GameCanvas2.canvasHeight - 9), 40 - this.actors[index].auxA[1], 4);
    }

    private void spawnSprite(int frameType, int x, int y) {
        // grow the actor array by one slot and fill it with a fresh copy
        int length = this.actors.length;
        Sprite2[] oldActors = this.actors;
        this.actors = new Sprite2[length + 1];
        System.arraycopy(oldActors, 0, this.actors, 0, length);
        // Type 13 copies enemyBase, and any other value copies coinActor.
        if (frameType == 13) {
            this.actors[length] = this.enemyBase.copy();
        } else {
            this.actors[length] = this.coinActor.copy();
        }
        initActor(this.actors[length], x, y, this.baseY, 0);
        // The Stage holds its own reference to the array, so it must be repointed or it keeps the
        // old array without the new actor.
        this.world.sprites = this.actors;
    }

    private Sprite2 buildBee() {
        ImageBank sheet = new ImageBank(GameCanvas2.loadImage2("/bea.png"), 6);
        sheet.addFrame(0, 2, 26, 15);
        sheet.addFrame(34, 7, 26, 9);
        sheet.addFrame(67, 3, 19, 14);
        sheet.addFrame(94, 6, 20, 10);
        sheet.addFrame(116, 1, 23, 15);
        sheet.addFrame(139, 0, 21, 18);
        // sheet.capacity, which is 6, doubles as the part count, so each sheet frame gets exactly
        // one part.
        Sprite2 sprite = new Sprite2(sheet, 2, sheet.capacity, 3);
        sprite.addPart(0, 0, 0, 0);
        sprite.addPart(0, 3, 1, 0);
        sprite.addPart(0, 0, 2, 0);
        sprite.addPart(0, 0, 3, 0);
        sprite.addPart(0, 0, 4, 0);
        sprite.addPart(0, 0, 5, 0);
        sprite.setFrame(0, new short[]{0, 1});
        sprite.addFrame(new short[]{2, 3});
        sprite.addFrame(new short[]{4, 5});
        // Animations 2 to 4 all use parts 4 and 5.
        sprite.addFrame(new short[]{4, 5});
        sprite.addFrame(new short[]{4, 5});
        sprite.setBox(0, 3, 0, 0, 27, 16);
        sprite.addBoxFromPart(0, 0);
        sprite.addBoxFromPart(0, 0);
        return sprite;
    }
}
