package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas that runs the player, switch, pickup and projectile logic on the Sprite2 arrays. Actor
 * state lives in each actor's aux arrays: auxA[0] is the animation, auxA[1] the movement state,
 * auxA[2] the animFrames row, and auxK the vertical speed in 1/256 pixel, positive downwards.
 */
public final class GameCanvas extends Canvas implements Tickable, Runnable {

    public static int tickCount;
    public Stage level;
    public static int timer;
    public static short dialogStage;
    public int focusIndex;
    public String[] labels;
    public boolean ready;
    private FrameSheet ballAnim;
    private FrameSheet buttonRight;
    private FrameSheet buttonFire;
    private Image backdrop;
    private Image imageLogo;
    public static byte phase;
    public int frameCount;
    public int hiScore;
    public int jumpSpeed;
    public int maxFallSpeed;
    /**
     * Rows are picked by auxA[2]. Column 0 is used on key release, column 1 while moving sideways,
     * column 2 for the 262176 action and column 3 when airborne.
     */
    private static final byte[][] animFrames;
    private TileMap world;
    private Viewport[] enemies;
    private Sprite2[] actors;
    private Sprite2[] auxActors2;
    public int columns;
    public int viewWidth;
    public int animTimer;
    private static int playerIndex;
    private boolean debugMode;
    /**
     * updateActor uses this as the right edge for the player's x position.
     */
    private int baseY;
    /**
     * updateActor uses this as the bottom edge; a player below it falls out of the level.
     */
    private int fadeStep;
    public int attempts;

