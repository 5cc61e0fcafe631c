package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Scene, Runnable {

    private static Font font;
    public static int stableTick;
    public SoundMenuCanvas level;
    public static int timer;
    public static short progress;
    public int flash;
    private int offX;
    private int offY;
    public String[] hints;
    public boolean ready;
    private int messageKind;
    private ImageBank sprite;
    private ImageBank wallHit;
    private ImageBank tendril;
    private int messageX;
    private int messageY;
    private int messageFrame;
    private int wipeStep;
    private int wipeRadius;
    private boolean fadeVisible;
    public static byte phase;
    private int fadeProgress;
    private ImageBank fade;
    private int fadeFrame;
    private int fadeX;
    private int fadeY;
    public int gravity;
    public int walkSpeed;
    public int moveSpeed;
    public int fallSpeed;
    public int maxFallSpeed;
    private static final byte[][] ENEMY_POSES;
    private Stage map;
    private ScrollBuffer[] view;
    private Sprite2[] actors;
    private Sprite2[] auxActors2;
    private Sprite2[] auxActors3;
    public int extraMove;
    public int viewWidth;
    public int viewHeight;
    private static int[] objectData;
    private static int playerIndex;
    public static int stageToLoad;
    public int coinTarget;
    public int coinCount;
    public int attempts;
    public int retryTimer;
    public static int[] animOffset;
    private boolean hasShip;
    public static final String[] HELP_TEXT;

    private static final byte PLAYER_STATE_HOLD = 8;
    private static final byte PLAYER_STATE_THROW = 9;

    private void updateWalker(int index) {
        if (!actors[index].locked) {

            // While inactive, the walker is rebuilt from its stored spawn data only when its spawn
            // point is outside the view band. That band extends 50 pixels past the top and left
            // edges.
            if (actors[index].auxC[1] < view[0].scrollY - 50
                    || actors[index].auxC[0] < view[0].scrollX - 50 || actors[index].auxC[0] > view[0].scrollX + viewWidth
                    || actors[index].auxC[1] > view[0].scrollY + viewHeight) {
                initActor(actors[index], actors[index].auxC[0], actors[index].auxC[1], actors[index].auxC[2], actors[index].auxC[3]);
            }
            return;
        }
        // Patrols between auxC[0] and auxC[2]. Orientation 2 walks left, and transform(2) flips it
        // at either end.
        if (actors[index].posX > actors[index].auxC[2]) {
            if (actors[index].orientation == 0) {
                actors[index].transform((byte) 2);
            }
        } else if (actors[index].posX < actors[index].auxC[0] && actors[index].orientation == 2) {
            actors[index].transform((byte) 2);
        }
        actors[index].cycleFrame();
        map.tryMove(index, 0, actors[index].orientation == 2 ? -walkSpeed : walkSpeed, 0);

        // Touching the player puts the player in the hold state, facing the walker, unless the
        // player is already in state 8 or 3. The walker then turns back.
        if (map.collidesWith(playerIndex, 1, index, 0, -1)
                && actors[playerIndex].auxA[0] != 8 && actors[playerIndex].auxA[0] != 3) {
            if (actors[index].posX - actors[playerIndex].posX > 0) {
                if (actors[playerIndex].orientation == 2) {
                    actors[playerIndex].transform((byte) 2);
                }
            } else if (actors[playerIndex].orientation == 0) {
                actors[playerIndex].transform((byte) 2);
            }
            setPlayerState(8);

            actors[index].transform((byte) 2);
        }
        // While the player is in state 3, overlapping box 0 stuns the walker (state 2). This is
        // skipped if the player's auxC[0] is already 2.
        if (map.collidesWith(playerIndex, 0, index, 0, -1) && !(actors[index].auxA[0] == 2)
                && actors[playerIndex].auxC[0] != 2 && actors[playerIndex].auxA[0] == 3) {
            actors[index].auxA[0] = 2;
            actors[index].setFramePosition(actors[index].auxA[0], 0);
        }

        for (int i = 0; i < auxActors2.length; i++) {
            // A hit from a projectile stuns the walker and starts the projectile's frame set 2.
            if (auxActors2[i].visible && actors[index].auxA[0] != 2
                    && Sprite2.collidesMasked(actors[index], 0, auxActors2[i], 0)) {
                auxActors2[i].frozen = false;
                auxActors2[i].looping = false;
                auxActors2[i].setFramePosition(2, 0);
                auxActors2[i].auxA[1] = 2;
                actors[index].auxA[0] = 2;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
            }
        }
        if (auxActors3[0].visible && actors[index].auxA[0] != 2
                && Sprite2.collidesMasked(actors[index], 0, auxActors3[0], 0)) {
            auxActors3[0].frozen = false;
            auxActors3[0].looping = false;
            auxActors3[0].setFramePosition(2, 0);
            auxActors3[0].auxA[1] = 2;
            actors[index].auxA[0] = 2;
            actors[index].setFramePosition(actors[index].auxA[0], 0);
        }
        switch (actors[index].auxA[0]) {
            case 2:
                // After ten knock-backs the walker changes to state 3 and sets ready.
                if (actors[index].auxA[1] > 9) {
                    actors[index].auxA[2] = 0;
                    actors[index].frozen = false;
                    actors[index].looping = false;
                    actors[index].auxA[0] = 3;
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    ready = true;
                    return;
                }
                // While the player is in frame set 3, the stunned walker is dragged toward the
                // player at half walk speed. At frame 5 it is removed, and the player's auxC[0] is
                // marked 2.
                if (actors[playerIndex].frameSet == 3) {
                    map.tryMove(index, 0, actors[playerIndex].posX - actors[index].posX > 0 ? walkSpeed >> 1
                            : -(walkSpeed >> 1), 0);
                    if (actors[playerIndex].frameIndex == 5) {
                        actors[playerIndex].auxC[0] = 2;
                        actors[index].frozen = false;
                        actors[index].looping = false;
                        actors[index].locked = false;
                        actors[index].visible = false;
                        return;
                    }
                    break;
                }
                ready = false;

                actors[index].auxA[1]++;
                actors[index].frozen = false;
                actors[index].looping = false;
                // Knocks the walker 20 pixels away from the player and 20 pixels up.
                actors[index].moveBy(actors[playerIndex].posX - actors[index].posX > 0 ? -20 : 20, -20);
                return;
            case 3:
                if (actors[index].auxA[1] > 0) {
                    actors[index].visible = false;
                    actors[index].locked = false;
                }
                break;
            default:
                break;
        }
    }

    private Sprite2 createAnimatedSprite() {
        ImageBank imageBank = new ImageBank(null, 4);
        for (int i = 0; i < imageBank.capacity; i++) {
            // Loads /f000.png to /f003.png. The name only has room for one digit, so this holds
            // for capacity below 10.
            imageBank.addImage(canvas.loadImage2(new StringBuffer("/f00").append(i).append(".png").toString()));
            imageBank.addDefaultFrame();
        }
        Sprite2 spr = new Sprite2(imageBank, 21, imageBank.capacity, 4);
        for (int i = 0; i < imageBank.capacity; i++) {
            spr.addPart(0, 0, i, 0);
        }
        spr.setFrame(0, new short[1]);
        spr.addFrame(new short[] { 0, 1, 2, 3 });
        spr.setBox(0, 3, 0, 0, 32, 34);
        spr.addBox(3, 0, 0, 32, 32);
        spr.addBox(3, 0, 31, 16, 1);
        spr.addBox(3, 0, 32, 16, 1);
        return spr;
    }

    private Sprite2 createRockSprite() {
        ImageBank ib = new ImageBank(GameUtil.loadImageFromPack("/test.pak", "rock.png"), 4);
        ib.addDefaultFrame();
        ib.addImage(GameUtil.loadImageFromPack("/test.pak", "rockes.png"));
        // The three rock frames sit side by side in rockes.png: 0+24 = 24, and 24+23 = 47.
        ib.addFrame(0, 0, 24, 23);
        ib.addFrame(24, 0, 23, 23);
        ib.addFrame(47, 0, 21, 23);
        Sprite2 s = new Sprite2(ib, 21, ib.capacity, 4);
        for (int i = 0; i < ib.capacity; i++) {
            s.addPart(0, 0, i, 0);
        }
        s.setFrame(0, new short[1]);
        s.addFrame(new short[] { 0, 1, 2, 3 });
        s.setBox(0, 3, 0, 0, 16, 16);
        s.addBox(3, 0, 0, 16, 16);
        // One-pixel strips on the sprite's last row (15) and on the row just below it (16).
        s.addBox(3, 0, 15, 16, 1);
        s.addBox(3, 0, 16, 16, 1);
        return s;
    }

    private void updateCycler(int index) {
        // Touching the player's box 1 removes the actor at once.
        if (map.collidesWith(playerIndex, 1, index, 1, -1)) {
            actors[index].visible = false;
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].looping = false;
            return;
        }
        for (int i = 0; i < auxActors2.length; i++) {
            if (auxActors2[i].visible && actors[index].auxA[0] == 0
                    && Sprite2.collidesMasked(actors[index], 0, auxActors2[i], 0)) {
                auxActors2[i].frozen = false;
                auxActors2[i].looping = false;
                auxActors2[i].setFramePosition(2, 0);
                auxActors2[i].auxA[1] = 2;
                actors[index].auxA[0] = 1;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
            }
        }
        // The second projectile only counts while it is looping.
        if (auxActors3[0].visible && actors[index].auxA[0] == 0 && auxActors3[0].looping
                && Sprite2.collidesMasked(actors[index], 0, auxActors3[0], 0)) {
            auxActors3[0].frozen = false;
            auxActors3[0].looping = false;
            auxActors3[0].setFramePosition(2, 0);
            auxActors3[0].auxA[1] = 2;
            actors[index].auxA[0] = 1;
            actors[index].setFramePosition(actors[index].auxA[0], 0);
        }
        if (hasShip) {
            if (!actors[index].locked) {
                actors[index].auxB[0]++;
                if (actors[index].auxB[0] > 0) {
                    // Counts 1 to 15 blink the actor at its spawn point in state 0. Count 16 makes
                    // it solid and resets the counter.
                    if (actors[index].auxB[0] < 16) {
                        actors[index].visible = !actors[index].visible;
                        actors[index].setPosition(actors[index].auxC[0], actors[index].auxC[1]);
                        actors[index].auxA[0] = 0;
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                    }
                    if (actors[index].auxB[0] == 16) {
                        actors[index].locked = true;
                        actors[index].frozen = true;
                        actors[index].looping = true;
                        actors[index].visible = true;
                        actors[index].auxB[0] = 0;
                    }
                }
            } else if (!map.tryMove(index, 0, 0, actors[index].auxK / 256) || !actors[index].looping) {
                if (actors[index].auxK < maxFallSpeed) {
                    actors[index].auxK += gravity;
                }
            } else {
                // Landing on the player puts the player in the hold state unless the player is
                // already in state 8.
                if (map.collidesWith(playerIndex, 1, index, 3, -1) && actors[playerIndex].auxA[0] != 8) {
                    setPlayerState(8);
                }
                actors[index].auxK = 0;
                actors[index].auxA[0] = 1;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
                actors[index].looping = false;
            }
        }
        // After the one-shot state 1 animation, the actor is hidden until the respawn delay runs
        // out.
        if (actors[index].auxA[0] == 1 && actors[index].advanceFrame()) {
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].visible = false;
            // Starts the respawn counter at -19..0 when nextRandom is non-negative, which gives a
            // random pause before the blinking starts again.
            actors[index].auxB[0] = -GameUtil.nextRandom() % 20;
        }
    }

    private Sprite2 createDoorSprite() {
        ImageBank ib = new ImageBank(canvas.loadImage2("/passdoor.png"), 4);
        ib.addFrame(0, 0, 38, 47);
        ib.addFrame(40, 21, 20, 20);
        ib.addFrame(40, 0, 20, 20);
        ib.addFrame(61, 0, 20, 19);
        Sprite2 s = new Sprite2(ib, 10, 7, 5);
        // Each pair of parts shares the door body at (0, 8) and adds one 20-pixel overlay at (9,
        // 25).
        s.addPart(0, 8, 0, 0);
        s.addPart(9, 25, 1, 0);
        s.setPartFrames(0, new short[] { 0, 1 });
        s.addPart(0, 8, 0, 0);
        s.addPart(9, 25, 2, 0);
        s.setPartFrames(1, new short[] { 2, 3 });
        s.addPart(0, 8, 0, 0);
        s.addPart(9, 25, 3, 0);
        s.setPartFrames(2, new short[] { 4, 5 });
        s.addPart(0, 8, 0, 0);
        s.setPartFrames(3, new short[] { 6 });
        s.setFrame(0, new short[] { 0, 1, 2, 3 });
        s.setBox(0, 3, 6, 16, 27, 32);
        return s;
    }

    private void updateTimedSprite(int index) {
        // Active only while coinCount equals coinTarget exactly. For its first 16 updates it
        // blinks and keeps the camera centred on itself.
        if (coinCount == coinTarget) {
            actors[index].auxA[0]++;
            if (actors[index].auxA[0] < 17) {
                map.moveToPosition(0, 0, actors[index].getScreenX() - (view[0].viewWidth >> 1),
                        actors[index].getScreenY() - (view[0].viewHeight >> 1));
                actors[index].visible = !actors[index].visible;
            } else {
                actors[index].visible = true;
            }
            actors[index].cycleFrame();
            if (map.collidesWith(playerIndex, 1, index, 0, -1)) {
                showMessage(1, actors[index].posX + 14, actors[index].posY + 20);
                // The player's next state is looked up in ENEMY_POSES by the player's auxA[2].
                setPlayerState(ENEMY_POSES[actors[playerIndex].auxA[2]][0]);
                onKey(3);
            }
        } else {
            actors[index].visible = false;
        }
    }

    private Sprite2 createStoneSprite() {
        ImageBank ib = new ImageBank(canvas.loadImage2("/stone.png"), 1);
        ib.addDefaultFrame();
        Sprite2 tmp;
        (tmp = new Sprite2(ib, 11, ib.capacity, 4)).addPart(0, 0, 0, 0);
        tmp.setFrame(0, new short[1]);
        tmp.setBox(0, 4, 2, 1, 28, 27);
        tmp.addBox(3, 2, 1, 28, 25);
        tmp.addBox(3, 2, 25, 28, 1);
        tmp.addBox(3, 2, 26, 28, 1);
        tmp.auxA = new int[1];
        return tmp;
    }

    private void updateFloater(int index) {
        // The distance is measured from the left edge of the view, not its centre.
        if (Math.abs(actors[index].posX - view[0].scrollX) > viewWidth) {
            return;
        }
        if (map.collidesWith(playerIndex, 0, index, 1, -1) && actors[playerIndex].frameSet == 3) {
            map.tryMove(index, 0, actors[playerIndex].posX - actors[index].posX > 0 ? walkSpeed >> 1
                    : -(walkSpeed >> 1), 0);
        }

        // A blocked vertical move cancels the fall speed. Gravity builds only while nothing is
        // below the floater.
        if (map.tryMove(index, 0, 0, actors[index].auxK / 256)) {
            actors[index].auxK = 0;
        }
        if (!map.isBlocked(index, 3, 2, 2, 0, -1) && actors[index].auxK < maxFallSpeed) {
            actors[index].auxK += gravity;
        }
    }

    private Sprite2 createPlatformSprite() {
        ImageBank ib = new ImageBank(canvas.loadImage2("/2.png"), 2);
        ib.addDefaultFrame();
        ib.addImage(canvas.loadImage2("/3.png"));
        ib.addDefaultFrame();
        Sprite2 tmp;
        (tmp = new Sprite2(ib, 20, ib.capacity, 4)).addPart(0, 0, 0, 0);
        tmp.addPart(0, 0, 1, 0);
        tmp.setFrame(0, new short[] { 0, 1 });
        tmp.setBox(0, 3, 2, 2, 15, 15);
        tmp.auxA = new int[1];
        return tmp;
    }

    private Sprite2 createGoalSprite() {
        ImageBank ib = new ImageBank(canvas.loadImage2("/2.png"), 2);
        ib.addDefaultFrame();
        ib.addImage(canvas.loadImage2("/3.png"));
        ib.addDefaultFrame();
        // Built exactly like createPlatformSprite.
        Sprite2 tmp;
        (tmp = new Sprite2(ib, 20, ib.capacity, 4)).addPart(0, 0, 0, 0);
        tmp.addPart(0, 0, 1, 0);
        tmp.setFrame(0, new short[] { 0, 1 });
        tmp.setBox(0, 3, 2, 2, 15, 15);
        tmp.auxA = new int[1];
        return tmp;
    }

    private void updateSliding(int index) {
        // Pushed at full walk speed, compared with half speed for floaters and stunned walkers.
        if (map.collidesWith(playerIndex, 0, index, 1, -1) && actors[playerIndex].frameSet == 3) {
            map.tryMove(index, 0, actors[playerIndex].posX - actors[index].posX > 0 ? walkSpeed : -walkSpeed, 0);
        }
        if (map.collidesWith(playerIndex, 1, index, 0, -1)) {
            // Each touch by the player's box 1 counts one coin toward coinTarget.
            coinCount++;
            actors[index].visible = false;
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].looping = false;
        }
        actors[index].cycleFrame();
    }

    public final void updateSprites() {
        // Nothing is updated until objectData is set. Types not listed in the switch are never
        // updated here.
        if (objectData == null) {
            return;
        }
        for (int i = 0; i < actors.length; i++) {
            switch (actors[i].type) {
                case 1:
                    updateBounce(i);
                    break;
                case 2:
                    updateWalker(i);
                    break;
                case 3:
                    updateSpawner(i);
                    break;
                case 4:
                    updateGroundState(i);
                    break;
                case 5:
                    updateGroundState(i);
                    break;
                case 10:
                    updateTimedSprite(i);
                    break;
                case 11:
                    updateFloater(i);
                    break;
                case 13:
                    updateSwitch(i);
                    break;
                case 14:
                    updateState(i);
                    break;
                case 15:
                    updateSprite(i);
                    break;
                case 20:
                    updateSliding(i);
                    break;
                case 21:
                    updateCycler(i);
                    break;
                case 30:
                    updateGroundState(i);
                    break;
                case 31:
                    updateGroundState(i);
                    break;
                case 33:
                    updateGroundState(i);
                    break;
                case 34:
                    updateGroundState(i);
                    break;
                case 35:
                    updateGroundState(i);
                    break;
                case 36:
                    updateGroundState(i);
                    break;
                case 41:
                    updateIdleState(i);
                    break;
                case 42:
                    updateIdleState(i);
                    break;
                case 43:
                    updateIdleState(i);
                    break;
                case 44:
                    updateIdleState(i);
                    break;
                case 45:
                    updateIdleState(i);
                    break;
                case 46:
                    updateIdleState(i);
                    break;
                case 47:
                    updateIdleState(i);
                    break;
                case 48:
                    updateIdleState(i);
                    break;
            }
        }
    }

    private void setPlayerState(int state) {
        actors[playerIndex].auxA[0] = state;
        actors[playerIndex].setFramePosition(actors[playerIndex].auxA[0], 0);
        switch (actors[playerIndex].auxA[0]) {
            case PLAYER_STATE_HOLD:
                actors[playerIndex].auxA[1] = 5;
                if (actors[playerIndex].auxA[3] >= 7) {
                    // An eighth hold (auxA[3] already at 7) becomes a throw. The nested call
                    // leaves auxA[0] at 9, so the applyPlayerState at the end runs for state 9
                    // again, and auxA[1] = 6 overrides anything the nested call set.
                    setPlayerState(9);
                    actors[playerIndex].auxA[1] = 6;
                    canvas.clearKeys();
                } else {
                    actors[playerIndex].auxA[3]++;
                }
                actors[playerIndex].auxC[0] = 0;
                break;
            case PLAYER_STATE_THROW:
                // Negative auxK sends the player upward. Each throw costs one attempt, and held
                // keys are dropped so they don't act on the new state.
                actors[playerIndex].auxK = -fallSpeed;
                actors[playerIndex].frozen = false;
                actors[playerIndex].looping = false;
                attempts--;
                canvas.clearKeys();
                break;
            case 10:
                actors[playerIndex].auxC[0] = 1;
                break;
            default:
                /* no-op */
        }
        applyPlayerState(actors[playerIndex].auxA[0]);
    }

    private static final int MESSAGE_BENCH  = 2;
    private static final int MESSAGE_ROPE   = 3;

    private void paintFade(Graphics graphics) {
        int w;
        int h;
        int y;
        // The curtain top y starts at h when fadeProgress is 0 and moves up by 2h over the phase,
        // so it has passed the top of the screen halfway through. For example, with h = 208,
        // fadeProgress 26214 gives y = 208 - 26214*416/52428 = 0.
        if (fadeProgress < 52428) {
            w = canvas.canvasWidth;
            y = (h = canvas.canvasHeight) - fadeProgress * h * 2 / 52428;

            int stripeH;
            int bottom;
            stripeH = h / 16;
            // bands darken downwards; the top one also covers everything above it
            for (int k = 15; k >= 0; k--) {
                if ((bottom = y + stripeH) >= 0) {
                    if (k == 15) {
                        graphics.setColor(7895220);
                        graphics.fillRect(0, 0, w, bottom);
                    } else {
                        // Each band is darker than the one above it; k = 14 gives red 112, green
                        // 112, blue 168, and k = 0 is black.
                        graphics.setColor(8 * k << 16 | 8 * k << 8 | 12 * k);
                        graphics.fillRect(0, y, w, stripeH);
                    }
                }
                y = bottom;
                if (bottom >= h) {
                    break;
                }
            }
            if (y < h) {
                graphics.setColor(0);
                graphics.fillRect(0, y, w, h - y);
            }
            // The icon drifts down one pixel every two frames and cycles through frames 0 to 2.
            fadeX = 40;
            fadeY = 10 + (canvas.frameCount >> 1);
            fadeFrame = (canvas.frameCount >> 1) % 3;

        } else {
            // A new frame is taken every (10 - fadeFrame) frames, so the interval shrinks from 10
            // to 3 and the divisor is never zero. fadeFrame stops at 7.
            if (canvas.frameCount % (10 - fadeFrame) == 0) {
                fadeFrame = fadeFrame >= 7 ? 7 : fadeFrame + 1;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, canvas.canvasWidth, canvas.canvasHeight);
            // Each call closes 1/20 of the gap to the player's screen position. Integer division
            // leaves it short by up to 19 pixels.
            fadeX += (actors[playerIndex].posX - view[0].scrollX - fadeX) / 20;
            fadeY += (actors[playerIndex].posY - view[0].scrollY - fadeY)
                    / 20;
        }
        fade.drawFrame(graphics, fadeFrame, fadeX, fadeY);
        // The step grows with frameCount, so the same number of calls advances the fade faster
        // later on.
        fadeProgress += 65536 * canvas.frameCount / 3000;
    }

    private void paintVignette(Graphics graphics) {
        if (!fadeVisible) {
            return;
        }
        graphics.setColor(0);
        // The four black rectangles leave a square of half-size 16*wipeRadius clear around the
        // player's screen position.
        graphics.fillRect(0, 0, actors[playerIndex].posX - view[0].scrollX - 16 * wipeRadius, canvas.canvasHeight);
        graphics.fillRect(0, 0, canvas.canvasWidth, actors[playerIndex].posY - view[0].scrollY - 16 * wipeRadius);
        graphics.fillRect(actors[playerIndex].posX - view[0].scrollX + 16 * wipeRadius, 0,
                canvas.canvasWidth - actors[playerIndex].posX + view[0].scrollX - 16 * wipeRadius, canvas.canvasHeight);
        graphics.fillRect(0, actors[playerIndex].posY - view[0].scrollY + 16 * wipeRadius, canvas.canvasWidth, canvas.canvasHeight
                - actors[playerIndex].posY + view[0].scrollY + 16 * wipeRadius);
        // The test comes after drawing, so the frame where the radius has gone out of range is
        // still drawn once before the wipe stops.
        if (wipeRadius < 0 || wipeRadius > canvas.canvasHeight / 16) {
            wipeStep = 0;
            fadeVisible = false;
            return;
        }
        wipeRadius += wipeStep;
    }

    private void startWipe(int direction) {
        wipeStep = direction;
        fadeVisible = true;
        if (direction == 1) {
            wipeRadius = 0;
        }
        if (direction == -1) {
            // A closing wipe starts one step inside the largest radius. With canvasHeight 208 that
            // is radius 12, a half-size of 192 pixels. Any other direction value keeps the current
            // radius.
            wipeRadius = canvas.canvasHeight / 16 - 1;
        }
    }

    private void paintMessage(Graphics graphics) {
        switch (messageKind) {
            case 1:
                // Draws one frame per paint. The paint after the last frame draws nothing and
                // clears the message.
                if (messageFrame < sprite.capacity) {
                    sprite.drawFrame(graphics, messageFrame, messageX, messageY);
                    messageFrame++;
                } else {
                    messageFrame = 0;
                    messageKind = 0;
                }
                break;
            case MESSAGE_BENCH:
                if (messageFrame < wallHit.capacity) {
                    wallHit.drawFrame(graphics, messageFrame, messageX, messageY);
                    messageFrame++;
                } else {
                    messageFrame = 0;
                    messageKind = 0;
                }
                break;
            case MESSAGE_ROPE:
                if (messageFrame < tendril.capacity) {
                    tendril.drawFrame(graphics, messageFrame, messageX, messageY);
                    messageFrame++;
                } else {
                    messageFrame = 0;
                    messageKind = 0;
                }
                break;
        }

    }

    private void showMessage(int kind, int x, int y) {
        // Converts world coordinates to screen coordinates and lifts the message 5 pixels.
        messageX = x - view[0].scrollX;
        messageY = y - view[0].scrollY + view[0].viewY - 5;
        messageKind = kind;
    }

}
