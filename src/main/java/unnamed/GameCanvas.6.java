package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Tickable, Runnable {
    public static int gameMode;
    public Stage level;
    public static int stageNumber;
    public static short score;
    public String[] labels;
    public boolean ready;
    public static byte selectedItem;
    private int tileHeight;
    private int ticks;
    private boolean goalLineShown;
    public int frameCount;
    public int fallSpeed;
    public int jumpSpeed;
    public int moveSpeed;
    public int maxFallSpeed;
    private static final byte[][] animFrames;
    private TileMap world;
    private Viewport[] enemies;
    private Sprite2[] actors;
    private Sprite2[] auxActors1;
    private Sprite2[] auxActors2;
    private Sprite2[] auxActors3;
    public int viewOffset;
    public int viewWidth;
    public int animTimer;
    private static int playerIndex;
    public static int globalTimer;
    private boolean hasGoal;

    /**
     * Images are named "/enemy0" + i, so i = 0 loads "/enemy00.png". An index of 10 would give
     * "/enemy010.png".
     */
    private Sprite2 createEnemySprite() {
        FrameSheet frameSheet = new FrameSheet(null, 3);
        for (int i = 0; i < frameSheet.capacity; i++) {
            frameSheet.addImage(AssetLoader.loadImage(new StringBuffer("/enemy0").append(i).append(".png").toString()));
            frameSheet.addDefaultFrame();
        }
        Sprite2 sprite = new Sprite2(frameSheet, 13, frameSheet.capacity, 5);
        sprite.addPart(0, 0, 0, 0);
        sprite.addPart(0, 0, 1, 0);
        sprite.addPart(0, 0, 2, 0);
        sprite.setFrame(0, new short[]{0, 1, 2});
        // A new short[3] is all zeros, so each added frame set shows part 0 three times.
        sprite.addFrame(new short[3]);
        sprite.addFrame(new short[3]);
        sprite.addFrame(new short[3]);
        sprite.addFrameBox(0, 3, 4, 0, sprite.firstWidth - 8, sprite.firstHeight);
        sprite.addBox(3, sprite.firstWidth >> 1, 2, 2, sprite.firstHeight - 4);
        sprite.addBox(3, sprite.firstWidth >> 1, sprite.firstHeight - 5, 2, 1);
        sprite.addBox(3, sprite.firstWidth >> 1, sprite.firstHeight - 4, 2, 1);
        sprite.addBox(4, sprite.firstWidth >> 1, 0, 2, sprite.firstHeight - 4);
        return sprite;
    }

    private void updateEnemyLogic(int index) {
        // Contact is tested before the locked check, so an enemy that is not locked is also
        // removed when it meets the player.
        if (world.collidesWith(playerIndex, 1, index, 1, -1)) {
            actors[index].visible = false;
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].looping = false;
            showMessage(1, actors[index].posX, actors[index].posY);
            return;
        }
        // An enemy that is not locked only waits to respawn at its home point in auxC. No respawn
        // happens while hasGoal is set.
        if (!actors[index].locked) {
            if (hasGoal) {
                return;
            }
            // respawn the enemy once its home point is outside the view
            if (actors[index].auxC[1] < enemies[0].scrollY - 50 || actors[index].auxC[0] < enemies[0].scrollX - 50 || actors[index].auxC[0] > enemies[0].scrollX + viewWidth + 30 || actors[index].auxC[1] > enemies[0].scrollY + animTimer) {
                // The margins are 50 px above and left of the view, 30 px beyond its right edge,
                // and animTimer below its top.
                resetActor(actors[index], actors[index].auxC[0], actors[index].auxC[1], actors[index].auxC[2], actors[index].auxC[3]);
                actors[index].auxA[0] = 0;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
            }
            return;
        }
        if (world.collidesWith(playerIndex, 1, index, 1, -1)) {
            actors[index].visible = false;
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].looping = false;
            showMessage(1, actors[index].posX, actors[index].posY);
            return;
        }
        if (world.isBlocked(index, 4, 0, 4, 0, 2)) {
            actors[index].visible = false;
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].looping = false;
            showMessage(1, actors[index].posX, actors[index].posY);
        }
        // The walker patrols between auxC[0] and auxC[2], turning only if it still faces past the
        // bound it crossed. Orientation 2 is the one that moves by negative x.
        if (actors[index].posX > actors[index].auxC[2]) {
            if (actors[index].orientation == 0) {
                actors[index].transform((byte) 2);
            }
        } else if (actors[index].posX < actors[index].auxC[0] && actors[index].orientation == 2) {
            actors[index].transform((byte) 2);
        }
        // Touching the enemy hurts the player unless the player is already in state 8 or in state
        // 3. The player is first turned to face the enemy.
        if (world.collidesWith(playerIndex, 1, index, 0, -1) && actors[playerIndex].auxA[0] != 8 && actors[playerIndex].auxA[0] != 3) {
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
        // In state 3 the player's box 0 knocks the enemy into state 2, unless the player's auxC[0]
        // is already 2.
        if (world.collidesWith(playerIndex, 0, index, 0, -1) && actors[index].auxA[0] != 2 && actors[playerIndex].auxC[0] != 2 && actors[playerIndex].auxA[0] == 3) {
            actors[index].auxA[0] = 2;
            actors[index].setFramePosition(actors[index].auxA[0], 0);
        }
        // Any visible projectile in auxActors2 that hits a walker not already knocked is switched
        // to its frame set 2 with auxA[1] = 2. The walker goes to state 2.
        for (int i = 0; i < auxActors2.length; i++) {
            if (auxActors2[i].visible && actors[index].auxA[0] != 2 && Sprite2.collidesMasked(actors[index], 0, auxActors2[i], 0)) {
                auxActors2[i].frozen = false;
                auxActors2[i].looping = false;
                auxActors2[i].setFramePosition(2, 0);
                auxActors2[i].auxA[1] = 2;
                actors[index].auxA[0] = 2;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
            }
        }
        if (auxActors3[0].visible && actors[index].auxA[0] != 2 && Sprite2.collidesMasked(actors[index], 0, auxActors3[0], 0)) {
            auxActors3[0].frozen = false;
            auxActors3[0].looping = false;
            auxActors3[0].setFramePosition(2, 0);
            auxActors3[0].auxA[1] = 2;
            actors[index].auxA[0] = 2;
            actors[index].setFramePosition(actors[index].auxA[0], 0);
        }
        actors[index].cycleFrame();
        switch (actors[index].auxA[0]) {
            case 0:
                // A true result from tryMove, the same result that zeroes vertical speed below,
                // turns the walker around and starts a jump of -jumpSpeed.
                if (world.tryMove(index, 0, actors[index].orientation == 2 ? -4 : 4, 0)) {
                    actors[index].transform((byte) 2);
                    actors[index].auxA[1] = -1;
                    actors[index].auxK = -jumpSpeed;
                }
                break;
            // Knocked state: the counter in auxA[2] runs until it passes 9. The enemy then moves
            // to state 3 and sets ready again; any earlier tick clears ready and flings the enemy
            // 20 px away from the player and 20 px up.
            case 2:
                if (actors[index].auxA[2] > 9) {
                    actors[index].auxA[2] = 0;
                    actors[index].frozen = false;
                    actors[index].looping = false;
                    actors[index].auxA[0] = 3;
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    ready = true;
                    return;
                }
                // While the player shows frame set 3, the enemy is pulled toward the player by
                // half of fallSpeed. When the player reaches frame index 5, the enemy is removed
                // and the player's auxC[0] becomes 2. This return skips gravity.
                if (actors[playerIndex].frameSet == 3) {
                    world.tryMove(index, 0, actors[playerIndex].posX - actors[index].posX > 0 ? fallSpeed >> 1 : -(fallSpeed >> 1), 0);
                    if (actors[playerIndex].frameIndex == 5) {
                        actors[playerIndex].auxC[0] = 2;
                        actors[index].frozen = false;
                        actors[index].looping = false;
                        actors[index].locked = false;
                        actors[index].visible = false;
                    }
                    return;
                }
                actors[index].auxA[2]++;
                actors[index].frozen = false;
                actors[index].looping = false;
                ready = false;
                actors[index].moveBy(actors[playerIndex].posX - actors[index].posX > 0 ? -20 : 20, -20);
                return;
            // State 3 removes the enemy only once auxA[2] is positive. Entering it from state 2
            // resets the counter to 0 first.
            case 3:
                if (actors[index].auxA[2] > 0) {
                    actors[index].visible = false;
                    actors[index].locked = false;
                }
                break;
            default:
                break;
        }
        // auxK is vertical speed in 1/256 pixel units: 768 moves 3 px a tick, and anything from
        // -255 to 255 moves 0 px because the division truncates. A true result from tryMove zeroes
        // the speed.
        if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
            actors[index].auxK = 0;
        }
        // Gravity adds frameCount per tick only while nothing is below and speed is still under
        // maxFallSpeed. The check runs before the add, so speed can end up to frameCount - 1 above
        // the cap.
        if (!world.isBlocked(index, 3, 0, -1, 0, -1) && actors[index].auxK < maxFallSpeed) {
            actors[index].auxK += frameCount;
        }
    }

    /**
     * Nothing happens while the actor lies right of the view's right edge.
     */
    private void updateTriggerState(int index) {
        if (actors[index].posX <= enemies[0].scrollX + viewWidth) {
            switch (actors[index].auxA[0]) {
                // State 0 waits for the first projectile slot to hit it. Meanwhile it records the
                // goal line position at (posX + 8, posY - 7) in tileHeight and ticks for
                // drawGoalLine.
                case 0:
                    if (Sprite2.collidesMasked(actors[index], 0, auxActors2[0], 0)) {
                        actors[index].auxA[0] = 1;
                        goalLineShown = false;
                    }
                    tileHeight = actors[index].posX + 8;
                    ticks = actors[index].posY - 7;
                    return;
                // State 1 falls with the same gravity as walkers and switches to state 2 on
                // landing. Each tick the view is centred on the actor.
                case 1:
                    if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
                        actors[index].auxK = 0;
                    } else if (world.isBlocked(index, 3, 2, 2, 0, -1)) {
                        actors[index].auxA[0] = 2;
                        actors[index].setFramePosition(1, 0);
                    } else if (actors[index].auxK < maxFallSpeed) {
                        actors[index].auxK += frameCount;
                    }
                    world.moveToPosition(0, 0, actors[index].getScreenX() - (enemies[0].viewWidth >> 1), actors[index].getScreenY() - (enemies[0].viewHeight >> 1));
                    return;
                case 2:
                    if (actors[index].advanceFrame()) {
                        actors[index].setFramePosition(2, 0);
                        actors[index].auxA[0] = 3;
                    }
                    world.moveToPosition(0, 0, actors[index].getScreenX() - (enemies[0].viewWidth >> 1), actors[index].getScreenY() - (enemies[0].viewHeight >> 1));
                    return;
                case 3:
                    // Player box 3 touching actor box 1 restores the player state from animFrames,
                    // indexed by the player's auxA[2], and sends key 3.
                    if (world.collidesWith(playerIndex, 3, index, 1, -1)) {
                        setPlayerState(animFrames[actors[playerIndex].auxA[2]][0]);
                        onKey(3);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private void updateAuxActor1() {
        if (auxActors1 != null) {
            if (auxActors1[0].locked) {
                if (auxActors1[0].advanceFrame()) {
                    auxActors1[0].frozen = false;
                    auxActors1[0].looping = false;
                    auxActors1[0].locked = false;
                    auxActors1[0].visible = false;
                    // frameIndex is read after the sprite is hidden. Only an animation that ended
                    // on frame 13 returns the player to its animFrames state.
                    if (auxActors1[0].frameIndex == 13) {
                        actors[playerIndex].auxA[0] = animFrames[actors[playerIndex].auxA[2]][0];
                        actors[playerIndex].setFramePosition(actors[playerIndex].auxA[0], 0);
                        actors[playerIndex].auxA[1] = 1;
                    }
                }
            }
        }
    }

    private void setAuxActorState(int i) {
        if (actors[playerIndex].orientation != auxActors1[0].orientation) {
            auxActors1[0].transform((byte) 2);
        }
        switch (i) {
            case 3:
                // Only case 3 positions the sprite: 65 px left or 39 px right of the player and 5
                // px up.
                if (auxActors1[0].orientation == 2) {
                    auxActors1[0].posX = actors[playerIndex].posX - 65;
                } else {
                    auxActors1[0].posX = actors[playerIndex].posX + 39;
                }
                auxActors1[0].posY = actors[playerIndex].posY - 5;
                auxActors1[0].frozen = false;
                auxActors1[0].looping = false;
                auxActors1[0].locked = true;
                auxActors1[0].visible = true;
                auxActors1[0].setFramePosition(0, 0);
                return;
            default:
        }
    }

    private Sprite2 createTestSprite() {
        int length = LevelData.ddFrameData.length;
        FrameSheet frameSheet = new FrameSheet(null, length);
        for (int i = 0; i < length; i++) {
            frameSheet.addImage(PakLoader.loadImage(new StringBuffer("/test").append(LevelData.ddImageNames[LevelData.ddFrameData[i][0]]).toString()));
            frameSheet.addDefaultFrame();
        }
        // each part entry holds three values: image index, x, y
        int partCount = 0;
        for (int anim = 0; anim < LevelData.ddAnimData.length; anim++) {
            for (int frame = 0; frame < LevelData.ddAnimData[anim].length; frame++) {
                for (int part = 0; part < LevelData.ddAnimData[anim][frame].length / 3; part++) {
                    partCount++;
                }
            }
        }
        Sprite2 sprite = new Sprite2(frameSheet, 1, partCount, 4);
        short partIndex = 0;
        short[][] animFrameIds = new short[LevelData.ddAnimData.length][];
        short frameId = 0;
        for (int anim = 0; anim < LevelData.ddAnimData.length; anim++) {
            animFrameIds[anim] = new short[LevelData.ddAnimData[anim].length];
            short[][] frameParts = new short[LevelData.ddAnimData[anim].length][];
            for (int frame = 0; frame < LevelData.ddAnimData[anim].length; frame++) {
                frameParts[frame] = new short[LevelData.ddAnimData[anim][frame].length / 3];
                for (int part = 0; part < LevelData.ddAnimData[anim][frame].length / 3; part++) {
                    // The part position is the entry's x and y minus half the image's width and
                    // height, from ddFrameData columns 3 and 4, shifted by (10, 30). Example: x 5,
                    // y 0 on a 20x40 image gives (5 - 10 + 10, 0 - 20 + 30) = (5, 10).
                    sprite.addPart(LevelData.ddAnimData[anim][frame][part * 3 + 1] - (LevelData.ddFrameData[LevelData.ddAnimData[anim][frame][part * 3]][3] >> 1) + 10,
                            LevelData.ddAnimData[anim][frame][part * 3 + 2] - (LevelData.ddFrameData[LevelData.ddAnimData[anim][frame][part * 3]][4] >> 1) + 30,
                            LevelData.ddAnimData[anim][frame][part * 3], 0);
                    frameParts[frame][part] = partIndex++;
                }
                animFrameIds[anim][frame] = frameId;
                sprite.setPartFrames(frameId++, frameParts[frame]);
            }
            // Animation 0 replaces frame set 0 already present; each later animation is appended,
            // so set numbers match animation indices.
            if (anim == 0) {
                sprite.setFrame(0, animFrameIds[0]);
            } else {
                sprite.addFrame(animFrameIds[anim]);
            }
        }
        sprite.addFrameBox(0, 3, 11, -32, 3, 35);
        sprite.addBox(3, -10, 6, 38, 3);
        sprite.addBox(3, -10, 8, 38, 1);
        sprite.addBox(3, -10, 9, 38, 1);
        sprite.auxA = new int[4];
        sprite.auxB = new int[4];
        sprite.auxC = new int[4];
        sprite.frozen = true;
        sprite.looping = true;
        sprite.locked = true;
        sprite.visible = true;
        return sprite;
    }

    private Sprite2 createObjectSprite() {
        int length = LevelData.hammerFrameData.length;
        FrameSheet frameSheet = new FrameSheet(null, length);
        for (int i = 0; i < length; i++) {
            frameSheet.addImage(PakLoader.loadImageFromPack("/obj.pak", LevelData.hammerImageNames[LevelData.hammerFrameData[i][0]]));
            frameSheet.addDefaultFrame();
        }
        // each part entry holds three values: image index, x, y
        int partCount = 0;
        for (int anim = 0; anim < LevelData.hammerAnimData.length; anim++) {
            // Only the first sub-array [anim][0] of each hammer animation is read.
            for (int frame = 0; frame < LevelData.hammerAnimData[anim][0].length; frame++) {
                for (int part = 0; part < LevelData.hammerAnimData[anim][0][frame].length / 3; part++) {
                    partCount++;
                }
            }
        }
        Sprite2 sprite = new Sprite2(frameSheet, 0, partCount, 4);
        short partIndex = 0;
        short[][] animFrameIds = new short[LevelData.hammerAnimData.length][];
        short frameId = 0;
        for (int anim = 0; anim < LevelData.hammerAnimData.length; anim++) {
            animFrameIds[anim] = new short[LevelData.hammerAnimData[anim][0].length];
            short[][] frameParts = new short[LevelData.hammerAnimData[anim][0].length][];
            for (int frame = 0; frame < LevelData.hammerAnimData[anim][0].length; frame++) {
                frameParts[frame] = new short[LevelData.hammerAnimData[anim][0][frame].length / 3];
                for (int part = 0; part < LevelData.hammerAnimData[anim][0][frame].length / 3; part++) {
                    sprite.addPart(LevelData.hammerAnimData[anim][0][frame][part * 3 + 1] - (LevelData.hammerFrameData[LevelData.hammerAnimData[anim][0][frame][part * 3]][3] >> 1) + 10,
                            LevelData.hammerAnimData[anim][0][frame][part * 3 + 2] - (LevelData.hammerFrameData[LevelData.hammerAnimData[anim][0][frame][part * 3]][4] >> 1) + 30,
                            LevelData.hammerAnimData[anim][0][frame][part * 3], 0);
                    frameParts[frame][part] = partIndex++;
                }
                animFrameIds[anim][frame] = frameId;
                sprite.setPartFrames(frameId++, frameParts[frame]);
            }
            if (anim == 0) {
                sprite.setFrame(0, animFrameIds[0]);
            } else {
                sprite.addFrame(animFrameIds[anim]);
            }
        }
        sprite.addBox(3, -7, -5, 30, 39);
        sprite.auxA = new int[4];
        sprite.auxB = new int[4];
        sprite.auxC = new int[4];
        sprite.frozen = false;
        sprite.looping = false;
        sprite.locked = false;
        sprite.visible = false;
        return sprite;
    }

    private Sprite2 createEffectSprite() {
        FrameSheet frameSheet = new FrameSheet(PakLoader.loadImageFromPack("/test.pak", "ecffect.png"), 6);
        frameSheet.addFrame(0, 0, 16, 16);
        frameSheet.addFrame(18, 0, 18, 16);
        frameSheet.addFrame(57, 0, 16, 19);
        frameSheet.addFrame(37, 5, 8, 8);
        frameSheet.addFrame(76, 0, 21, 16);
        frameSheet.addFrame(100, 0, 29, 18);
        Sprite2 sprite = new Sprite2(frameSheet, 23, frameSheet.capacity, 3);
        sprite.addPart(0, 0, 0, 0);
        sprite.addPart(-8, -8, 1, 0);
        sprite.addPart(-9, -8, 2, 0);
        sprite.addPart(-25, -10, 3, 0);
        sprite.addPart(-10, -8, 4, 0);
        sprite.addPart(-15, -9, 5, 0);
        sprite.setPartFrames(0, new short[]{0});
        sprite.setPartFrames(1, new short[]{1});
        sprite.setPartFrames(2, new short[]{2, 3});
        sprite.setPartFrames(3, new short[]{4});
        sprite.setPartFrames(4, new short[]{5});
        sprite.addFrameBox(0, 3, -8, -8, frameSheet.getFrameWidth(0), frameSheet.getFrameHeight(0));
        sprite.setFrame(0, new short[]{0});
        // Frame set 1 lists part group 2 twice; group 2 draws parts 2 and 3 together.
        sprite.addFrame(new short[]{1, 2, 2, 3});
        sprite.addFrame(new short[]{3, 4});
        sprite.auxA = new int[2];
        sprite.frozen = false;
        sprite.looping = false;
        sprite.locked = false;
        sprite.visible = false;
        return sprite;
    }

    private Sprite2 createSpiderSprite() {
        FrameSheet frameSheet = new FrameSheet(AssetLoader.loadImage("/spider.png"), 2);
        // A 54x26 region cut into 27x26 cells gives the two frames the sheet is sized for.
        frameSheet.addFrames(0, 0, 54, 26, 27, 26);
        Sprite2 sprite = new Sprite2(frameSheet, 3, frameSheet.capacity, 3);
        sprite.addPart(0, 0, 0, 0);
        sprite.addPart(0, 0, 1, 0);
        sprite.setFrame(0, new short[]{0, 0, 1, 1});
        sprite.addFrameBox(0, 3, 0, 0, 27, 26);
        // 768 / 256 moves 3 px a tick in updateActorCollisions.
        sprite.auxK = 768;
        return sprite;
    }

    private void drawActorLine(Graphics g, int i) {
        if (actors[i].looping) {
            // 16777215 is 0xFFFFFF, white. The line runs from the home point in auxC to the actor,
            // both shifted into screen coordinates.
            g.setColor(16777215);
            g.drawLine((actors[i].auxC[0] + 13) - enemies[0].scrollX, (actors[i].auxC[1] + 16) - enemies[0].scrollY, (actors[i].posX + 13) - enemies[0].scrollX, (actors[i].posY + 6) + 16 - enemies[0].scrollY);
        }
    }

    private void updateActorCollisions(int index) {
        if (actors[index].locked) {
            if (world.hitsTile(index, 0, 0, 1)) {
                // Reversing the speed on a tile hit makes the actor bounce back and forth
                // vertically.
                actors[index].auxK = -actors[index].auxK;
            }
            world.tryMove(index, 0, 0, actors[index].auxK / 256);
            actors[index].cycleFrame();
            if (actors[index].visible && world.collidesWith(index, 0, playerIndex, 1, -1) && actors[playerIndex].auxA[0] != 8) {
                if (actors[index].posX - actors[playerIndex].posX > 0) {
                    if (actors[playerIndex].orientation == 2) {
                        actors[playerIndex].transform((byte) 2);
                    }
                } else if (actors[playerIndex].orientation == 0) {
                    actors[playerIndex].transform((byte) 2);
                }
                setPlayerState(8);
            }
            int i3 = 0;
            while (i3 < auxActors2.length) {
                if (auxActors2[i3].visible && actors[index].auxA[0] != 2 && Sprite2.collidesMasked(actors[index], 0, auxActors2[i3], 0)) {
                    auxActors2[i3].frozen = false;
                    auxActors2[i3].looping = false;
                    auxActors2[i3].setFramePosition(2, 0);
                    auxActors2[i3].auxA[1] = 2;
                    actors[index].auxA[0] = 2;
                }
                i3++;
            }
            if (auxActors3[0].visible && actors[index].auxA[0] != 2 && Sprite2.collidesMasked(actors[index], 0, auxActors3[0], 0)) {
                auxActors3[0].frozen = false;
                auxActors3[0].looping = false;
                auxActors3[0].setFramePosition(2, 0);
                auxActors3[0].auxA[1] = 2;
                actors[index].auxA[0] = 2;
            }
            // A knocked actor rises 20 px a tick until posY goes below 0. State 3 then hides it on
            // the next tick.
            switch (actors[index].auxA[0]) {
                case 2:
                    actors[index].frozen = false;
                    actors[index].looping = false;
                    actors[index].moveBy(actors[playerIndex].posX - actors[index].posX > 0 ? -20 : 20, -20);
                    if (actors[index].posY < 0) {
                        actors[index].auxA[0] = 3;
                        return;
                    }
                    return;
                case 3:
                    actors[index].visible = false;
                    actors[index].locked = false;
                    return;
                default:
                    return;
            }
        }
    }

    private void spawnAuxActor(int i, int x, int y) {
        if (actors[playerIndex].orientation != auxActors2[0].orientation) {
            auxActors2[0].transform((byte) 2);
        }
        // The projectile starts 45 px ahead of x in the facing direction after matching the
        // player's orientation.
        if (auxActors2[0].orientation == 2) {
            x -= 45;
        } else {
            x += 45;
        }
        // take the first free slot
        for (int slot = 0; slot < auxActors2.length; slot++) {
            if (!auxActors2[slot].visible) {
                auxActors2[slot].setPosition(x, y);
                auxActors2[slot].locked = true;
                auxActors2[slot].frozen = true;
                auxActors2[slot].looping = true;
                auxActors2[slot].visible = true;
                return;
            }
        }
    }

    private void updateAuxState() {
        if (auxActors3[0].visible) {
            // Three phases: 0 plays set 0, 1 moves 15 px a tick ahead while set 1 plays, and 2
            // plays set 2, then hides the sprite and resets the phase to 0.
            switch (auxActors3[0].auxA[1]) {
                case 0:
                    if (auxActors3[0].advanceFrame()) {
                        auxActors3[0].setFramePosition(1, 0);
                        auxActors3[0].auxA[1] = 1;
                        return;
                    }
                    return;
                case 1:
                    if (auxActors3[0].advanceFrame()) {
                        auxActors3[0].auxA[1] = 2;
                        auxActors3[0].setFramePosition(2, 0);
                    }
                    auxActors3[0].moveBy(auxActors3[0].orientation == 2 ? -15 : 15, 0);
                    return;
                case 2:
                    if (auxActors3[0].advanceFrame()) {
                        auxActors3[0].auxA[1] = 0;
                        auxActors3[0].setFramePosition(0, 0);
                        auxActors3[0].locked = false;
                        auxActors3[0].frozen = false;
                        auxActors3[0].looping = false;
                        auxActors3[0].visible = false;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private void positionAuxActor(int x, int y) {
        if (actors[playerIndex].orientation != auxActors3[0].orientation) {
            auxActors3[0].transform((byte) 2);
        }
        // Placed 5 px lower, and 20 px behind or 30 px ahead depending on facing. The phase is
        // reset to 0.
        y += 5;
        if (auxActors3[0].orientation == 2) {
            x -= 20;
        } else {
            x += 30;
        }
        auxActors3[0].setPosition(x, y);
        auxActors3[0].locked = true;
        auxActors3[0].frozen = true;
        auxActors3[0].looping = true;
        auxActors3[0].visible = true;
        auxActors3[0].auxA[1] = 0;
    }

    private void drawGoalLine(Graphics g) {
        if (goalLineShown) {
            g.setColor(3544087);
            int x = tileHeight - enemies[0].scrollX;
            // The line runs from the top of the screen down to 18 px below the recorded y, in
            // screen coordinates.
            g.drawLine(x, 0, x, (ticks + 2) - enemies[0].scrollY + 16);
        }
    }
}