    /**
     * Runs one frame for the actor at index: first the input reaction per movement state, then the
     * animation per auxA[0], then gravity. The animation cases for 2, 6, 8, 9 and 10 return early
     * and skip the shared gravity and clamping at the end.
     */
    private void updateActor(int index) {
        // the player dropped below the bottom of the level
        if (actors[playerIndex].auxA[1] != 6
                && actors[playerIndex].posY > fadeStep - actors[playerIndex].firstHeight) {
            // Checking auxA[1] != 6 makes this fire only once per fall. Clearing the keys stops a
            // press from carrying into the death animation.
            setPlayerState(9);
            actors[playerIndex].auxA[1] = 6;
            AssetLoader.clearKeys();
            return;
        }
        if (world.hitsTile(index, 1, 0, 3)) {
            onKey(3);
            return;
        }
        switch (actors[index].auxA[1]) {
            case 1: {   // grounded
                // Checks run in priority order and each one breaks. An actor holding a horizontal
                // key and this mask together takes the action and does not move.
                if ((AssetLoader.testJustPressed(262176)
                        || AssetLoader.testHeld(262176)) && ready) {
                    setPlayerState(animFrames[actors[index].auxA[2]][2]);
                    actors[index].auxA[1] = 2;
                    // Dropping the held state makes a held key trigger the action only once, not
                    // again on the next frame.
                    AssetLoader.clearHeldKeys(262176);
                    break;
                }
                // Any activity on this mask blocks all the lower-priority movement for the frame.
                if (AssetLoader.testHeld(8448)
                        || AssetLoader.testJustPressed(8448)
                        || AssetLoader.testJustReleased(8448)) {
                    break;
                }
                if (AssetLoader.testJustPressed(4100)
                        || AssetLoader.testHeld(4100)) {
                    if (actors[index].auxA[2] == 1) {
                        // Speeds are in 1/256 pixel. For example, jumpSpeed 1024 gives -768, which
                        // is 3 pixels upwards per frame through tryMove(..., auxK / 256).
                        actors[index].auxK = -jumpSpeed * 3 / 4;
                        break;
                    }
                    actors[index].auxA[0] = 11;
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                if (AssetLoader.testHeld(10)) {
                    actors[index].auxK = actors[index].auxA[2] == 1 ? -jumpSpeed * 3 / 4 : -jumpSpeed;
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][3];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                if (AssetLoader.testJustPressed(32840)) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                if (AssetLoader.testHeld(32840)) {
                    if (actors[index].auxA[0] != animFrames[actors[index].auxA[2]][1]) {
                        actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                    }
                    world.tryMove(index, 0, hiScore, 0);
                    if (actors[index].orientation == 2) {
                        actors[index].transform((byte) 2);
                        // Flipping mirrors the sprite around a different anchor. Shifting x by 20
                        // keeps the drawn body in the same place. The left turn below shifts by
                        // +20 for the same reason.
                        actors[index].setPosition(actors[index].posX - 20, actors[index].posY);
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                    }
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                    break;
                }
                if (AssetLoader.testJustReleased(32840)) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                if (AssetLoader.testJustPressed(16402)) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                if (AssetLoader.testHeld(16402)) {
                    world.tryMove(index, 0, -hiScore, 0);
                    if (actors[index].auxA[0] != animFrames[actors[index].auxA[2]][1]) {
                        actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                    }
                    if (actors[index].orientation == 0) {
                        actors[index].setPosition(actors[index].posX + 20, actors[index].posY);
                        actors[index].transform((byte) 2);
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                    }
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                    break;
                }
                if (AssetLoader.testJustReleased(16402)) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                }
                break;
            }
            case 2: {
                if (actors[index].auxA[0] == 4) {
                    actors[index].auxA[1] = 1;
                }
                if (debugMode) {
                    // In debugMode the actor keeps drifting in its facing direction during the
                    // action: left when orientation is 2.
                    world.tryMove(index, 0, actors[index].orientation == 2 ? -hiScore : hiScore, 0);
                }
                break;
            }
            case 3: {   // in air
                if (AssetLoader.testJustPressed(4100)
                        || AssetLoader.testHeld(4100)) {
                    if (actors[index].auxA[2] != 1) {
                        actors[index].auxA[0] = 10;
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                        actors[index].auxA[1] = 4;
                        // auxC[0] = 1 marks this fall so that animation 7 can spawn its effect.
                        actors[index].auxC[0] = 1;
                    }
                    break;
                }
                if (AssetLoader.testJustPressed(32840)) {
                    break;
                }
                if (AssetLoader.testHeld(32840)) {
                    world.tryMove(index, 0, hiScore, 0);
                    if (actors[index].orientation == 2) {
                        actors[index].transform((byte) 2);
                        actors[index].setPosition(actors[index].posX - 20, actors[index].posY);
                    }
                } else {
                    if (AssetLoader.testJustReleased(32840)) {
                        break;
                    }
                    if (AssetLoader.testJustPressed(16402)) {
                        break;
                    }
                    if (AssetLoader.testHeld(16402)) {
                        world.tryMove(index, 0, -hiScore, 0);
                        if (actors[index].orientation == 0) {
                            actors[index].transform((byte) 2);
                            actors[index].setPosition(actors[index].posX + 20, actors[index].posY);
                        }
                    }
                }
                break;
            }
            case 4: {   // falling
                // Gravity is added only while below the cap, so auxK can pass maxFallSpeed by up
                // to one step of frameCount / 3.
                if (actors[index].auxK < maxFallSpeed) {
                    actors[index].auxK += frameCount / 3;
                }
                if (AssetLoader.testJustPressed(262176)
                        || AssetLoader.testHeld(262176)) {
                    actors[index].auxA[2] = 1;
                    setPlayerState(animFrames[actors[index].auxA[2]][2]);
                    actors[index].auxA[1] = 2;
                } else {
                    if (AssetLoader.testHeld(4100)
                            || AssetLoader.testHeld(10)) {
                        // Holding either up mask lifts the actor by hiScore + 1 and cancels its
                        // vertical speed.
                        world.tryMove(index, 0, 0, -hiScore - 1);
                        actors[index].auxK = 0;
                    }
                }
                if (AssetLoader.testHeld(32840)) {
                    // Sideways speed in this state is one pixel less than on the ground.
                    world.tryMove(index, 0, hiScore - 1, 0);
                    if (actors[index].orientation == 2) {
                        actors[index].transform((byte) 2);
                        actors[index].setPosition(actors[index].posX - 20, actors[index].posY);
                    }
                } else if (!AssetLoader.testJustPressed(32840)
                        && !AssetLoader.testJustReleased(32840)
                        && AssetLoader.testHeld(16402)) {
                    world.tryMove(index, 0, -hiScore + 1, 0);
                    if (actors[index].orientation == 0) {
                        actors[index].transform((byte) 2);
                        actors[index].setPosition(actors[index].posX + 20, actors[index].posY);
                    }
                }
                // The move at the end of updateActor also applies auxK, so in this state the
                // vertical speed moves the actor twice per frame unless this move returns true and
                // zeroes it.
                if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
                    actors[index].auxK = 0;
                }
                break;
            }
            case 5: {
                // Toggling every frame makes the actor blink.
                actors[index].visible = !actors[index].visible;
                break;
            }
            default: {
                break;
            }
        }
        switch (actors[index].auxA[0]) {
            case 0: {
                actors[index].cycleFrame();
                break;
            }
            case 1: {
                actors[index].cycleFrame();
                break;
            }
            case 5: {
                actors[index].cycleFrame();
                break;
            }
            case 2: {
                // On ground with the landing animation still past frame 0: it plays to the end,
                // then the row resumes with the moving frame (column 1) if a horizontal key is
                // held, else column 0.
                if (world.isBlocked(index, 3, 1, -1, 0, -1)
                        && actors[index].frameIndex > 0) {
                    if (actors[index].advanceFrame()) {
                        // 49242 is 32840 | 16402; the two masks share no bits, so either
                        // horizontal mask counts.
                        if (AssetLoader.testHeld(49242)) {
                            actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                        } else {
                            actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                        }
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                        actors[index].auxA[1] = 1;
                    }
                    showMessage(3, (actors[index].posX - 11), (actors[index].posY + 32));
                    return;
                }
                // In the air the frame follows the sign of auxK: frame 1 while descending, frame 0
                // while rising or still.
                if (actors[index].auxK > 0) {
                    if (actors[index].frameIndex < 1) {
                        actors[index].cycleFrame();
                        break;
                    }
                    actors[index].setFramePosition(actors[index].auxA[0], 1);
                    break;
                }
                if (actors[index].auxK < 0) {
                    if (actors[index].frameIndex < 0) {
                        actors[index].cycleFrame();
                        break;
                    }
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                actors[index].setFramePosition(actors[index].auxA[0], 0);
                break;
            }
            case 6: {
                if (world.isBlocked(index, 3, 1, -1, 0, -1)
                        && actors[index].frameIndex > 0) {
                    if (actors[index].advanceFrame()) {
                        if (AssetLoader.testHeld(49242)) {
                            actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                        } else {
                            actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                        }
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                        actors[index].auxA[1] = 1;
                    }
                    return;
                }
                // This animation has three airborne frames: 2 descending, 0 rising, 1 at the peak.
                if (actors[index].auxK > 0) {
                    actors[index].setFramePosition(actors[index].auxA[0], 2);
                    break;
                }
                if (actors[index].auxK < 0) {
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                actors[index].setFramePosition(actors[index].auxA[0], 1);
                break;
            }
            case 3: {
                if (actors[index].advanceFrame()) {
                    // A non-zero auxC[0] switches the actor to row 1 before the row's column 0
                    // animation is chosen.
                    if (actors[index].auxC[0] != 0) {
                        actors[index].auxA[2] = 1;
                    }
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    actors[index].auxA[1] = 1;
                }
                break;
            }
            case 4: {
                if (actors[index].advanceFrame()) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    actors[index].auxA[1] = 1;
                }
                break;
            }
            case 7: {
                if (actors[index].advanceFrame()) {
                    actors[index].auxA[2] = 0;
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    actors[index].auxA[1] = 1;
                    // Only auxC[0] == 2 triggers the end effect. auxC[0] is cleared in every case
                    // so the next fall starts unmarked.
                    if (actors[index].auxC[0] == 2) {
                        startEffect(1, actors[index].posX, actors[index].posY);
                    }
                    actors[index].auxC[0] = 0;
                    break;
                }
                // This runs on every frame that stays on frame 1, so spawnEffect can fire more
                // than once per play.
                if (actors[index].frameIndex == 1 && actors[index].auxC[0] == 1) {
                    spawnEffect(actors[index].posX, actors[index].posY);
                }
                break;
            }
            case 8: {
                // Pushes the actor against its facing at half speed. For example, hiScore 6 gives
                // 3 pixels per frame. orientation 2 moves right.
                world.tryMove(index, 0, actors[index].orientation == 2 ? hiScore >> 1 : -(hiScore >> 1), 0);
                // auxB[0] counts frames: the knockback lasts nine calls, 0 through 8, then control
                // returns in state 1.
                if (actors[index].auxB[0] > 7) {
                    actors[index].auxA[2] = 0;
                    setPlayerState(animFrames[actors[index].auxA[2]][0]);
                    actors[index].auxA[1] = 1;
                    actors[index].looping = true;
                    actors[index].visible = true;
                    actors[index].auxB[0] = 0;
                } else {
                    actors[index].auxB[0]++;
                }
                if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
                    actors[index].auxK = 0;
                    PakLoader.logNewLine();
                    return;
                }
                // This animation applies its own gravity and returns, so the shared gravity below
                // is not added as well.
                actors[index].auxK += frameCount;
                return;
            }
            case 9: {
                actors[index].advanceFrame();
                world.tryMove(index, 0, 0, actors[index].auxK / 256);
                if (actors[index].auxK < maxFallSpeed) {
                    // Falls at double gravity until it passes the bottom edge.
                    actors[index].auxK += 2 * frameCount;
                }
                if (actors[ GameCanvas.playerIndex].posY > fadeStep) {
                    // With no attempts left, a screen change is requested instead of a respawn.
                    if (attempts == 0) {
                        AssetLoader.requestScreen(2);
                        return;
                    }
                    // Respawns at x 45 and at the y stored in the player's auxC[3].
                    actors[index].setPosition(45, actors[GameCanvas.playerIndex].auxC[3]);
                    setPlayerState(0);
                    actors[index].auxA[1] = 1;
                    actors[index].frozen = true;
                    actors[index].looping = true;
                    actors[index].visible = true;
                    actors[index].locked = true;
                    actors[GameCanvas.playerIndex].auxA[3] = 0;
                }
                return;
            }
            case 10: {
                actors[index].cycleFrame();
                return;
            }
            case 11: {
                if (actors[index].advanceFrame()) {
                    actors[index].auxA[0] = 10;
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    actors[index].auxA[1] = 4;
                    actors[index].auxC[0] = 1;
                }
                break;
            }
            default: {
                break;
            }
        }
        if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
            actors[index].auxK = 0;
            PakLoader.logNewLine();
        }
        if (actors[index].auxA[0] == 8) {
            return;
        }
        // With nothing beneath, the actor becomes airborne. State 2 is kept so a running action is
        // not cut short.
        if (!world.isBlocked(index, 3, 1, -1, 0, -1)) {
            if (actors[index].auxA[1] != 2) {
                actors[index].auxA[1] = 3;
                actors[index].auxA[0] = animFrames[actors[index].auxA[2]][3];
            }
            if (actors[index].auxK < maxFallSpeed) {
                actors[index].auxK += frameCount;
            }
        }
        // Only the player is clamped, whatever index is being updated.
        if (actors[ GameCanvas.playerIndex].posX < 0) {
            actors[ GameCanvas.playerIndex].posX = 0;
        }
        if (actors[ GameCanvas.playerIndex].posY < 0) {
            actors[ GameCanvas.playerIndex].posY = 0;
        }
        if (actors[ GameCanvas.playerIndex].posX > baseY - actors[ GameCanvas.playerIndex].firstWidth) {
            actors[ GameCanvas.playerIndex].posX = baseY - actors[ GameCanvas.playerIndex].firstWidth;
        }
    }

    /**
     * Four-frame button that compresses downwards. Each frame is 16 wide at a 17-pixel stride. The
     * y offsets 0, 3, 6 and 12 plus the heights 17, 14, 11 and 5 all end at 17, so the bottom edge
     * stays fixed.
     */
    private Sprite2 createButtonSprite() {
        FrameSheet sheet;
        sheet = new FrameSheet(AssetLoader.loadImage2("/button.png"), 4);
        sheet.addFrame(0, 0, 16, 17);
        sheet.addFrame(17, 3, 16, 14);
        sheet.addFrame(34, 6, 16, 11);
        sheet.addFrame(51, 12, 16, 5);
        Sprite2 sprite=new Sprite2(sheet, 4, sheet.capacity, 3);
        sprite.addPart(0, 0, 0, 0);
        sprite.addPart(0, 3, 1, 0);
        sprite.addPart(0, 6, 2, 0);
        sprite.addPart(0, 12, 3, 0);
        sprite.setFrame(0, new short[]{0});
        sprite.addFrame(new short[]{0, 1, 2, 3});
        sprite.addFrame(new short[]{3});
        sprite.addBox(0, 3, 2, 6, 10, 5);
        sprite.addBox(4, 2, 6, 10, 5);
        return sprite;
    }

    /**
     * A switch that is pressed while the player touches it or something rests on it. The switch
     * fires its linked actors once, at the end of each transition.
     */
    private void updateGroundState(int index) {
        if (!world.collidesWith(GameCanvas.playerIndex, 1, index, 0, -1)
                && !world.isBlocked(index, 1, 0, 4, 0, 2)) {
            if (actors[index].auxA[0] == 2) {
                actors[index].auxA[0] = 1;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
            }
            if (actors[index].auxA[0] == 1) {
                if (actors[index].retreatFrame()) {
                    actors[index].auxA[0] = 0;
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    activateLinked(index, -1);
                }
            }
        } else {
            if (actors[index].auxA[0] == 0) {
                actors[index].auxA[0] = 1;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
            }
            if (actors[index].auxA[0] == 1 && actors[index].advanceFrame()) {
                actors[index].auxA[0] = 2;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
                activateLinked(index, 1);
                return;
            }
        }
    }

    /**
     * Maps a switch's layer to the layer of the actors it drives and sets their movement state to
     * state. For a layer not listed, target stays -1 and only actors with layer -1 match.
     * actors[0] is never affected.
     */
    private void activateLinked(int index, int state) {
        int target = -1;
        switch (actors[index].layer) {
            case 4: {
                target = 41;
                break;
            }
            case 5: {
                target = 44;
                break;
            }
            case 30: {
                target = 42;
                break;
            }
            case 31: {
                target = 43;
                break;
            }
            case 33: {
                target = 46;
                break;
            }
            case 34: {
                target = 47;
                break;
            }
            case 35: {
                target = 48;
                break;
            }
            case 36: {
                target = 45;
                break;
            }
        }
        for (int i = 1; i < actors.length; i++) {
            if (actors[i].layer == target) {
                actors[i].auxA[1] = state;
                actors[i].auxA[0] = 1;
            }
        }
    }

    private Sprite2 createMagicalSprite() {
        FrameSheet sheet;
        sheet=new FrameSheet(PakLoader.loadImageFromPack("/obj.pak", "magical.png"), 6);
        sheet.addFrame(38, 3, 21, 8);
        sheet.addFrame(0, 0, 19, 11);
        sheet.addFrame(19, 6, 19, 5);
        sheet.addFrame(23, 12, 26, 5);
        sheet.addFrame(0, 11, 25, 6);
        sheet.addFrame(57, 12, 22, 5);
        Sprite2 sprite=new Sprite2(sheet, 41, 13, 3);
        sprite.addPart(0, 0, 0, 0);
        sprite.addPart(0, 4, 1, 0);
        sprite.addPart(0, 15, 1, 0);
        sprite.addPart(0, 26, 1, 0);
        sprite.addPart(0, 37, 1, 0);
        sprite.addPart(0, 48, 2, 0);
        sprite.addPart(0, 37, 2, 0);
        sprite.addPart(0, 26, 2, 0);
        sprite.addPart(0, 15, 2, 0);
        sprite.addPart(0, 4, 2, 0);
        sprite.addPart(-1, 4, 3, 0);
        sprite.addPart(-2, 4, 4, 0);
        sprite.addPart(-3, 4, 5, 0);
        sprite.setPartFrames(0, new short[]{0, 1, 2, 3, 4, 5, 11});
        sprite.setPartFrames(1, new short[]{0, 1, 2, 3, 6, 10});
        sprite.setPartFrames(2, new short[]{0, 1, 2, 7, 11});
        sprite.setPartFrames(3, new short[]{0, 1, 8, 10});
        sprite.setPartFrames(4, new short[]{0, 9, 12});
        sprite.setPartFrames(5, new short[]{0, 1, 2, 3, 4, 5});
        sprite.setPartFrames(6, new short[]{0, 9});
        sprite.setFrame(0, new short[]{5});
        sprite.addFrame(new short[]{0, 1, 2, 3, 4});
        sprite.addFrame(new short[]{6});
        sprite.addBox(0, 4, 0, 0, 18, 55);
        sprite.addBox(3, 0, 0, 18, 55);
        return sprite;
    }

    /**
     * Plays the opening animation forwards when the linked switch sends 1 and backwards when it
     * sends -1. When fully open, looping is turned off and the actor stays on animation 2.
     */
    private void updateIdleState(int index) {
        if (actors[index].auxA[0] == 1) {
            if (actors[index].auxA[1] == 1 && actors[index].advanceFrame()) {
                actors[index].looping = false;
                actors[index].auxA[0] = 2;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
            }
            if (actors[index].auxA[1] == -1 && actors[index].retreatFrame()) {
                actors[index].looping = true;
                actors[index].auxA[0] = 0;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
            }
        }
    }

    private Sprite2 createFoodSprite() {
        FrameSheet sheet;
        // Frames sit in one row with a 1-pixel gap, for example 0 + 36 + 1 = 37 and 37 + 40 + 1 =
        // 78.
        sheet = new FrameSheet(AssetLoader.loadImage2("/food.png"), 6);
        sheet.addFrame(0, 0, 36, 18);
        sheet.addFrame(37, 0, 40, 18);
        sheet.addFrame(78, 0, 44, 18);
        sheet.addFrame(123, 0, 48, 18);
        sheet.addFrame(172, 0, 54, 18);
        sheet.addFrame(227, 0, 52, 18);
        Sprite2 sprite = new Sprite2(sheet, 22, sheet.capacity, 3);
        for (int i = 0; i < sheet.capacity; i++) {
            sprite.addPart(-40, 0, i, 0);
        }
        sprite.addBox(0, 3, 3, 4, 20, 15);
        sprite.setFrame(0, new short[]{0});
        sprite.addFrame(new short[]{0, 1, 2, 3, 4, 5});
        sprite.addFrame(new short[]{0, 1, 2, 3, 4, 5});
        // Created inactive with every flag false; updateEnemies only processes actors whose
        // visible is true.
        sprite.auxA = new int[2];
        sprite.auxB = new int[2];
        sprite.locked = false;
        sprite.frozen = false;
        sprite.looping = false;
        sprite.visible = false;
        return sprite;
    }

    /**
     * Moves each active projectile 15 pixels per frame, to the left when orientation is 2. auxA[0]
     * counts the frames it has been alive.
     */
    private void updateEnemies() {
        Sprite2 actor;
        for (int i = 0; i < auxActors2.length; i++) {
            actor=auxActors2[i];
            if (actor.visible) {
                switch (actor.auxA[1]) {
                    case 2: {
                        showMessage(2, actor.posX, actor.posY);
                        actor.frozen = false;
                        actor.looping = false;
                        actor.auxA[1] = 0;
                        actor.locked = false;
                        actor.visible = false;
                        // Returning here ends the loop, so actors after this one are not moved
                        // this frame.
                        return;
                    }
                    case 0:
                    case 1: {
                        actor.cycleFrame();
                        break;
                    }
                }
                actor.moveBy(auxActors2[i].orientation == 2 ? -15 : 15, 0);
                // deactivate once it leaves the visible area plus a margin
                if (actor.posX < enemies[0].scrollX - 40
                        || actor.posX > enemies[0].scrollX + viewWidth + 40) {
                    actor.locked = false;
                    actor.frozen = false;
                    actor.looping = false;
                    actor.visible = false;
                    actor.auxA[1] = 0;
                    continue;
                }
                actor.auxA[0]++;
            }
        }
    }
}
