package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class GameCanvas extends Canvas implements Tickable, Runnable {

    public static int currentStage;
    public static byte phase;
    public int frameCount;
    public int focusIndex;
    public int elapsedTicks;
    public static int tickCount;
    private boolean paused;
    public int fallSpeed;
    public int lives;
    public int coinCount;
    public int attempts;

    private int actorCount;
    private Sprite2 hero;
    private Sprite2 bossActor;
    private Sprite2 flagActor;
    private Sprite2 coinActor;
    private Sprite2 hudSprite;
    private Sprite2 exitSprite;
    private Sprite2 blockSprite;
    private Sprite2 decorSprite;
    private Sprite2 bossSprite;
    private Sprite2 doorSprite;
    private Sprite2 bossSprite2;
    private Sprite2 barrelSprite;
    private Sprite2 crateSprite;
    private Sprite2 enemyBase;
    private Sprite2[] actors;
    private Sprite2[] auxActors1;
    private Sprite2[] auxActors2;
    private Sprite2[] auxActors3;
    private TileLayer[] backgrounds;

    public int columns;
    public String[] labels;
    private static int[] objectData;
    private static int playerIndex;

    public Controller controller;

    public static short dialogStage;

    private boolean hasGoal;
    private int anchorY;
    private int baseY;
    private int dragOffset;
    private int scrollX;
    private int scrollY;
    private int fadeStep;
    private static Font font;

    public static int[] cameraOffsets;

    public static final String[] helpLines;

    public final void loadMap(int index) {
        // The pack entry is chosen by the name in helpLines[index], so index must be a valid
        // position in that array.
        byte[] raw = GameUtil.readPackEntry("/MapData.pak", helpLines[index]);
        byte[] rawCopy = raw;
        int pos = 0;

        // Header: width and height in tiles, then two bytes that are skipped
        short cols = (short) (rawCopy[pos++] & 0xFF);
        // Both dimensions are read as unsigned bytes, so a map is at most 255 by 255 tiles.
        short rows = (short) (rawCopy[pos++] & 0xFF);
        pos++;
        pos++;

        // Every cell then takes six bytes in row-major order: base, aux and tran as signed bytes,
        // a big-endian 16-bit attr value, and an object type.
        short[][] data = new short[rows][cols];
        short[][] auxData = new short[rows][cols];
        short[][] tranData = new short[rows][cols];
        short[][] attrData = new short[rows][cols];

        // These are the map's pixel sizes at 16 px per tile. For example, 40 columns give 640 and
        // 12 rows give 192.
        baseY = cols * 16;
        fadeStep = rows * 16;
        short tileSize = 16;
        int i, j;

        for (i = 0; i < rows; i++) {
            for (j = 0; j < cols; j++) {
                data[i][j] = rawCopy[pos++];
                auxData[i][j] = rawCopy[pos++];
                tranData[i][j] = rawCopy[pos++];
                // Java evaluates operands left to right, so the high byte is read first. For
                // example, bytes 0x02 0x03 give 515. Values of 0x8000 and up turn negative in the
                // short cast.
                attrData[i][j] = (short) ((rawCopy[pos++] << 8) & 0xFF00 | (rawCopy[pos++] & 0xFF));
                // The object byte is sign-extended, so types above 127 arrive negative and match
                // no case in addObject.
                addObject(rawCopy[pos++], j, i, tileSize, tileSize);
                // Attr is kept only when aux is at least 86. Because aux is a signed byte,
                // negative aux values also clear it.
                if (auxData[i][j] < 86) {
                    attrData[i][j] = 0;
                }
                // Column 0 is rewritten to 26 at j == 0, so for later columns this test no longer
                // holds. Only a leading 102 is replaced.
                if (data[i][0] == 102) {
                    data[i][j] = 26;
                }
            }
        }

        // This writes row 10, column 20, so stage 0's map needs at least 11 rows and 21 columns.
        if (currentStage == 0) {
            attrData[10][20] = (short) 514;
        }

        Object img = null;
        ImageBank bank;

        if (currentStage < 3) {
            if (currentStage == 1) {
                // This overwrites the stored frame count in the buffer itself, so stage 1 always
                // builds a 120-frame bank whatever the file holds.
                rawCopy[pos] = (byte) 120;
            }
            bank = new ImageBank(GameUtil.loadImage("/maptile1.png"), rawCopy[pos++]);
        } else if (currentStage == 3) {
            bank = new ImageBank(GameUtil.loadImage("/maptile1.png"), rawCopy[pos++]);
        } else {
            bank = new ImageBank(GameUtil.loadImage("/maptile2.png"), rawCopy[pos++]);
        }
        // Frame 0 is a 1x1 placeholder. The remaining capacity - 1 frames are read as 16x16 cells,
        // four bytes each (x then y, both big-endian).
        bank.addFrame(0, 0, 1, 1);

        for (i = 0; i < bank.capacity - 1; i++) {
            bank.addFrame(
                            (short) ((rawCopy[pos++] << 8) & 0xFF00 | (rawCopy[pos++] & 0xFF)),
                            (short) ((rawCopy[pos++] << 8) & 0xFF00 | (rawCopy[pos++] & 0xFF)),
                            tileSize, tileSize
            );
        }

        backgrounds = new TileLayer[1];
        backgrounds[0] = new TileLayer(bank, null, data, auxData, attrData, tranData, tileSize, tileSize, 0, 0, 16, 1, 5);
    }

    /**
     * Each non-zero type except 14 appends one six-int record. The kind and offsets written depend
     * on type, and types with no case leave the new record as it comes from resizing.
     */
    private void addObject(int type, int col, int row, int tileW, int tileH) {
        if (type == 0) {
            return;
        }
        // Type 14 stores only a position, with no record. For example, column 5, row 8 gives
        // anchorY 90 and dragOffset 98.
        if (type == 14) {
            anchorY = col * tileW + 10;
            dragOffset = row * tileH - 30;
            return;
        }
        // objectData is static and loadMap does not clear it, so records from an earlier load stay
        // in front of new ones.
        if (objectData == null) {
            objectData = new int[6];                        // kind, x, y, target x, target y, spare
        } else {
            objectData = GameUtil.resizeArray(objectData, objectData.length, 6);
        }

        switch (type) {
            // The hero's position goes into the target slots (offsets 3 and 4), which is where
            // buildActors reads it for kind 0.
            case 1:
                objectData[objectData.length - 6] = 0;
                objectData[objectData.length - 3] = col * tileW;
                objectData[objectData.length - 2] = row * tileH - 20;
                break;
            // Kinds 13 and 2 get a target 100 px to the right of their start, so they have a path
            // to move along.
            case 2:
                objectData[objectData.length - 6] = 13;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH - 20;
                objectData[objectData.length - 3] = col * tileW + 100;
                objectData[objectData.length - 2] = row * tileH - 20;
                break;
            case 3:
                objectData[objectData.length - 6] = 2;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                objectData[objectData.length - 3] = col * tileW + 100;
                objectData[objectData.length - 2] = row * tileH;
                break;
            case 4:
                objectData[objectData.length - 6] = 21;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 5;
                break;
            case 5:
                objectData[objectData.length - 6] = 10;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH - 4;
                break;
            case 6:
                objectData[objectData.length - 6] = 11;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 5;
                break;
            // Types 7 and 15 both give kind 20 and both count toward coinCount. Offset 3 holds 1
            // or -1, and buildActors uses that to pick the template.
            case 7:
                coinCount++;
                objectData[objectData.length - 6] = 20;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                objectData[objectData.length - 3] = 1;
                break;
            case 8:
                objectData[objectData.length - 6] = 4;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                break;
            case 9:
                objectData[objectData.length - 6] = 41;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 10:
                objectData[objectData.length - 6] = 1;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 11:
                objectData[objectData.length - 6] = 3;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 12:
                objectData[objectData.length - 6] = 15;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 13:
                objectData[objectData.length - 6] = 14;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH - 8;
                break;
            case 15:
                coinCount++;
                objectData[objectData.length - 6] = 20;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                objectData[objectData.length - 3] = -1;
                break;
            case 16:
                objectData[objectData.length - 6] = 35;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                break;
            case 17:
                objectData[objectData.length - 6] = 48;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 18:
                objectData[objectData.length - 6] = 5;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                break;
            case 19:
                objectData[objectData.length - 6] = 44;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 20:
                objectData[objectData.length - 6] = 30;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                break;
            case 21:
                objectData[objectData.length - 6] = 42;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 22:
                objectData[objectData.length - 6] = 31;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                break;
            case 23:
                objectData[objectData.length - 6] = 43;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 24:
                objectData[objectData.length - 6] = 36;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                break;
            case 25:
                objectData[objectData.length - 6] = 45;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 26:
                objectData[objectData.length - 6] = 33;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                break;
            case 27:
                objectData[objectData.length - 6] = 46;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
            case 28:
                objectData[objectData.length - 6] = 34;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH + 4;
                break;
            case 29:
                objectData[objectData.length - 6] = 47;
                objectData[objectData.length - 5] = col * tileW;
                objectData[objectData.length - 4] = row * tileH;
                break;
        }
    }

    /**
     * All templates must exist before buildActors copies them. auxActors1, 2 and 3 must already be
     * allocated, since this method only fills them.
     */
    public final void createSprites() {
        int i;
        for (i = 0; i < auxActors2.length; i++) {
            auxActors2[i] = createFoodSprite();
        }
        auxActors3[0] = createSpikeSprite();
        auxActors1[0] = createBridgeSprite();
        bossActor = buildBee();
        enemyBase = createEnemySprite();
        doorSprite = createAnimatedSprite();
        bossSprite = createRockSprite();
        crateSprite = createDoorSprite();
        barrelSprite = createStoneSprite();
        hudSprite = createPlatformSprite();
        bossSprite2 = createGoalSprite();
        decorSprite = createMagicalSprite();
        blockSprite = createButtonSprite();
        flagActor = createSwitchSprite();
        exitSprite = createRopeSprite();
        coinActor = buildHedgehog();
        hero = createHero();
    }

    /**
     * There is one actor per six-int record, and each record starts at i, a multiple of 6.
     */
    public final void buildActors() {
        actors = new Sprite2[objectData.length / 6];

        hasGoal = false;
        int i;
        for (i = 0; i < objectData.length; i += 6) {
            switch (objectData[i]) {
                case 0: // hero
                    // The hero is placed 10 px right of the stored x.
                    actors[i / 6] = hero.copy();
                    actors[i / 6].setPosition(objectData[i + 3] + 10, objectData[i + 4]);
                    actors[i / 6].auxC[2] = objectData[i + 3];
                    actors[i / 6].auxC[3] = objectData[i + 4];
                    playerIndex = 0;
                    // The hero is swapped into slot 0. The actor that was there moves to the
                    // current slot, and that slot has already had its setup run.
                    Sprite2 tmp = actors[0];
                    actors[0] = actors[i / 6];
                    actors[i / 6] = tmp;
                    // Setting auxA and auxB after the swap puts them on the hero. The continue
                    // skips initActor, so the hero keeps the position set above.
                    actors[0].auxA = new int[4];
                    actors[0].auxB = new int[4];
                    continue;

                case 1:
                    actors[i / 6] = flagActor.copy();
                    // A kind 1 record (map type 10) sets paused.
                    paused = true;
                    break;
                case 2:
                    actors[i / 6] = bossActor.copy();
                    break;
                case 3:
                    actors[i / 6] = exitSprite.copy();
                    break;
                case 4:
                    actors[i / 6] = blockSprite.copy();
                    break;
                case 5:
                    actors[i / 6] = blockSprite.copy();
                    actors[i / 6].layer = 5;
                    break;
                // Variants that share one template are told apart by writing the kind number into
                // layer.
                case 41:
                    actors[i / 6] = decorSprite.copy();
                    break;
                case 47:
                    actors[i / 6] = decorSprite.copy();
                    actors[i / 6].layer = 47;
                    break;
                case 46:
                    actors[i / 6] = decorSprite.copy();
                    actors[i / 6].layer = 46;
                    break;
                case 45:
                    actors[i / 6] = decorSprite.copy();
                    actors[i / 6].layer = 45;
                    break;
                case 44:
                    actors[i / 6] = decorSprite.copy();
                    actors[i / 6].layer = 44;
                    break;
                case 43:
                    actors[i / 6] = decorSprite.copy();
                    actors[i / 6].layer = 43;
                    break;
                case 42:
                    actors[i / 6] = decorSprite.copy();
                    actors[i / 6].layer = 42;
                    break;
                case 48:
                    actors[i / 6] = decorSprite.copy();
                    actors[i / 6].layer = 48;
                    break;
                case 31:
                    actors[i / 6] = blockSprite.copy();
                    actors[i / 6].layer = 31;
                    break;
                case 30:
                    actors[i / 6] = blockSprite.copy();
                    actors[i / 6].layer = 30;
                    break;
                case 34:
                    actors[i / 6] = blockSprite.copy();
                    actors[i / 6].layer = 34;
                    break;
                case 33:
                    actors[i / 6] = blockSprite.copy();
                    actors[i / 6].layer = 33;
                    break;
                case 36:
                    actors[i / 6] = blockSprite.copy();
                    actors[i / 6].layer = 36;
                    break;
                case 35:
                    actors[i / 6] = blockSprite.copy();
                    actors[i / 6].layer = 35;
                    break;
                case 10:
                    actors[i / 6] = crateSprite.copy();
                    break;
                case 11:
                    actors[i / 6] = barrelSprite.copy();
                    break;
                case 13:
                    actors[i / 6] = enemyBase.copy();
                    break;
                case 14:
                    actors[i / 6] = buildTree();
                    hasGoal = true;
                    break;
                case 15:
                    actors[i / 6] = coinActor.copy();
                    break;
                case 20:
                    // A flag of 1 comes from map type 7 and -1 from type 15.
                    if (objectData[i + 3] == 1) {
                        actors[i / 6] = hudSprite.copy();
                        break;
                    }
                    actors[i / 6] = bossSprite2.copy();
                    break;
                case 21:
                    // Only stage 6 uses the alternate template for kind 21.
                    if (currentStage == 6) {
                        actors[i / 6] = bossSprite.copy();
                        break;
                    }
                    actors[i / 6] = doorSprite.copy();
            }

            initActor(actors[i / 6], objectData[i + 1], objectData[i + 2], objectData[i + 3], objectData[i + 4]);
        }
        // actorCount is updated only when a kind 14 actor exists. Otherwise it keeps its previous
        // value.
        if (hasGoal) {
            actorCount = actors.length;
        }
    }

    /**
     * This resets the aux arrays, records the start in auxC[0..1] and the target in auxC[2..3],
     * places the actor at the start, and sets all four flags.
     */
    private void initActor(Sprite2 a, int x, int y, int targetX, int targetY) {
        a.auxA = new int[4];
        a.auxB = new int[4];
        a.auxC = new int[4];

        a.auxC[0] = x;
        a.auxC[1] = y;
        a.auxC[2] = targetX;
        a.auxC[3] = targetY;

        int dx = Math.abs((int) a.auxC[0] - (int) a.auxC[2]);
        int dy = Math.abs((int) a.auxC[1] - (int) a.auxC[3]);
        int len = GameUtil.isqrt(dx * dx + dy * dy);
        // This is the x share of the start-minus-target direction, scaled by 256. For start
        // (100,50) and target (200,50), len is 100 and auxJ is -25600/100 = -256. A zero length
        // divides by 1, which gives 0.
        a.auxJ = ((a.auxC[0] * 256 - a.auxC[2] * 256) / (len != 0 ? len : 1));
        // These become the signs (-1, 0 or 1) of start minus target. The example above gives auxL
        // -1 and auxM 0.
        a.auxL = (int) (a.auxC[0]) - (int) (a.auxC[2]);
        a.auxM = (int) (a.auxC[1]) - (int) (a.auxC[3]);

        // reduce the offsets to their signs
        if (a.auxL > 0) {
            a.auxL = 1;
        } else if (a.auxL < 0) {
            a.auxL = ~0;
        } else {
            a.auxL = 0;
        }
        if (a.auxM > 0) {
            a.auxM = 1;
        } else if (a.auxM < 0) {
            a.auxM = ~0;
        } else {
            a.auxM = 0;
        }

        a.setPosition(a.auxC[0], a.auxC[1]);
        a.frozen = true;
        a.looping = true;
        a.locked = true;
        a.visible = true;
    }

    /**
     * This is static and uses no instance state. The local frameCount shadows the field.
     */
    public static final Sprite2 createHero() {
        int i, j, k, seq, fr, pt;
        // There is one bank frame per spriteFrameData row. Columns 1 to 4 are passed to addFrame
        // in the same order loadMap uses (x, y, width, height).
        int frameCount = SpriteTables.spriteFrameData.length;

        ImageBank bank = new ImageBank(GameCanvas2.loadImage2("/actor.png"), frameCount);
        for (i = 0; i < frameCount; i++) {
            bank.addFrame(
                    SpriteTables.spriteFrameData[i][1], SpriteTables.spriteFrameData[i][2],
                    SpriteTables.spriteFrameData[i][3], SpriteTables.spriteFrameData[i][4]
            );
        }

        int partCount = 0;

        // This counts (frame, x, y) triples in animation set 0 so the sprite gets exactly that
        // many parts. A trailing partial triple is ignored.
        for (i = 0; i < SpriteTables.spriteAnimData[0].length; i++) {
            for (j = 0; j < SpriteTables.spriteAnimData[0][i].length; j++) {
                for (k = 0; k < SpriteTables.spriteAnimData[0][i][j].length / 3; k++) {
                    partCount++;
                }
            }
        }

        Sprite2 s = new Sprite2(bank, 0, partCount, 5);
        short partIndex = 0;
        short frameIndex = 0;

        int frameListCount = SpriteTables.spriteAnimData[0].length;
        short[][] frameRefs = new short[frameListCount][];

        for (seq = 0; seq < frameRefs.length; seq++) {
            frameRefs[seq] = new short[SpriteTables.spriteAnimData[0][seq].length];
            short[][] frameParts = new short[frameRefs[seq].length][];

            for (fr = 0; fr < frameParts.length; fr++) {
                frameParts[fr] = new short[SpriteTables.spriteAnimData[0][seq][fr].length / 3];
                for (pt = 0; pt < frameParts[fr].length; pt++) {
                    // The offset is centred on the part's frame, then shifted by (10, 30). For
                    // example, x 5 with a 20 px wide frame gives 5 - 10 + 10 = 5.
                    s.addPart(
                            SpriteTables.spriteAnimData[0][seq][fr][pt * 3 + 1]
                                    - (SpriteTables.spriteFrameData[SpriteTables.spriteAnimData[0][seq][fr][pt * 3]][3] >> 1)
                                    + 10,
                            SpriteTables.spriteAnimData[0][seq][fr][pt * 3 + 2]
                                    - (SpriteTables.spriteFrameData[SpriteTables.spriteAnimData[0][seq][fr][pt * 3]][4] >> 1)
                                    + 30,
                            SpriteTables.spriteAnimData[0][seq][fr][pt * 3], 0
                    );
                    // Part and frame indices run across all sequences, so they stay in step with
                    // the order the parts were added.
                    frameParts[fr][pt] = partIndex++;
                }
                frameRefs[seq][fr] = frameIndex++;
                s.setPartFrames(frameRefs[seq][fr], frameParts[fr]);
            }

            // Sequence 0 fills the sprite's existing first frame list. Later sequences are
            // appended.
            if (seq == 0) {
                s.setFrame(0, frameRefs[0]);
            } else {
                s.addFrame(frameRefs[seq]);
            }
        }

        s.setBox(0, 3, 15, -10, 60, 35);
        s.addBox(3, 9, 0, 7, 26);
        s.addBox(3, 9, 25, 7, 1);
        s.addBox(3, 9, 26, 7, 1);

        s.auxA = new int[4];
        s.auxB = new int[4];
        s.auxC = new int[4];

        s.setFramePosition(0, 0);
        s.transform((byte) 2);

        return s;
    }

}
