/*
 * Runs a side-scrolling platform scene on a MIDP canvas, and a second constructor turns the same
 * class into a splash screen driven by an embedded encrypted block. The no-argument constructor
 * loads images and sprite templates; startStage then reads a tile map, turns each cell's object
 * byte into a six-int record in addObject, and buildActors copies templates into actors with the
 * player swapped into slot 0. A static phase byte, set only through onKey, steers both update and
 * paintScene: 0 hands over to play, 1 shows clear times, 2 runs input, the player state machine,
 * the camera and a handler per actor chosen by its layer value, and 3 waits for the closing wipe
 * before loading the next stage. The MIDlet constructor instead decrypts the static data block
 * with RC4 keyed by a SHA-1 digest, shows the image it holds, and its run loop raises licenseLevel
 * after a counted number of frames before calling the MIDlet's setup and resumeGame.
 */
package unnamed;

import com.lannonex.mopplayer.GameMIDlet;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Scene, Runnable {

   /**
    * Small system font whose charWidth values drive wrapText; only the no-argument constructor
    * assigns it, so wrapText depends on one game scene having been built first.
    */
   private static Font font;

   /**
    * Selected row of the pause menu, 0 to 2. update wraps it at both ends, and paintScene shifts
    * the highlight image by one image height per row.
    */
   public static int menuIndex;

   /**
    * Canvas shown when menu row 0 or 1 is chosen; update sets its page to that row right after
    * switching the display to it.
    */
   public SoundMenuCanvas menuCanvas;
   /**
    * Becomes 1 when mask 131072 opens the menu and 0 when mask 65536 is pressed while paused. Only
    * while it is 1 are the menu keys read and the menu images drawn.
    */
   public static int menuMode;
   /**
    * 0 while playing, 1 for the plain pause or menu overlay, and 2 to 4 for the three tutorial
    * dialogs, where dialogStage - 2 indexes both dialogTexts and flags.
    */
   public static short dialogStage;
   /**
    * One entry per tutorial dialog, set when its last page is dismissed; triggerDialogs never
    * reopens a dialog whose entry is set. Entries 0 to 2 are the ones this code uses.
    */
   public static boolean[] flags = new boolean[6];

   /**
    * triggerDialogs sets it to 1 on each paint while a tutorial is pending, which lets update
    * accept mask 262176 as well as 65536 for paging. update puts it back to 0 on every paused
    * tick, so it only stays 1 while paints keep renewing it.
    */
   public int focusIndex;
   /**
    * Index of the first of the two wrapped lines drawDialog shows; each accepted key adds 2, and
    * it returns to 0 when the dialog closes.
    */
   private int dialogLine;
   /**
    * Horizontal offset in pixels of the two side images while a dialog is open. drawDialog raises
    * it and paintScene lowers it again; dialog text only appears once it passes 151.
    */
   private int dialogSlide;
   /**
    * Pixels the say image is lifted above its rest position at the bottom edge. Stage changes
    * preset it to 0 or -10, drawDialog raises it, and paintScene lowers positive values back to 0.
    */
   private int sayRise;
   /**
    * Current tutorial page after wrapText has cut it to the dialog width; drawDialog and update
    * index it through dialogLine.
    */
   public String[] dialogLines;

   /**
    * Three tutorial pages, chosen by dialogStage - 2: collecting badges to open the gate, health,
    * lives, traps and the timed ranking; the movement and action keys; and moving boxes by
    * suction.
    */
   private String[] dialogTexts;

   /**
    * Gate for starting the suction action from the ground. Enemy handlers clear it while a caught
    * enemy is being knocked away and set it again when that knock-back ends, so suction cannot
    * restart mid-knock-back.
    */
   public boolean ready;
   /**
    * Which short effect paintMessage plays: 0 none, 1 the ball frames, 2 the flash frames, 3 the
    * dust frames. showMessage sets it and paintMessage resets it to 0 after the last frame.
    */
   private int messageKind;
   /**
    * Frame banks for message kinds 1, 2 and 3 (ballAnim, flashFrames, dustFrames), all cut from
    * pack images in loadImages; paintMessage draws one frame per paint.
    */
   private ImageBank ballAnim;
   private ImageBank flashFrames;
   private ImageBank dustFrames;
   /**
    * Bottom panel and its two side pieces, drawn on every play-phase paint; sayRise moves the
    * panel vertically and dialogSlide pushes the side pieces outward.
    */
   private Image sayImage;
   private Image leftImage;
   private Image rightImage;

   /**
    * Screen position of the current message, already converted from world coordinates by
    * showMessage; messageFrame is the next frame paintMessage draws.
    */
   private int messageX;
   private int messageY;
   private int messageFrame;
   /**
    * Step applied to wipeRadius after each paint: +1 grows the clear square, -1 shrinks it, and 0
    * once paintVignette ends the wipe.
    */
   private int wipeDirection;
   /**
    * Half-size of the clear square around the player in 16-pixel units; paintVignette blacks out
    * everything farther than 16 * wipeRadius pixels from the player on either axis.
    */
   private int wipeRadius;
   /**
    * True while a wipe runs. update phase 3 waits for paintVignette to clear it before changing
    * stage, so the stage only switches behind a fully closed wipe.
    */
   private boolean wipeVisible;
   /**
    * Scene phase read by update and paintScene; onKey is the only place that writes it.
    */
   public static byte phase;
   /**
    * Progress of the opening fade in paintFade; the striped sweep is drawn while it is below
    * 52428, after that the fade sprite drifts toward the player.
    */
   private int fadeProgress;
   /**
    * Frame bank paintFade draws at (fadeX, fadeY) with frame fadeFrame.
    */
   private ImageBank fadeFrames;

   /**
    * Frame index and screen position for the fade sprite; the sweep part of paintFade sets them
    * from frameCount, the later part eases them toward the player.
    */
   private int fadeFrame;
   private int fadeX;
   private int fadeY;
   /**
    * End point of the goal line taken from the trigger actor while it waits in state 0, and
    * whether drawGoalLine draws it; a projectile hit on the trigger hides it.
    */
   private int goalLineX;
   private int goalLineY;
   private boolean goalLineShown;

   /**
    * Vertical speeds (auxK) are in 1/256 pixel per tick, since every tryMove call passes auxK /
    * 256. gravity 800 adds 3.125 px/tick each tick; jumpSpeed 4400 starts a jump at 17 px per tick
    * and the three-quarter jump at 3300 at 12 px.
    */
   public int gravity;
   /**
    * Horizontal step in whole pixels per tick, used unscaled; floating uses walkSpeed - 1 and
    * being pulled by suction uses half of it.
    */
   public int walkSpeed;
   public int jumpSpeed;
   /**
    * Upward speed given to the player on death in setPlayerState: auxK becomes -6800, a first step
    * of 26 px up.
    */
   public int fallSpeed;
   /**
    * Downward cap for auxK; 16000 / 256 gives at most 62 px per tick before collision handling.
    */
   public int maxFallSpeed;

   /**
    * Player state numbers for two forms, row picked by the player's auxA[2] (0 or 1). Column 0 is
    * the resting state, 1 the walking state, 2 the state started by the action key (mask 262176),
    * and 3 the airborne state; for row 0 these are 0, 1, 3 and 2.
    */
   private static final byte[][] animFrames = new byte[][] {
      new byte[] {0, 1, 3, 2},
      new byte[] {4, 5, 7, 6}
   };
   /**
    * Stage holding the viewport, tile layer and actors; startStage rebuilds it, and every movement
    * and collision query goes through it.
    */
   private Stage world;
   /**
    * Single scroll viewport; scrollX and scrollY give the world position of the view's top-left
    * corner and are used to turn world positions into screen positions.
    */
   private ScrollBuffer[] views;

   /**
    * Single tile layer built by loadMap; startStage sizes the viewport from its width and height.
    */
   private TileLayer[] backgrounds;
   /**
    * Every actor of the stage with the player first. spawnSprite can grow it during a boss fight,
    * and world.sprites must always point at the current array.
    */
   private Sprite2[] actors;

   /**
    * Templates built once by createSprites. buildActors and the boss spawner place copies in
    * actors, so per-actor state lives in the copies and the templates keep their starting values.
    */
   private Sprite2 hero;
   private Sprite2 beeSprite;
   private Sprite2 enemyBase;
   private Sprite2 fallingBlockSprite;
   private Sprite2 rockSprite;
   private Sprite2 doorSprite;
   private Sprite2 stoneSprite;
   private Sprite2 badgeSprite;
   private Sprite2 badgeSprite2;
   private Sprite2 magicalSprite;
   private Sprite2 buttonSprite;
   private Sprite2 triggerSprite;
   private Sprite2 hedgehogSprite;
   private Sprite2 spiderSprite;
   /**
    * Effect sprites kept outside actors, one slot each: auxActors1 the blow effect of the suction
    * state, auxActors2 the spat projectile, auxActors3 the puff effect. paintScene draws them
    * after the actors.
    */
   private Sprite2[] auxActors1;
   private Sprite2[] auxActors2;
   private Sprite2[] auxActors3;

   /**
    * Screen rectangle for play, copied from GameCanvas2 in the constructor; startStage fits the
    * viewport inside it and the soft-key labels sit on its bottom edge.
    */
   public int viewX;
   public int viewY;
   public int viewWidth;

   public int viewHeight;
   /**
    * Flat list of six-int object records written by addObject while a map loads. startStage sets
    * it to null first so each stage starts empty, and buildActors makes one actor per record.
    */
   private static int[] objectData;

   /**
    * Index of the player in actors; buildActors always moves the player to slot 0 and sets this to
    * 0.
    */
   private static int playerIndex = 0;

   /**
    * Read only in movement mode 2, where it would keep moving the player in its facing direction
    * during the action; it starts false.
    */
   private boolean debugMode;

   /**
    * Map size in pixels at 16 per tile; updateActor clamps the player to the width and treats a
    * position below the height as a fall out of the map.
    */
   private int mapWidth;
   private int mapHeight;
   /**
    * Three HUD images: frame 0 the top bar, frame 1 the badge icon, frame 2 one life icon.
    */
   private ImageBank menuBar;

   /**
    * Stage number 0 to 8; it is 9 only inside update phase 3 while the last map loads.
    */
   public static int currentStage;
   /**
    * Badges placed in the current map, counted by addObject for map types 7 and 15. The gate actor
    * only appears while coinsCollected equals this.
    */
   public int coinCount;
   /**
    * Badges picked up in this stage; updateSliding adds one per touch and startStage resets it.
    */
   public int coinsCollected;
   /**
    * Lives left, 3 at start. Each death costs one in setPlayerState, and a fall out of the map
    * with 0 left leaves for screen 2.
    */
   public int attempts;
   /**
    * Ten 8 px wide digit frames used by drawHud for counts and time.
    */
   private ImageBank numberSprites;
   /**
    * Two HUD marks: frame 0 sits between the badge counts, frame 1 between minutes and seconds.
    */
   private ImageBank dishSprite;
   /**
    * Play ticks in the current stage, counted only while not paused; dividing by
    * GameMIDlet.frameRate gives seconds.
    */
   public int elapsedTicks;
   /**
    * Clear time in whole seconds per stage; totalTime sums ranges 0 to 2 and 3 to 8 for the
    * records screen and the high scores.
    */
   public static int[] stageTimes = new int[9];
   /**
    * Audio player owned by the scene; release stops it and drops the reference.
    */
   private AudioPlayer audioPlayer;

   /**
    * Set by buildActors when a boss record is present and cleared when the boss starts its ending.
    * While set, layer 13 enemies do not respawn and falling blocks use their blink-and-reset
    * cycle.
    */
   private boolean hasBoss;
   /**
    * While set, updateSprite sends each active layer 15 actor back to its home point instead of
    * moving it; updateTree clears it.
    */
   private boolean dyingMode;
   /**
    * Length of actors when the boss stage was built. The boss only reuses slots from this index
    * on, so actors placed by the map are never replaced.
    */
   private int actorCount;

   /**
    * Boss spawn point in pixels, taken from the map cell of object type 14 in addObject.
    */
   private int spawnX;

   private int spawnY;

   /**
    * Entry names in MapData.pak, read when the class loads; startStage picks one per stage by
    * index modulo its length.
    */
   public static final String[] mapNames = GameUtil.loadFileList("/MapData.pak");
   /**
    * Twenty strings filled by loadResources from the decrypted payload and then run through
    * unscramble, one per paint; checkIntegrity2, 9 and 15 hash entries of it.
    */
   private static String[] stringTable = new String[20];
   // Filled in by the static block below.
   private static byte[] data = new byte[1313];

    static {
      // Encrypted block read by loadKeyedData. verifyAndDecrypt needs its first byte to equal
      // difficulty, hashes the next seven bytes into the RC4 key, and expects a length, a marker,
      // the payload and a 20-byte SHA-1 after decryption. loadResources replaces the array with
      // the payload and later sets it to null.
      data[0] = 0x02;
      data[1] = 0x1d;
      data[2] = 0x33;
      data[3] = 0x0f;
      data[4] = 0x02;
      data[5] = 0x22;
      data[6] = (byte) 0x95;
      data[7] = 0x09;
      data[8] = (byte) 0xab;
      data[9] = 0x4e;
      data[10] = 0x15;
      data[11] = 0x7b;
      data[12] = (byte) 0xa6;
      data[13] = 0x0e;
      data[14] = 0x76;
      data[15] = (byte) 0xf7;
      data[16] = 0x6a;
      data[17] = (byte) 0xa8;
      data[18] = (byte) 0x87;
      data[19] = 0x69;
      data[20] = (byte) 0xaa;
      data[21] = 0x5e;
      data[22] = 0x1e;
      data[23] = (byte) 0xfb;
      data[24] = (byte) 0x90;
      data[25] = (byte) 0xef;
      data[26] = 0x70;
      data[27] = 0x11;
      data[28] = (byte) 0x84;
      data[29] = (byte) 0xdf;
      data[30] = (byte) 0xb9;
      data[31] = (byte) 0x81;
      data[32] = 0x76;
      data[33] = 0x1b;
      data[34] = (byte) 0xba;
      data[35] = 0x64;
      data[36] = 0x6a;
      data[37] = (byte) 0xf1;
      data[38] = 0x25;
      data[39] = 0x31;
      data[40] = (byte) 0x8b;
      data[41] = 0x04;
      data[42] = 0x2a;
      data[43] = 0x5c;
      data[44] = 0x35;
      data[45] = 0x70;
      data[46] = 0x24;
      data[47] = (byte) 0xe9;
      data[48] = (byte) 0xee;
      data[49] = 0x62;
      data[50] = (byte) 0xaa;
      data[51] = 0x2e;
      data[52] = (byte) 0xed;
      data[53] = 0x61;
      data[54] = (byte) 0xe8;
      data[55] = 0x3a;
      data[56] = 0x20;
      data[57] = (byte) 0x8e;
      data[58] = 0x21;
      data[59] = (byte) 0xe6;
      data[60] = (byte) 0xaa;
      data[61] = 0x53;
      data[62] = (byte) 0xd5;
      data[63] = (byte) 0xdb;
      data[64] = 0x07;
      data[65] = 0x0f;
      data[66] = (byte) 0xe7;
      data[67] = (byte) 0xbf;
      data[68] = (byte) 0x90;
      data[69] = 0x5b;
      data[70] = 0x7e;
      data[71] = (byte) 0xcc;
      data[72] = 0x0a;
      data[73] = (byte) 0xf3;
      data[74] = 0x51;
      data[75] = 0x15;
      data[76] = (byte) 0x92;
      data[77] = 0x5e;
      data[78] = (byte) 0xd5;
      data[79] = 0x2b;
      data[80] = 0x6d;
      data[81] = 0x25;
      data[82] = 0x66;
      data[83] = (byte) 0xdb;
      data[84] = 0x72;
      data[85] = (byte) 0xa8;
      data[86] = (byte) 0xe8;
      data[87] = (byte) 0xf6;
      data[88] = 0x70;
      data[89] = (byte) 0x98;
      data[90] = 0x00;
      data[91] = (byte) 0xa8;
      data[92] = (byte) 0xc4;
      data[93] = 0x00;
      data[94] = (byte) 0xc9;
      data[95] = 0x1f;
      data[96] = (byte) 0xe4;
      data[97] = 0x5f;
      data[98] = (byte) 0xa9;
      data[99] = 0x18;
      data[100] = (byte) 0xe0;
      data[101] = (byte) 0xe9;
      data[102] = (byte) 0xfb;
      data[103] = 0x3a;
      data[104] = 0x28;
      data[105] = (byte) 0xbf;
      data[106] = (byte) 0xce;
      data[107] = 0x6f;
      data[108] = (byte) 0xd9;
      data[109] = (byte) 0xf2;
      data[110] = (byte) 0x8a;
      data[111] = (byte) 0xff;
      data[112] = 0x61;
      data[113] = 0x1f;
      data[114] = 0x13;
      data[115] = (byte) 0xdc;
      data[116] = 0x54;
      data[117] = 0x04;
      data[118] = (byte) 0xa4;
      data[119] = 0x4b;
      data[120] = (byte) 0xe3;
      data[121] = (byte) 0x99;
      data[122] = (byte) 0xc0;
      data[123] = 0x42;
      data[124] = (byte) 0x86;
      data[125] = 0x28;
      data[126] = 0x5c;
      data[127] = (byte) 0xbf;
      data[128] = (byte) 0xaf;
      data[129] = (byte) 0xb8;
      data[130] = (byte) 0x8a;
      data[131] = (byte) 0xfa;
      data[132] = (byte) 0xc0;
      data[133] = 0x67;
      data[134] = 0x34;
      data[135] = 0x63;
      data[136] = 0x78;
      data[137] = 0x1a;
      data[138] = 0x1c;
      data[139] = 0x0f;
      data[140] = 0x18;
      data[141] = (byte) 0x9f;
      data[142] = (byte) 0xbe;
      data[143] = (byte) 0x9f;
      data[144] = (byte) 0xec;
      data[145] = 0x53;
      data[146] = (byte) 0xf0;
      data[147] = 0x65;
      data[148] = 0x6e;
      data[149] = 0x55;
      data[150] = (byte) 0xfc;
      data[151] = 0x4f;
      data[152] = 0x25;
      data[153] = (byte) 0xab;
      data[154] = 0x66;
      data[155] = 0x78;
      data[156] = 0x36;
      data[157] = 0x12;
      data[158] = 0x44;
      data[159] = 0x54;
      data[160] = 0x27;
      data[161] = 0x1f;
      data[162] = (byte) 0xe7;
      data[163] = (byte) 0xea;
      data[164] = 0x65;
      data[165] = (byte) 0x87;
      data[166] = (byte) 0x96;
      data[167] = 0x3a;
      data[168] = (byte) 0xb5;
      data[169] = 0x1d;
      data[170] = (byte) 0xbd;
      data[171] = (byte) 0xc4;
      data[172] = (byte) 0x82;
      data[173] = 0x50;
      data[174] = 0x33;
      data[175] = (byte) 0xa8;
      data[176] = 0x21;
      data[177] = (byte) 0xe1;
      data[178] = 0x04;
      data[179] = (byte) 0xc1;
      data[180] = 0x77;
      data[181] = (byte) 0xe2;
      data[182] = 0x28;
      data[183] = (byte) 0xfa;
      data[184] = (byte) 0xba;
      data[185] = 0x3d;
      data[186] = (byte) 0x95;
      data[187] = (byte) 0xe5;
      data[188] = 0x77;
      data[189] = (byte) 0x9f;
      data[190] = (byte) 0xcc;
      data[191] = (byte) 0x87;
      data[192] = (byte) 0x95;
      data[193] = (byte) 0xd0;
      data[194] = (byte) 0x83;
      data[195] = (byte) 0x90;
      data[196] = (byte) 0xd1;
      data[197] = 0x58;
      data[198] = (byte) 0xd2;
      data[199] = 0x60;
      data[200] = (byte) 0xe7;
      data[201] = 0x1d;
      data[202] = 0x73;
      data[203] = 0x15;
      data[204] = 0x13;
      data[205] = 0x36;
      data[206] = 0x4b;
      data[207] = 0x53;
      data[208] = (byte) 0xc2;
      data[209] = 0x07;
      data[210] = 0x44;
      data[211] = 0x70;
      data[212] = 0x0a;
      data[213] = 0x70;
      data[214] = 0x47;
      data[215] = (byte) 0xad;
      data[216] = 0x5f;
      data[217] = 0x06;
      data[218] = 0x37;
      data[219] = 0x4f;
      data[220] = 0x08;
      data[221] = 0x13;
      data[222] = 0x52;
      data[223] = (byte) 0xb1;
      data[224] = (byte) 0x91;
      data[225] = (byte) 0xec;
      data[226] = 0x41;
      data[227] = 0x77;
      data[228] = 0x56;
      data[229] = (byte) 0xf4;
      data[230] = 0x77;
      data[231] = 0x6a;
      data[232] = 0x12;
      data[233] = (byte) 0xcd;
      data[234] = (byte) 0x90;
      data[235] = 0x62;
      data[236] = 0x78;
      data[237] = 0x26;
      data[238] = (byte) 0x84;
      data[239] = (byte) 0xcd;
      data[240] = 0x7c;
      data[241] = (byte) 0xcc;
      data[242] = (byte) 0xb3;
      data[243] = (byte) 0xa4;
      data[244] = 0x76;
      data[245] = 0x65;
      data[246] = 0x50;
      data[247] = (byte) 0xdf;
      data[248] = (byte) 0xb9;
      data[249] = 0x77;
      data[250] = (byte) 0xe1;
      data[251] = 0x7c;
      data[252] = (byte) 0xbf;
      data[253] = (byte) 0x9f;
      data[254] = 0x26;
      data[255] = (byte) 0xe8;
      data[256] = (byte) 0xf2;
      data[257] = 0x4a;
      data[258] = 0x36;
      data[259] = 0x52;
      data[260] = 0x5f;
      data[261] = 0x4f;
      data[262] = (byte) 0x8d;
      data[263] = (byte) 0x8a;
      data[264] = (byte) 0xce;
      data[265] = (byte) 0x8f;
      data[266] = (byte) 0xc9;
      data[267] = 0x61;
      data[268] = (byte) 0x8a;
      data[269] = (byte) 0xef;
      data[270] = 0x6a;
      data[271] = 0x78;
      data[272] = (byte) 0x8e;
      data[273] = 0x6e;
      data[274] = 0x5d;
      data[275] = 0x3d;
      data[276] = (byte) 0xb3;
      data[277] = 0x45;
      data[278] = (byte) 0xf2;
      data[279] = (byte) 0x91;
      data[280] = 0x47;
      data[281] = (byte) 0xb0;
      data[282] = (byte) 0xa0;
      data[283] = (byte) 0xa4;
      data[284] = (byte) 0xf1;
      data[285] = 0x6b;
      data[286] = (byte) 0xcf;
      data[287] = 0x52;
      data[288] = (byte) 0x85;
      data[289] = (byte) 0xa2;
      data[290] = (byte) 0x9b;
      data[291] = (byte) 0xc6;
      data[292] = (byte) 0xc9;
      data[293] = (byte) 0x9a;
      data[294] = 0x42;
      data[295] = 0x4b;
      data[296] = (byte) 0x94;
      data[297] = 0x59;
      data[298] = (byte) 0xea;
      data[299] = 0x79;
      data[300] = 0x46;
      data[301] = (byte) 0xbc;
      data[302] = 0x48;
      data[303] = (byte) 0xdd;
      data[304] = 0x11;
      data[305] = 0x42;
      data[306] = 0x7b;
      data[307] = (byte) 0xa6;
      data[308] = 0x5b;
      data[309] = (byte) 0xbf;
      data[310] = 0x6d;
      data[311] = 0x10;
      data[312] = (byte) 0xfa;
      data[313] = 0x34;
      data[314] = (byte) 0xab;
      data[315] = 0x71;
      data[316] = 0x04;
      data[317] = (byte) 0xb7;
      data[318] = 0x17;
      data[319] = (byte) 0xec;
      data[320] = 0x3f;
      data[321] = (byte) 0xe9;
      data[322] = 0x36;
      data[323] = 0x37;
      data[324] = 0x61;
      data[325] = (byte) 0x80;
      data[326] = 0x70;
      data[327] = 0x09;
      data[328] = (byte) 0x98;
      data[329] = 0x2c;
      data[330] = (byte) 0x94;
      data[331] = 0x4a;
      data[332] = 0x41;
      data[333] = 0x4b;
      data[334] = 0x37;
      data[335] = 0x59;
      data[336] = (byte) 0x88;
      data[337] = (byte) 0x9d;
      data[338] = 0x11;
      data[339] = (byte) 0x80;
      data[340] = 0x5a;
      data[341] = (byte) 0xa2;
      data[342] = (byte) 0xd1;
      data[343] = (byte) 0xec;
      data[344] = (byte) 0xc1;
      data[345] = (byte) 0xe7;
      data[346] = (byte) 0xc4;
      data[347] = 0x7a;
      data[348] = (byte) 0xb7;
      data[349] = (byte) 0xb7;
      data[350] = (byte) 0xcb;
      data[351] = 0x3c;
      data[352] = (byte) 0x9c;
      data[353] = (byte) 0x8e;
      data[354] = (byte) 0xf4;
      data[355] = 0x7a;
      data[356] = 0x79;
      data[357] = 0x7e;
      data[358] = 0x09;
      data[359] = 0x16;
      data[360] = (byte) 0x9e;
      data[361] = 0x0a;
      data[362] = (byte) 0xbf;
      data[363] = 0x19;
      data[364] = 0x03;
      data[365] = (byte) 0xd8;
      data[366] = 0x17;
      data[367] = (byte) 0xac;
      data[368] = 0x2e;
      data[369] = (byte) 0xc5;
      data[370] = 0x3a;
      data[371] = 0x0e;
      data[372] = (byte) 0xde;
      data[373] = (byte) 0xc0;
      data[374] = (byte) 0xb3;
      data[375] = (byte) 0xd0;
      data[376] = (byte) 0xbb;
      data[377] = (byte) 0x9c;
      data[378] = 0x66;
      data[379] = 0x14;
      data[380] = (byte) 0x86;
      data[381] = 0x3f;
      data[382] = (byte) 0xbb;
      data[383] = (byte) 0xde;
      data[384] = (byte) 0xe7;
      data[385] = 0x1b;
      data[386] = (byte) 0xb2;
      data[387] = (byte) 0xdf;
      data[388] = (byte) 0xfd;
      data[389] = 0x56;
      data[390] = 0x1d;
      data[391] = (byte) 0xfb;
      data[392] = (byte) 0x98;
      data[393] = 0x15;
      data[394] = (byte) 0x95;
      data[395] = 0x49;
      data[396] = 0x19;
      data[397] = 0x69;
      data[398] = (byte) 0x87;
      data[399] = (byte) 0xe9;
      data[400] = (byte) 0xb7;
      data[401] = 0x2a;
      data[402] = (byte) 0xb0;
      data[403] = (byte) 0xe2;
      data[404] = 0x64;
      data[405] = 0x20;
      data[406] = (byte) 0xf7;
      data[407] = 0x6b;
      data[408] = 0x11;
      data[409] = (byte) 0x96;
      data[410] = 0x5e;
      data[411] = 0x50;
      data[412] = (byte) 0xd6;
      data[413] = 0x0a;
      data[414] = 0x69;
      data[415] = (byte) 0xee;
      data[416] = 0x41;
      data[417] = (byte) 0xfd;
      data[418] = (byte) 0x9a;
      data[419] = (byte) 0xc4;
      data[420] = 0x2a;
      data[421] = 0x30;
      data[422] = 0x45;
      data[423] = 0x2c;
      data[424] = 0x69;
      data[425] = 0x3c;
      data[426] = (byte) 0xce;
      data[427] = (byte) 0xca;
      data[428] = (byte) 0xe3;
      data[429] = 0x33;
      data[430] = 0x27;
      data[431] = 0x09;
      data[432] = (byte) 0xea;
      data[433] = 0x68;
      data[434] = 0x3b;
      data[435] = 0x33;
      data[436] = (byte) 0x92;
      data[437] = (byte) 0xe3;
      data[438] = (byte) 0x8d;
      data[439] = (byte) 0x9c;
      data[440] = (byte) 0x97;
      data[441] = 0x5d;
      data[442] = 0x1b;
      data[443] = 0x22;
      data[444] = (byte) 0xa7;
      data[445] = (byte) 0xf9;
      data[446] = (byte) 0xe8;
      data[447] = 0x78;
      data[448] = 0x0c;
      data[449] = 0x26;
      data[450] = 0x09;
      data[451] = (byte) 0xf6;
      data[452] = 0x11;
      data[453] = (byte) 0x89;
      data[454] = (byte) 0xf9;
      data[455] = 0x3f;
      data[456] = 0x5a;
      data[457] = (byte) 0xcd;
      data[458] = 0x65;
      data[459] = (byte) 0xf4;
      data[460] = 0x50;
      data[461] = (byte) 0x8c;
      data[462] = 0x2d;
      data[463] = (byte) 0x84;
      data[464] = (byte) 0xa2;
      data[465] = 0x03;
      data[466] = 0x76;
      data[467] = (byte) 0xf1;
      data[468] = (byte) 0xd1;
      data[469] = 0x57;
      data[470] = 0x6a;
      data[471] = (byte) 0xfd;
      data[472] = (byte) 0x8b;
      data[473] = 0x22;
      data[474] = 0x04;
      data[475] = (byte) 0xc1;
      data[476] = 0x4b;
      data[477] = 0x24;
      data[478] = (byte) 0x96;
      data[479] = (byte) 0xe2;
      data[480] = (byte) 0xf6;
      data[481] = 0x54;
      data[482] = (byte) 0xc5;
      data[483] = (byte) 0xd4;
      data[484] = 0x5f;
      data[485] = (byte) 0xe8;
      data[486] = 0x63;
      data[487] = 0x0c;
      data[488] = 0x26;
      data[489] = (byte) 0xeb;
      data[490] = (byte) 0xe6;
      data[491] = (byte) 0xfb;
      data[492] = 0x5e;
      data[493] = 0x17;
      data[494] = 0x69;
      data[495] = (byte) 0xf3;
      data[496] = 0x0f;
      data[497] = 0x7a;
      data[498] = (byte) 0xdc;
      data[499] = (byte) 0xba;
      data[500] = 0x04;
      data[501] = 0x2b;
      data[502] = (byte) 0x85;
      data[503] = 0x0d;
      data[504] = (byte) 0xcd;
      data[505] = (byte) 0xc8;
      data[506] = 0x55;
      data[507] = (byte) 0xfc;
      data[508] = 0x5e;
      data[509] = 0x12;
      data[510] = (byte) 0xac;
      data[511] = (byte) 0xe1;
      data[512] = 0x54;
      data[513] = 0x72;
      data[514] = 0x42;
      data[515] = 0x4b;
      data[516] = (byte) 0x87;
      data[517] = (byte) 0xe6;
      data[518] = (byte) 0xfe;
      data[519] = (byte) 0xad;
      data[520] = 0x28;
      data[521] = (byte) 0xdf;
      data[522] = (byte) 0xd3;
      data[523] = (byte) 0x86;
      data[524] = 0x5a;
      data[525] = 0x3f;
      data[526] = (byte) 0xd0;
      data[527] = 0x46;
      data[528] = 0x2b;
      data[529] = 0x5e;
      data[530] = (byte) 0xd6;
      data[531] = (byte) 0xf0;
      data[532] = (byte) 0xa1;
      data[533] = (byte) 0xe1;
      data[534] = 0x41;
      data[535] = 0x15;
      data[536] = (byte) 0xe7;
      data[537] = (byte) 0xd0;
      data[538] = (byte) 0x9e;
      data[539] = (byte) 0x94;
      data[540] = (byte) 0x98;
      data[541] = (byte) 0xec;
      data[542] = 0x08;
      data[543] = (byte) 0xe3;
      data[544] = 0x56;
      data[545] = (byte) 0xab;
      data[546] = 0x7e;
      data[547] = 0x55;
      data[548] = 0x56;
      data[549] = 0x13;
      data[550] = (byte) 0xec;
      data[551] = 0x00;
      data[552] = (byte) 0xa7;
      data[553] = (byte) 0x89;
      data[554] = 0x56;
      data[555] = (byte) 0x92;
      data[556] = 0x68;
      data[557] = 0x54;
      data[558] = 0x62;
      data[559] = 0x65;
      data[560] = (byte) 0xcb;
      data[561] = (byte) 0xad;
      data[562] = 0x2a;
      data[563] = 0x7d;
      data[564] = 0x46;
      data[565] = (byte) 0xd0;
      data[566] = (byte) 0x99;
      data[567] = (byte) 0xb5;
      data[568] = (byte) 0xb0;
      data[569] = 0x23;
      data[570] = 0x22;
      data[571] = 0x6d;
      data[572] = 0x7f;
      data[573] = (byte) 0x92;
      data[574] = (byte) 0x8c;
      data[575] = (byte) 0xfb;
      data[576] = (byte) 0xff;
      data[577] = 0x5a;
      data[578] = (byte) 0xe5;
      data[579] = (byte) 0xeb;
      data[580] = (byte) 0xf3;
      data[581] = (byte) 0xfc;
      data[582] = (byte) 0xc3;
      data[583] = (byte) 0xa5;
      data[584] = (byte) 0xf4;
      data[585] = 0x1f;
      data[586] = (byte) 0xcb;
      data[587] = (byte) 0xcd;
      data[588] = 0x68;
      data[589] = (byte) 0xb5;
      data[590] = (byte) 0xda;
      data[591] = (byte) 0x89;
      data[592] = 0x07;
      data[593] = (byte) 0xfd;
      data[594] = 0x13;
      data[595] = 0x6f;
      data[596] = 0x47;
      data[597] = 0x72;
      data[598] = (byte) 0xa2;
      data[599] = 0x6f;
      data[600] = (byte) 0x9d;
      data[601] = 0x2b;
      data[602] = 0x3d;
      data[603] = 0x7b;
      data[604] = 0x37;
      data[605] = (byte) 0xb0;
      data[606] = (byte) 0xf1;
      data[607] = (byte) 0xab;
      data[608] = (byte) 0x83;
      data[609] = (byte) 0x98;
      data[610] = 0x56;
      data[611] = 0x76;
      data[612] = (byte) 0xcb;
      data[613] = 0x5d;
      data[614] = 0x3a;
      data[615] = (byte) 0xdd;
      data[616] = (byte) 0xa7;
      data[617] = 0x5e;
      data[618] = 0x33;
      data[619] = (byte) 0xea;
      data[620] = (byte) 0xc2;
      data[621] = 0x57;
      data[622] = (byte) 0xbc;
      data[623] = (byte) 0xfd;
      data[624] = 0x2a;
      data[625] = (byte) 0xb5;
      data[626] = 0x4f;
      data[627] = (byte) 0xca;
      data[628] = (byte) 0x84;
      data[629] = (byte) 0xad;
      data[630] = 0x50;
      data[631] = 0x03;
      data[632] = 0x49;
      data[633] = 0x54;
      data[634] = 0x3f;
      data[635] = (byte) 0xef;
      data[636] = (byte) 0xc8;
      data[637] = 0x20;
      data[638] = 0x31;
      data[639] = 0x5a;
      data[640] = (byte) 0xcc;
      data[641] = 0x11;
      data[642] = (byte) 0xbd;
      data[643] = (byte) 0x99;
      data[644] = (byte) 0xef;
      data[645] = (byte) 0xe8;
      data[646] = 0x08;
      data[647] = 0x79;
      data[648] = 0x21;
      data[649] = 0x26;
      data[650] = (byte) 0xf0;
      data[651] = 0x11;
      data[652] = (byte) 0xcf;
      data[653] = 0x3d;
      data[654] = (byte) 0xcf;
      data[655] = 0x67;
      data[656] = (byte) 0xad;
      data[657] = (byte) 0xfe;
      data[658] = (byte) 0xa5;
      data[659] = (byte) 0xc6;
      data[660] = (byte) 0xd1;
      data[661] = 0x1b;
      data[662] = (byte) 0x8b;
      data[663] = 0x2b;
      data[664] = (byte) 0xb9;
      data[665] = 0x42;
      data[666] = 0x7b;
      data[667] = (byte) 0xf6;
      data[668] = 0x08;
      data[669] = (byte) 0x8a;
      data[670] = (byte) 0xc1;
      data[671] = 0x31;
      data[672] = 0x6a;
      data[673] = 0x0c;
      data[674] = 0x4a;
      data[675] = 0x39;
      data[676] = 0x7a;
      data[677] = (byte) 0xe1;
      data[678] = (byte) 0x8c;
      data[679] = 0x21;
      data[680] = (byte) 0xdd;
      data[681] = (byte) 0xd0;
      data[682] = 0x2d;
      data[683] = (byte) 0xe8;
      data[684] = 0x1e;
      data[685] = 0x24;
      data[686] = 0x47;
      data[687] = 0x09;
      data[688] = 0x28;
      data[689] = (byte) 0xf7;
      data[690] = 0x3c;
      data[691] = 0x27;
      data[692] = 0x7b;
      data[693] = 0x31;
      data[694] = (byte) 0xfa;
      data[695] = 0x58;
      data[696] = 0x59;
      data[697] = (byte) 0xa3;
      data[698] = 0x2b;
      data[699] = 0x3b;
      data[700] = (byte) 0xc0;
      data[701] = 0x05;
      data[702] = (byte) 0xe9;
      data[703] = (byte) 0xe9;
      data[704] = 0x00;
      data[705] = 0x4e;
      data[706] = (byte) 0xf7;
      data[707] = (byte) 0xc4;
      data[708] = (byte) 0xcf;
      data[709] = (byte) 0xfa;
      data[710] = 0x1b;
      data[711] = 0x33;
      data[712] = (byte) 0xa2;
      data[713] = (byte) 0xf2;
      data[714] = (byte) 0xd5;
      data[715] = (byte) 0xb3;
      data[716] = 0x48;
      data[717] = (byte) 0xfb;
      data[718] = (byte) 0xa5;
      data[719] = (byte) 0xa1;
      data[720] = 0x28;
      data[721] = 0x17;
      data[722] = 0x0e;
      data[723] = (byte) 0xac;
      data[724] = (byte) 0x8d;
      data[725] = (byte) 0xa7;
      data[726] = (byte) 0xd1;
      data[727] = (byte) 0xfb;
      data[728] = 0x65;
      data[729] = 0x65;
      data[730] = (byte) 0xdd;
      data[731] = (byte) 0xb1;
      data[732] = (byte) 0x9a;
      data[733] = (byte) 0xbc;
      data[734] = 0x0b;
      data[735] = 0x23;
      data[736] = (byte) 0xba;
      data[737] = (byte) 0xdd;
      data[738] = 0x60;
      data[739] = (byte) 0xe9;
      data[740] = 0x0b;
      data[741] = 0x1d;
      data[742] = 0x26;
      data[743] = 0x54;
      data[744] = 0x7b;
      data[745] = 0x1d;
      data[746] = 0x78;
      data[747] = 0x0e;
      data[748] = 0x36;
      data[749] = (byte) 0xcf;
      data[750] = (byte) 0xe7;
      data[751] = (byte) 0xbd;
      data[752] = (byte) 0xc8;
      data[753] = 0x6e;
      data[754] = 0x30;
      data[755] = 0x1a;
      data[756] = 0x7f;
      data[757] = (byte) 0xe6;
      data[758] = (byte) 0x81;
      data[759] = 0x30;
      data[760] = 0x54;
      data[761] = 0x78;
      data[762] = (byte) 0x82;
      data[763] = 0x05;
      data[764] = 0x25;
      data[765] = 0x00;
      data[766] = (byte) 0xa4;
      data[767] = 0x75;
      data[768] = (byte) 0x99;
      data[769] = 0x1b;
      data[770] = 0x52;
      data[771] = (byte) 0xe3;
      data[772] = (byte) 0xe8;
      data[773] = 0x5e;
      data[774] = (byte) 0xdb;
      data[775] = 0x55;
      data[776] = (byte) 0xa8;
      data[777] = 0x41;
      data[778] = 0x1c;
      data[779] = 0x64;
      data[780] = 0x6a;
      data[781] = 0x74;
      data[782] = 0x17;
      data[783] = (byte) 0xdd;
      data[784] = (byte) 0x80;
      data[785] = 0x16;
      data[786] = 0x2d;
      data[787] = 0x71;
      data[788] = (byte) 0xac;
      data[789] = 0x3e;
      data[790] = (byte) 0xf5;
      data[791] = 0x7c;
      data[792] = 0x79;
      data[793] = (byte) 0xfd;
      data[794] = (byte) 0x89;
      data[795] = 0x4f;
      data[796] = (byte) 0xd4;
      data[797] = (byte) 0xef;
      data[798] = 0x23;
      data[799] = (byte) 0xdd;
      data[800] = 0x24;
      data[801] = 0x06;
      data[802] = (byte) 0xd0;
      data[803] = 0x4c;
      data[804] = (byte) 0xa0;
      data[805] = 0x5a;
      data[806] = (byte) 0xfd;
      data[807] = 0x4b;
      data[808] = (byte) 0xd6;
      data[809] = 0x4d;
      data[810] = (byte) 0xa0;
      data[811] = (byte) 0xb0;
      data[812] = 0x6e;
      data[813] = 0x65;
      data[814] = 0x4c;
      data[815] = (byte) 0x8b;
      data[816] = 0x4b;
      data[817] = 0x79;
      data[818] = (byte) 0xc3;
      data[819] = (byte) 0xf6;
      data[820] = (byte) 0xcb;
      data[821] = 0x4e;
      data[822] = 0x64;
      data[823] = (byte) 0xe6;
      data[824] = 0x47;
      data[825] = 0x56;
      data[826] = 0x3f;
      data[827] = (byte) 0xa5;
      data[828] = 0x77;
      data[829] = (byte) 0xbf;
      data[830] = 0x3a;
      data[831] = (byte) 0xf1;
      data[832] = (byte) 0x94;
      data[833] = 0x6a;
      data[834] = 0x00;
      data[835] = (byte) 0xfe;
      data[836] = (byte) 0xda;
      data[837] = 0x55;
      data[838] = 0x72;
      data[839] = 0x3e;
      data[840] = (byte) 0xf6;
      data[841] = (byte) 0xeb;
      data[842] = 0x79;
      data[843] = 0x08;
      data[844] = 0x51;
      data[845] = (byte) 0xbb;
      data[846] = 0x7f;
      data[847] = 0x19;
      data[848] = 0x6f;
      data[849] = (byte) 0xf7;
      data[850] = (byte) 0x92;
      data[851] = 0x11;
      data[852] = (byte) 0xa3;
      data[853] = 0x73;
      data[854] = (byte) 0x8c;
      data[855] = (byte) 0xc1;
      data[856] = (byte) 0xd6;
      data[857] = (byte) 0xd0;
      data[858] = (byte) 0x81;
      data[859] = 0x01;
      data[860] = 0x71;
      data[861] = 0x2b;
      data[862] = (byte) 0x96;
      data[863] = (byte) 0xd3;
      data[864] = 0x4e;
      data[865] = (byte) 0xdc;
      data[866] = (byte) 0xd8;
      data[867] = (byte) 0xca;
      data[868] = 0x74;
      data[869] = (byte) 0xf7;
      data[870] = 0x76;
      data[871] = (byte) 0xe1;
      data[872] = 0x2a;
      data[873] = 0x41;
      data[874] = (byte) 0xfa;
      data[875] = (byte) 0x9a;
      data[876] = (byte) 0x8b;
      data[877] = (byte) 0xd0;
      data[878] = (byte) 0xb3;
      data[879] = (byte) 0x97;
      data[880] = 0x07;
      data[881] = (byte) 0x89;
      data[882] = 0x20;
      data[883] = (byte) 0xbc;
      data[884] = (byte) 0xa0;
      data[885] = 0x49;
      data[886] = (byte) 0xc0;
      data[887] = (byte) 0xfb;
      data[888] = (byte) 0xdb;
      data[889] = (byte) 0x99;
      data[890] = 0x10;
      data[891] = 0x72;
      data[892] = 0x18;
      data[893] = (byte) 0xc7;
      data[894] = 0x02;
      data[895] = (byte) 0x93;
      data[896] = 0x39;
      data[897] = (byte) 0xf8;
      data[898] = (byte) 0xc8;
      data[899] = (byte) 0xd8;
      data[900] = (byte) 0xcc;
      data[901] = 0x53;
      data[902] = (byte) 0xaa;
      data[903] = (byte) 0xa2;
      data[904] = 0x07;
      data[905] = (byte) 0xdc;
      data[906] = (byte) 0xfd;
      data[907] = (byte) 0xdb;
      data[908] = 0x3c;
      data[909] = 0x68;
      data[910] = (byte) 0xa1;
      data[911] = 0x16;
      data[912] = 0x29;
      data[913] = (byte) 0xc0;
      data[914] = (byte) 0xa5;
      data[915] = 0x38;
      data[916] = 0x4c;
      data[917] = 0x0d;
      data[918] = 0x24;
      data[919] = 0x66;
      data[920] = (byte) 0xa8;
      data[921] = (byte) 0xe9;
      data[922] = (byte) 0xff;
      data[923] = (byte) 0xa8;
      data[924] = 0x56;
      data[925] = (byte) 0xdc;
      data[926] = (byte) 0xc3;
      data[927] = (byte) 0xeb;
      data[928] = 0x35;
      data[929] = 0x6d;
      data[930] = 0x5a;
      data[931] = (byte) 0x9a;
      data[932] = (byte) 0xfa;
      data[933] = (byte) 0xab;
      data[934] = 0x6f;
      data[935] = (byte) 0x8e;
      data[936] = 0x38;
      data[937] = (byte) 0xcd;
      data[938] = 0x7d;
      data[939] = (byte) 0xc1;
      data[940] = 0x1a;
      data[941] = 0x4a;
      data[942] = (byte) 0xad;
      data[943] = 0x7b;
      data[944] = (byte) 0xf9;
      data[945] = (byte) 0xc4;
      data[946] = (byte) 0x87;
      data[947] = (byte) 0xe4;
      data[948] = 0x20;
      data[949] = 0x29;
      data[950] = 0x08;
      data[951] = (byte) 0xd5;
      data[952] = (byte) 0xc1;
      data[953] = (byte) 0xb8;
      data[954] = (byte) 0xba;
      data[955] = (byte) 0xc3;
      data[956] = 0x77;
      data[957] = (byte) 0xe7;
      data[958] = (byte) 0xd4;
      data[959] = 0x5f;
      data[960] = 0x54;
      data[961] = (byte) 0xcf;
      data[962] = 0x04;
      data[963] = 0x12;
      data[964] = 0x46;
      data[965] = (byte) 0xdd;
      data[966] = 0x0a;
      data[967] = (byte) 0xb0;
      data[968] = 0x2a;
      data[969] = (byte) 0xd3;
      data[970] = (byte) 0x9c;
      data[971] = (byte) 0xad;
      data[972] = 0x15;
      data[973] = 0x51;
      data[974] = 0x71;
      data[975] = 0x6d;
      data[976] = (byte) 0x98;
      data[977] = 0x59;
      data[978] = (byte) 0xe8;
      data[979] = (byte) 0x92;
      data[980] = (byte) 0xeb;
      data[981] = (byte) 0xab;
      data[982] = (byte) 0xec;
      data[983] = 0x27;
      data[984] = 0x72;
      data[985] = 0x31;
      data[986] = (byte) 0xad;
      data[987] = 0x1d;
      data[988] = 0x26;
      data[989] = 0x1c;
      data[990] = (byte) 0x8d;
      data[991] = 0x66;
      data[992] = 0x02;
      data[993] = (byte) 0xc8;
      data[994] = 0x66;
      data[995] = (byte) 0xad;
      data[996] = 0x0e;
      data[997] = (byte) 0xd5;
      data[998] = (byte) 0xc1;
      data[999] = 0x3a;
      data[1000] = (byte) 0xc7;
      data[1001] = (byte) 0xc3;
      data[1002] = (byte) 0xaf;
      data[1003] = (byte) 0xa7;
      data[1004] = 0x1c;
      data[1005] = (byte) 0xea;
      data[1006] = 0x0f;
      data[1007] = 0x03;
      data[1008] = (byte) 0xb5;
      data[1009] = (byte) 0xb0;
      data[1010] = (byte) 0xc7;
      data[1011] = (byte) 0xfd;
      data[1012] = (byte) 0xc3;
      data[1013] = 0x19;
      data[1014] = (byte) 0xd4;
      data[1015] = (byte) 0xa4;
      data[1016] = 0x57;
      data[1017] = 0x56;
      data[1018] = 0x01;
      data[1019] = (byte) 0xc8;
      data[1020] = (byte) 0xa9;
      data[1021] = (byte) 0xba;
      data[1022] = 0x7e;
      data[1023] = 0x1d;
      data[1024] = (byte) 0xe5;
      data[1025] = 0x11;
      data[1026] = (byte) 0xb2;
      data[1027] = (byte) 0xd8;
      data[1028] = (byte) 0x98;
      data[1029] = 0x4a;
      data[1030] = 0x6a;
      data[1031] = 0x7f;
      data[1032] = (byte) 0xde;
      data[1033] = 0x74;
      data[1034] = 0x2e;
      data[1035] = 0x15;
      data[1036] = 0x2a;
      data[1037] = (byte) 0xfd;
      data[1038] = 0x1b;
      data[1039] = 0x5f;
      data[1040] = (byte) 0xdd;
      data[1041] = (byte) 0x90;
      data[1042] = (byte) 0x9d;
      data[1043] = 0x69;
      data[1044] = 0x2a;
      data[1045] = 0x35;
      data[1046] = (byte) 0xeb;
      data[1047] = (byte) 0xfa;
      data[1048] = 0x59;
      data[1049] = (byte) 0xa6;
      data[1050] = 0x63;
      data[1051] = 0x7e;
      data[1052] = 0x76;
      data[1053] = (byte) 0x85;
      data[1054] = 0x5d;
      data[1055] = (byte) 0xc0;
      data[1056] = 0x32;
      data[1057] = (byte) 0xf8;
      data[1058] = (byte) 0xb1;
      data[1059] = (byte) 0xf2;
      data[1060] = 0x79;
      data[1061] = 0x73;
      data[1062] = 0x5d;
      data[1063] = 0x73;
      data[1064] = 0x5f;
      data[1065] = 0x73;
      data[1066] = 0x76;
      data[1067] = (byte) 0xfe;
      data[1068] = 0x4b;
      data[1069] = (byte) 0xd5;
      data[1070] = 0x44;
      data[1071] = (byte) 0xae;
      data[1072] = 0x22;
      data[1073] = 0x1f;
      data[1074] = 0x6a;
      data[1075] = (byte) 0x81;
      data[1076] = 0x78;
      data[1077] = 0x08;
      data[1078] = 0x65;
      data[1079] = (byte) 0x8a;
      data[1080] = 0x76;
      data[1081] = (byte) 0xb5;
      data[1082] = 0x56;
      data[1083] = (byte) 0xec;
      data[1084] = (byte) 0xb1;
      data[1085] = 0x7f;
      data[1086] = 0x63;
      data[1087] = 0x63;
      data[1088] = 0x4e;
      data[1089] = 0x4e;
      data[1090] = 0x36;
      data[1091] = 0x0d;
      data[1092] = 0x3c;
      data[1093] = 0x10;
      data[1094] = 0x47;
      data[1095] = 0x7c;
      data[1096] = 0x75;
      data[1097] = 0x48;
      data[1098] = (byte) 0xef;
      data[1099] = (byte) 0x93;
      data[1100] = (byte) 0xe2;
      data[1101] = (byte) 0x83;
      data[1102] = (byte) 0xf0;
      data[1103] = (byte) 0xdf;
      data[1104] = (byte) 0x96;
      data[1105] = 0x03;
      data[1106] = 0x13;
      data[1107] = (byte) 0xd8;
      data[1108] = (byte) 0xdc;
      data[1109] = (byte) 0x91;
      data[1110] = 0x16;
      data[1111] = (byte) 0x81;
      data[1112] = 0x26;
      data[1113] = (byte) 0x91;
      data[1114] = (byte) 0xbc;
      data[1115] = 0x4b;
      data[1116] = 0x78;
      data[1117] = 0x56;
      data[1118] = (byte) 0xa0;
      data[1119] = (byte) 0xac;
      data[1120] = (byte) 0xfa;
      data[1121] = 0x08;
      data[1122] = (byte) 0xac;
      data[1123] = (byte) 0xbd;
      data[1124] = (byte) 0xe2;
      data[1125] = 0x48;
      data[1126] = 0x59;
      data[1127] = 0x74;
      data[1128] = (byte) 0xe3;
      data[1129] = (byte) 0xe2;
      data[1130] = 0x35;
      data[1131] = (byte) 0x9e;
      data[1132] = 0x54;
      data[1133] = (byte) 0x8f;
      data[1134] = 0x60;
      data[1135] = (byte) 0xb2;
      data[1136] = 0x5a;
      data[1137] = 0x00;
      data[1138] = (byte) 0xfe;
      data[1139] = (byte) 0x8d;
      data[1140] = 0x1f;
      data[1141] = 0x11;
      data[1142] = 0x7f;
      data[1143] = 0x69;
      data[1144] = 0x36;
      data[1145] = (byte) 0xc3;
      data[1146] = 0x1e;
      data[1147] = 0x79;
      data[1148] = 0x16;
      data[1149] = 0x45;
      data[1150] = 0x01;
      data[1151] = (byte) 0xac;
      data[1152] = 0x51;
      data[1153] = (byte) 0xd5;
      data[1154] = (byte) 0x9b;
      data[1155] = (byte) 0xc0;
      data[1156] = 0x00;
      data[1157] = (byte) 0xae;
      data[1158] = (byte) 0xdf;
      data[1159] = 0x24;
      data[1160] = (byte) 0xde;
      data[1161] = (byte) 0xe3;
      data[1162] = (byte) 0xbc;
      data[1163] = 0x02;
      data[1164] = 0x18;
      data[1165] = (byte) 0xca;
      data[1166] = (byte) 0xf9;
      data[1167] = 0x74;
      data[1168] = 0x48;
      data[1169] = 0x74;
      data[1170] = (byte) 0xee;
      data[1171] = (byte) 0xdb;
      data[1172] = (byte) 0xcb;
      data[1173] = (byte) 0xd2;
      data[1174] = 0x5f;
      data[1175] = 0x49;
      data[1176] = (byte) 0x9d;
      data[1177] = (byte) 0xee;
      data[1178] = 0x07;
      data[1179] = (byte) 0xf7;
      data[1180] = (byte) 0xcb;
      data[1181] = (byte) 0xa7;
      data[1182] = 0x11;
      data[1183] = (byte) 0xd1;
      data[1184] = 0x13;
      data[1185] = 0x7c;
      data[1186] = 0x23;
      data[1187] = (byte) 0xe4;
      data[1188] = (byte) 0xac;
      data[1189] = 0x66;
      data[1190] = 0x2f;
      data[1191] = 0x70;
      data[1192] = 0x04;
      data[1193] = (byte) 0xb6;
      data[1194] = 0x57;
      data[1195] = 0x11;
      data[1196] = (byte) 0xf9;
      data[1197] = (byte) 0xb9;
      data[1198] = (byte) 0xf1;
      data[1199] = 0x3a;
      data[1200] = 0x3f;
      data[1201] = 0x5f;
      data[1202] = 0x1d;
      data[1203] = 0x5f;
      data[1204] = (byte) 0xff;
      data[1205] = (byte) 0xf9;
      data[1206] = 0x47;
      data[1207] = (byte) 0xf6;
      data[1208] = (byte) 0xc8;
      data[1209] = (byte) 0x9e;
      data[1210] = (byte) 0xc3;
      data[1211] = (byte) 0xb7;
      data[1212] = 0x21;
      data[1213] = 0x38;
      data[1214] = 0x2b;
      data[1215] = (byte) 0x91;
      data[1216] = (byte) 0xa8;
      data[1217] = (byte) 0xa0;
      data[1218] = (byte) 0xcd;
      data[1219] = 0x0e;
      data[1220] = (byte) 0xaf;
      data[1221] = 0x0e;
      data[1222] = 0x7e;
      data[1223] = (byte) 0xab;
      data[1224] = 0x6c;
      data[1225] = 0x7f;
      data[1226] = (byte) 0xa3;
      data[1227] = (byte) 0xa9;
      data[1228] = 0x28;
      data[1229] = 0x44;
      data[1230] = 0x24;
      data[1231] = (byte) 0x9d;
      data[1232] = (byte) 0xb5;
      data[1233] = (byte) 0x95;
      data[1234] = 0x59;
      data[1235] = 0x5f;
      data[1236] = 0x73;
      data[1237] = 0x79;
      data[1238] = (byte) 0xd4;
      data[1239] = (byte) 0xd1;
      data[1240] = (byte) 0x85;
      data[1241] = (byte) 0xbd;
      data[1242] = (byte) 0xb1;
      data[1243] = 0x02;
      data[1244] = 0x20;
      data[1245] = (byte) 0xf6;
      data[1246] = 0x72;
      data[1247] = 0x74;
      data[1248] = 0x1b;
      data[1249] = 0x7b;
      data[1250] = (byte) 0xde;
      data[1251] = (byte) 0xa2;
      data[1252] = 0x3d;
      data[1253] = (byte) 0x8e;
      data[1254] = 0x72;
      data[1255] = 0x32;
      data[1256] = 0x59;
      data[1257] = 0x1d;
      data[1258] = 0x3a;
      data[1259] = 0x4b;
      data[1260] = (byte) 0xb7;
      data[1261] = 0x57;
      data[1262] = (byte) 0x95;
      data[1263] = 0x13;
      data[1264] = (byte) 0xcd;
      data[1265] = 0x12;
      data[1266] = (byte) 0xcd;
      data[1267] = 0x54;
      data[1268] = (byte) 0x95;
      data[1269] = 0x16;
      data[1270] = 0x34;
      data[1271] = (byte) 0x9a;
      data[1272] = (byte) 0x91;
      data[1273] = 0x1a;
      data[1274] = 0x5b;
      data[1275] = (byte) 0xd4;
      data[1276] = (byte) 0xa5;
      data[1277] = 0x2a;
      data[1278] = 0x57;
      data[1279] = 0x42;
      data[1280] = 0x46;
      data[1281] = (byte) 0xf3;
      data[1282] = 0x1a;
      data[1283] = (byte) 0xc3;
      data[1284] = 0x29;
      data[1285] = 0x27;
      data[1286] = (byte) 0xea;
      data[1287] = 0x04;
      data[1288] = (byte) 0xe9;
      data[1289] = (byte) 0xe7;
      data[1290] = (byte) 0xfe;
      data[1291] = (byte) 0xe6;
      data[1292] = 0x55;
      data[1293] = (byte) 0xc1;
      data[1294] = (byte) 0x95;
      data[1295] = 0x58;
      data[1296] = 0x43;
      data[1297] = (byte) 0xbc;
      data[1298] = 0x6c;
      data[1299] = (byte) 0xff;
      data[1300] = (byte) 0x8e;
      data[1301] = (byte) 0xe3;
      data[1302] = 0x5a;
      data[1303] = (byte) 0xb0;
      data[1304] = (byte) 0xd7;
      data[1305] = (byte) 0xe3;
      data[1306] = 0x0b;
      data[1307] = 0x71;
      data[1308] = 0x36;
      data[1309] = (byte) 0xb8;
      data[1310] = 0x14;
      data[1311] = 0x38;
      data[1312] = 0x74;
    }

    /**
     * Number of stringTable entries paint has already run through unscramble; it stops at 20.
     */
    private int pendingCount = 0;
    /**
     * Target length of one splash frame in milliseconds; run sleeps off the unused part and adds
     * this value to elapsedMillis either way.
     */
    private int frameDelay = 64;
    /**
     * Value of elapsedMillis at which run's splash loop ends.
     */
    private long startTime = 2048;
    /**
     * Counted splash time, reset by the MIDlet constructor; the checkIntegrity methods subtract it
     * from a string hash before comparing.
     */
    private static long elapsedMillis = 0;

    /**
     * MIDlet given to the second constructor, used for the Display, for notifyDestroyed when
     * resources fail, and for runGameHooks.
     */
    private static MIDlet midlet;
    /**
     * Image decoded from the payload after its first 80 bytes; paint centres it on black while
     * licenseLevel is below 1.
     */
    private Image logoImage;
    /**
     * Expected value of the block's first byte; verifyAndDecrypt throws for any other.
     */
    private byte difficulty = 2;
    /**
     * RC4 state: a permutation of 0 to 255 set up by initRc4Key and stirred by applyRc4.
     */
    private final byte[] keyBuffer = new byte[256];
    /**
     * RC4 indices kept between applyRc4 calls, so successive calls continue one key stream instead
     * of restarting it.
     */
    private int rc4I;
    private int rc4J;
    /**
     * This and the next four fields are the five SHA-1 chaining words in order; resetHashState
     * loads the standard start values and processHashBlock adds each block's result into them.
     */
    private int frameDelay2;
    private int bufferLength;
    private int hashC;
    private int hashD;
    private int hashE;
    /**
     * Length hashed so far in bits: processHashBlock adds 512 per 64-byte block, and finishHash
     * adds the buffered bytes times 8 before writing the length field.
     */
    private long byteCount;
    /**
     * Bytes waiting in hashBuffer, kept below 64 between updateHash calls.
     */
    private int bufferLength2;
    /**
     * Partial 64-byte block; finishHash sets it to null, which marks the digest as finished so
     * later finishHash calls only write out the state.
     */
    private byte[] hashBuffer;
    /**
     * The 80-word message schedule, reused for every block.
     */
    private int[] hashWords;
    /**
     * Raised to 1 by enableLicense when the splash loop ends; timeIfLicensed, getResourceStream,
     * getActiveDisplayable and paint all act differently below 1.
     */
    private static int licenseLevel;
    /**
     * Stored comparison values; of these, configValue2, configValue9 and configValue15 are read
     * here, each by the matching checkIntegrity method.
     */
    private static int configValue0 = 551661998;
    private static long configValue1 = 19526;
    private static int configValue2 = -1891894823;
    private static long configValue3 = 1458464986;
    private static int configValue4 = -1212277362;
    private static long configValue5 = 1402502940;
    private static int configValue6 = 3172254;
    private static long configValue7 = -679261524;
    private static int configValue8 = 1333439271;
    private static long configValue9 = 19526;
    private static int configValue10 = 1555859322;
    private static long configValue11 = 19547;
    private static int configValue12 = 19526;
    private static long configValue13 = -1907545789;
    private static int configValue14 = 456141970;
    private static long configValue15 = 19526;
    private static int configValue16 = 872535066;
    private static long configValue17 = 1779230842;
    private static int configValue18 = -283791239;
    private static long configValue19 = -1412836876;


    /**
     * Builds the game scene: resets per-scene state, sets the physics and view values, holds
     * GameCanvas2's key, render and update flags off while loadLevel loads the current stage, then
     * turns them on, unpauses and selects music mode 1.
     */
    public GameCanvas() {
        this.focusIndex = 0;
        this.dialogLine = 0;
        this.dialogSlide = 0;
        this.sayRise = 0;
        this.dialogLines = null;
        dialogTexts = new String[]{"每关都会有相应的徽章等着你去收集，收集齐的时候就会出现时空门，到此就能顺利过关了"
                + "受到敌人撞击的时候会损失体力，体力为零时则会死亡，玩家拥有三条命"
                + "时间是记录玩家过关所耗费的时间，然后将时间数计入排行榜，想看看你的排名是否考前就抓紧时间去寻找徽章吧"
                + "如果掉进陷阱，会直接损失一条命。",
                "方向键2、8、4、6分别控制人物的上、下、左、右移动。"
                + "在地面的时候，5键是吸取，可以将敌人吸进肚子里，再打出去攻击另外的敌人，"
                + "漂浮在空中时，5键是释放气的攻击，能够打击大部分的敌人，释放完毕以后也将落回地面。",
                "箱子则只能用吸取来移动它，来破解机关障碍。"};
        // ready starts true so the suction action works from the first tick.
        this.ready = true;
        this.ballAnim = null;
        this.flashFrames = null;
        this.dustFrames = null;
        this.sayImage = null;
        this.leftImage = null;
        this.rightImage = null;
        this.wipeDirection = 0;
        this.wipeRadius = 0;
        this.wipeVisible = false;
        this.fadeProgress = 0;
        this.fadeFrames = null;
        this.fadeFrame = 0;
        this.fadeX = 0;
        this.fadeY = 0;
        // The goal line is drawn from the start until a projectile hits the trigger actor.
        this.goalLineShown = true;
        this.gravity = 800;
        this.walkSpeed = 6;
        this.jumpSpeed = 4400;
        this.fallSpeed = 6800;
        // maxFallSpeed is 20 * 800 = 16000.
        this.maxFallSpeed = 20 * this.gravity;
        this.world = null;
        this.views = null;
        this.backgrounds = null;
        this.actors = null;
        this.hero = null;
        this.beeSprite = null;
        this.enemyBase = null;
        this.fallingBlockSprite = null;
        this.rockSprite = null;
        this.doorSprite = null;
        this.stoneSprite = null;
        this.badgeSprite = null;
        this.badgeSprite2 = null;
        this.magicalSprite = null;
        this.buttonSprite = null;
        this.triggerSprite = null;
        this.hedgehogSprite = null;
        this.spiderSprite = null;
        // One slot each; spawnAuxActor looks for a free projectile slot, so at most one projectile
        // can be in flight.
        this.auxActors1 = new Sprite2[1];
        this.auxActors2 = new Sprite2[1];
        this.auxActors3 = new Sprite2[1];
        // Copied once here; every startStage reads these to size and place the viewport.
        this.viewX = GameCanvas2.offsetX;
        this.viewY = GameCanvas2.offsetY;
        this.viewWidth = GameCanvas2.clipWidth;
        this.viewHeight = GameCanvas2.clipHeight;
        this.debugMode = false;
        this.menuBar = null;
        this.coinCount = 0;
        this.coinsCollected = 0;
        this.attempts = 3;
        this.numberSprites = null;
        this.dishSprite = null;
        this.elapsedTicks = 0;
        this.audioPlayer = null;
        this.hasBoss = false;
        this.dyingMode = false;
        this.actorCount = 0;
        this.spawnX = 0;
        this.spawnY = 0;
        // Created before loading so the pause menu can switch to it at any time.
        this.menuCanvas = new SoundMenuCanvas();
        // Turning off GameCanvas2's key, render and update flags before loading, and back on
        // after, keeps the frame loop away from a half-built world.
        GameCanvas2.keysEnabled = false;
        GameCanvas2.renderEnabled = false;
        GameCanvas2.updateEnabled = false;
        GameCanvas2.frameCount = 0;
        // At 14 ticks per second, elapsedTicks / 14 gives the seconds shown in the HUD and stored
        // in stageTimes.
        GameMIDlet.frameRate = 14;
        GameUtil.setFontSize(0);
        // Must be set before loadLevel, since later dialogs wrap text with it.
        font = Font.getFont(0, 0, Font.SIZE_SMALL);
        // loadLevel ends with onKey(0), so the first update finds phase 0.
        this.loadLevel();
        GameCanvas2.setMusicMode(1);
        GameCanvas2.keysEnabled = true;
        GameCanvas2.renderEnabled = true;
        GameCanvas2.updateEnabled = true;
        GameCanvas2.paused = false;
    }

    /**
     * Sets the phase and starts the matching wipe. Phase 2 opens the wipe from radius 0; phase 3
     * flips a player with orientation 0, hides it and starts the closing wipe, which update phase
     * 3 waits out before changing stage. Phases 0 and 1 start no wipe.
     */
    public final void onKey(int key) {
        phase = (byte) key;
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

    /**
     * Stops and drops the audio player when there is one; a second call does nothing.
     */
    public final void release() {
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
            this.audioPlayer = null;
        }
    }

    /**
     * Order matters: createSprites must come before startStage, since buildActors copies its
     * templates, and onKey(0) comes last so the first update sees phase 0.
     */
    public final void loadLevel() {
        this.loadImages();
        this.createSprites();
        this.startStage(currentStage);
        this.onKey(0);
    }

    /**
     * Advances one tick of the current phase. Phase 0 only hands over to play, phase 1 waits for a
     * key on the records screen, phase 2 handles pause, dialogs, menu and the whole play step, and
     * phase 3 changes stage once the closing wipe is done.
     */
    public final void update() {
        switch (GameCanvas.phase) {
            // Phase 0 lasts one update: it switches straight to phase 2 with an opening wipe.
            case 0:
                this.onKey(2);
                break;
            case 1:
                // Waits for a release on mask -1, which has every bit set.
                if (GameCanvas2.isJustReleased(-1)) {
                    // Reaching stage 3 compares the summed times of stages 0, 1 and 2 with
                    // highScores[0]. Wrapping to stage 0 compares stages 3 to 8 with
                    // highScores[1]. A lower total wins and is saved at once.
                    if (GameCanvas.currentStage == 3 && totalTime(0, 2) < GameCanvas2.highScores[0]) {
                        GameCanvas2.highScores[0] = totalTime(0, 2);
                        GameCanvas2.saveScores();
                        GameCanvas2.hasSavedData = true;
                    }
                    if (GameCanvas.currentStage == 0 && totalTime(3, 8) < GameCanvas2.highScores[1]) {
                        GameCanvas2.highScores[1] = totalTime(3, 8);
                        GameCanvas2.saveScores();
                        GameCanvas2.hasSavedData = true;
                    }
                    // After the stage-two records (index wrapped to 0) the scene asks GameCanvas2
                    // for screen 2; after the stage-one records play resumes in phase 2 with stage
                    // 3 already loaded.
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
                // While paused only dialog paging and the menu are handled; elapsedTicks does not
                // advance.
                if (GameCanvas2.paused) {
                    // With focus from triggerDialogs either mask 65536 or 262176 pages the dialog;
                    // both masks also close the menu overlay.
                    if (this.focusIndex == 1) {
                        if (GameCanvas2.isJustPressed(65536) || GameCanvas2.isJustPressed(262176)) {
                            GameCanvas.menuMode = 0;
                            // dialogStage 1 is the plain pause or menu overlay: the key clears the
                            // screen and resumes play.
                            if (GameCanvas.dialogStage == 1) {
                                GameCanvas2.fillScreenClipped(0);
                                GameCanvas2.paused = false;
                                GameCanvas.dialogStage = 0;
                            }
                            // Input is ignored until the slide-in animation has pushed dialogSlide
                            // past 150, so the text is on screen before it can be skipped.
                            if (GameCanvas.dialogStage >= 2 && this.dialogSlide > 150) {
                                // Lines show in pairs. With 5 wrapped lines: dialogLine 0 moves to
                                // 2 (1 < 4), 2 moves to 4 (3 < 4), and at 4 the check 5 >= 4
                                // closes the dialog and marks its flag.
                                if (this.dialogLine + 1 >= this.dialogLines.length - 1) {
                                    this.dialogLine = 0;
                                    GameCanvas2.fillScreenClipped(0);
                                    GameCanvas2.paused = false;
                                    flags[GameCanvas.dialogStage - 2] = true;
                                    GameCanvas.dialogStage = 0;
                                } else {
                                    this.dialogLine += 2;
                                }
                            }
                        }
                        // Reset every paused tick; triggerDialogs sets it again on the next paint
                        // while the tutorial is still pending.
                        this.focusIndex = 0;
                    } else if (GameCanvas2.isJustPressed(65536)) {
                        GameCanvas.menuMode = 0;
                        if (GameCanvas.dialogStage == 1) {
                            GameCanvas2.fillScreenClipped(0);
                            GameCanvas2.paused = false;
                            GameCanvas.dialogStage = 0;
                        }
                        if (GameCanvas.dialogStage >= 2 && this.dialogSlide > 150) {
                            if (this.dialogLine + 1 >= this.dialogLines.length - 1) {
                                this.dialogLine = 0;
                                GameCanvas2.fillScreenClipped(0);
                                GameCanvas2.paused = false;
                                flags[GameCanvas.dialogStage - 2] = true;
                                GameCanvas.dialogStage = 0;
                            } else {
                                this.dialogLine += 2;
                            }
                        }
                    }
                    // Menu keys: mask 8448 steps forward, mask 4100 steps back, both wrapping
                    // between 0 and 2, and mask 262176 picks the row.
                    if (GameCanvas.menuMode == 1) {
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
                                // Rows 0 and 1 show menuCanvas on that page; row 2 leaves for
                                // screen 2, but only from the pause overlay.
                                switch (menuIndex) {
                                    case 0:
                                        Display.getDisplay(GameMIDlet.instance).setCurrent(this.menuCanvas);
                                        this.menuCanvas.page = 0;
                                        break;
                                    case 1:
                                        Display.getDisplay(GameMIDlet.instance).setCurrent(this.menuCanvas);
                                        this.menuCanvas.page = 1;
                                        break;
                                    case 2:
                                        if (GameCanvas.dialogStage == 1) {
                                            GameCanvas.menuMode = 0;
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
                    // Play time counts only here, so paused ticks never reach stageTimes.
                    this.elapsedTicks++;
                    // Mask 65536 opens the plain pause overlay and stops the background music.
                    if (GameCanvas2.isJustPressed(65536)) {
                        GameCanvas2.paused = true;
                        GameCanvas.dialogStage = 1;
                        menuIndex = 0;
                        if (GameCanvas2.bgm != null) {
                            GameCanvas2.bgm.stop();
                        }
                    }
                    // Mask 131072 opens the menu overlay on row 0.
                    if (GameCanvas2.isJustPressed(131072)) {
                        GameCanvas.menuMode = 1;
                        GameCanvas2.paused = true;
                        GameCanvas.dialogStage = 1;
                        menuIndex = 0;
                    }
                    // The player moves first, so the camera and the actor handlers see this tick's
                    // player position.
                    this.updateActor(playerIndex);
                    // keep the camera a little ahead of the player in the facing direction
                    int cameraDx;
                    // Example: orientation 2, player at screen x 200, scrollX 0 and a 240 px view
                    // give 200 - 40 - 120 = 40.
                    if (actors[playerIndex].orientation == 2) {
                        cameraDx = actors[playerIndex].getScreenX() - 40 - (this.views[0].scrollX + (this.views[0].viewWidth >> 1));
                    } else {
                        cameraDx = actors[playerIndex].getScreenX() + 40 - (this.views[0].scrollX + (this.views[0].viewWidth >> 1));
                    }
                    int cameraDy;
                    // Holding mask 8448 aims the camera 49 px below the player's screen y instead
                    // of 20 px above it.
                    if (GameCanvas2.isHeld(8448)) {
                        cameraDy = actors[playerIndex].getScreenY() + 49 - (this.views[0].scrollY + (this.views[0].viewHeight >> 1));
                    } else {
                        cameraDy = actors[playerIndex].getScreenY() - 20 - (this.views[0].scrollY + (this.views[0].viewHeight >> 1));
                    }
                    // Moves the camera by an eighth of the x gap and half the y gap each tick; a
                    // gap of 80 px across and 30 px down gives steps of 10 and 15 px, so the view
                    // eases toward its target.
                    this.world.moveStep(0, 0, cameraDx / 8, cameraDy / 2);
                    // Actor handlers run after the camera move, then the puff effect, the
                    // projectiles and the blow effect, in that order.
                    this.updateSprites();
                    this.updateAuxState();
                    this.updateEnemies();
                    this.updateAuxActor1();
                }
                break;
            case 3:
                // With wipeVisible false this block runs once: the onKey call at its end moves phase
                // off 3.
                if (!wipeVisible) {
                    GameCanvas.stageTimes[GameCanvas.currentStage] = this.elapsedTicks / GameMIDlet.frameRate;
                    // Records this stage's clear time in whole seconds before advancing, wrapping
                    // after stage 8. continueStage and the unlock save take the new index before the
                    // 8-to-9 remap below, so they never see 9.
                    GameCanvas.currentStage = (GameCanvas.currentStage + 1) % 9;
                    MenuScene.continueStage = GameCanvas.currentStage;
                    GameCanvas2.saveUnlocks();
                    // Stage 8 loads map 9 (taken modulo mapNames.length in startStage), then the
                    // index is set back to 8. This keeps stageTimes and continueStage in the 0..8
                    // range.
                    if (GameCanvas.currentStage == 8) {
                        GameCanvas.currentStage = 9;
                    }
                    // Stages 1 and 7 start the say image at rest; the others start it 10 px lower,
                    // where it stays until a dialog raises it.
                    if (GameCanvas.currentStage == 1 || GameCanvas.currentStage == 7) {
                        this.sayRise = 0;
                    } else {
                        this.sayRise = -10;
                    }
                    // startStage reads GameCanvas.currentStage inside loadMap and buildActors, so
                    // the remapped value 9 is what they see for the last stage.
                    this.startStage(GameCanvas.currentStage);
                    if (GameCanvas.currentStage == 9) {
                        GameCanvas.currentStage = 8;
                    }
                    // The records screen follows stages 0 to 2 (index now 3) and the last stage
                    // (index back at 0); saved scores are reloaded first when any exist.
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

    /**
     * Draws the current phase over a cleared screen. Phases 2 and 3 draw the tiles, goal line,
     * per-actor overlays, sprites, effects, HUD, bottom panel, wipe, soft-key labels and finally
     * the pause, menu or dialog layer.
     */
    public final void paintScene(Graphics graphics) {
        GameCanvas2.fillScreenClipped(0);
        switch (GameCanvas.phase) {
            case 0:
                // Phase 0 shows the fade; phase 1 the stage clear times.
                this.paintFade(graphics);
                break;
            case 1:
                this.drawTimeRecords(graphics);
                break;
            case 2:
            case 3:
                this.world.paintViewport(graphics, 0);
                this.drawGoalLine(graphics);
                // Spider threads (layer 3) and the boss health bar (layer 14) are drawn before the
                // sprites, so sprites cover them.
                for (int i = 0; i < actors.length; i++) {
                    switch (actors[i].layer) {
                        case 3:
                            this.drawSpiderThread(graphics, i);
                            break;
                        case 14:
                            this.drawHealthBar(graphics, i);
                            break;
                    }
                }
                // The effect arrays are drawn after the actors, so projectiles and puffs show in
                // front.
                this.world.paintSprites(graphics, 0, actors);
                this.world.paintSprites(graphics, 0, auxActors1);
                this.world.paintSprites(graphics, 0, auxActors2);
                this.world.paintSprites(graphics, 0, auxActors3);
                this.paintMessage(graphics);
                this.drawHud(graphics);
                // Anchored by its bottom-left corner at canvasHeight + 15 - sayRise: with sayRise
                // 0 its bottom edge sits 15 px below the screen, and each unit of sayRise lifts it
                // one pixel.
                graphics.drawImage(sayImage, 0, GameCanvas2.canvasHeight + 15 - this.sayRise, Graphics.BOTTOM | Graphics.LEFT);
                // The two side images are offset by dialogSlide in opposite directions and move
                // apart as a dialog slides in.
                graphics.drawImage(leftImage, 0 - dialogSlide, GameCanvas2.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(rightImage, GameCanvas2.canvasWidth + dialogSlide, GameCanvas2.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
                // The wipe is drawn after the world, HUD and panel so it covers them, but before
                // the labels and dialogs, which stay readable during a wipe.
                this.paintVignette(graphics);
                // Tutorial dialogs open only on stage 0; they are checked here, on every paint,
                // after the player has moved.
                if (GameCanvas.currentStage == 0) {
                    this.triggerDialogs(graphics, 0, actors);
                }
                if (!GameCanvas2.paused) {
                    // While playing the left soft key is labelled pause (暂停) and the right one
                    // menu (菜单).
                    GameUtil.drawOutlinedText(graphics, "暂停", viewX, viewY + viewHeight - GameUtil.fontHeight, 0xFFFFFFFF, 0xFF000000, 253456);
                    GameUtil.drawOutlinedText(graphics, "菜单", viewX + viewWidth - GameUtil.measureText("退出"), viewY + viewHeight - GameUtil.fontHeight, 0xFFFFFFFF, 0xFF000000, 253456);
                }
                if (GameCanvas2.paused) {
                    GameCanvas2.setClipRect();
                    if (GameCanvas.dialogStage == 1) {
                        // While paused the left label changes to continue (继续).
                        GameUtil.drawOutlinedText(graphics, "继续", viewX, viewY + viewHeight - GameUtil.fontHeight, 0xFFFFFFFF, 0xFF000000, 253456);
                        if (GameCanvas.menuMode == 1) {
                            // Highlight y is centre - h + menuIndex * h for image height h: row 0
                            // one height above centre, row 1 at centre, row 2 one height below.
                            graphics.drawImage(GameCanvas2.fzImage, GameCanvas2.canvasWidth >> 1, (GameCanvas2.canvasHeight >> 1) - GameCanvas2.fzImage.getHeight() + menuIndex * GameCanvas2.fzImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                            graphics.drawImage(GameCanvas2.menuImage, GameCanvas2.canvasWidth >> 1, GameCanvas2.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                    if (GameCanvas.dialogStage >= 2) {
                        this.drawDialog(graphics, 40, GameCanvas2.canvasHeight - 55);
                        // Sets frame set 0 on the hero template, the object buildActors copies.
                        hero.setFrameSet(0);
                    }
                }
                // Once no dialog is open, dialogSlide returns to 0 in steps of 5, for example 160
                // to 0 in 32 frames. sayRise returns to 0 in steps of 2. Both advance per paint,
                // not per update.
                if (GameCanvas.dialogStage == 0) {
                    // Both offsets only shrink while no dialog or overlay is open, so the panel
                    // stays raised during the pause overlay too.
                    if (this.dialogSlide > 0) {
                        this.dialogSlide -= 5;
                    }
                    if (this.sayRise > 0) {
                        this.sayRise -= 2;
                    }
                }
                break;
        }
    }

    /**
     * Opens a tutorial page when a layer 0 actor passes x 56, 100 or 250 and that page's flag is
     * still clear. The three checks run in order and the last match wins, so a player already past
     * 250 with no flags set gets the third page first. Running on each paint, it pauses play,
     * renews focusIndex and re-wraps the text until the page is dismissed.
     */
    public final void triggerDialogs(Graphics graphics, int positionX, Sprite2[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].layer == 0) {
                if (sprites[i].posX > 56 && !GameCanvas.flags[0]) {
                    this.focusIndex = 1;
                    GameCanvas2.paused = true;
                    GameCanvas.dialogStage = 2;
                    // Pages wrap to the screen width minus 80, matching drawDialog's left edge at
                    // 40 + 12.
                    this.dialogLines = wrapText(this.dialogTexts[GameCanvas.dialogStage - 2], GameCanvas2.canvasWidth - 80);
                }
                if (sprites[i].posX > 100 && !GameCanvas.flags[1]) {
                    this.focusIndex = 1;
                    GameCanvas2.paused = true;
                    GameCanvas.dialogStage = 3;
                    this.dialogLines = wrapText(this.dialogTexts[GameCanvas.dialogStage - 2], GameCanvas2.canvasWidth - 80);
                }
                if (sprites[i].posX > 250 && !GameCanvas.flags[2]) {
                    this.focusIndex = 1;
                    GameCanvas2.paused = true;
                    GameCanvas.dialogStage = 4;
                    this.dialogLines = wrapText(this.dialogTexts[GameCanvas.dialogStage - 2], GameCanvas2.canvasWidth - 80);
                }
            }
        }
    }

    public final void drawDialog(Graphics graphics, int position, int height) {
        // dialogSlide grows by 20 per frame, from 0 to 160 in eight frames, before any text is
        // drawn. sayRise rises by 8 while under 15, stopping at 16 from 0 or at 22 from -10.
        if (this.dialogSlide < 152) {
            this.dialogSlide += 20;
            if (this.sayRise < 15) {
                this.sayRise += 8;
            }
        } else {
            graphics.setClip(0, 0, GameCanvas2.canvasWidth, GameCanvas2.canvasHeight);
            graphics.setColor(0);
            if (this.dialogLine < this.dialogLines.length - 1) {
                GameUtil.drawOutlinedText(graphics, this.dialogLines[this.dialogLine], position + 12, height + 7, 0xFFFFFF00, 0xFF000000, 253456);
                GameUtil.drawOutlinedText(graphics, this.dialogLines[this.dialogLine + 1], position + 12, (height + 7) + 22, 0xFFFFFF00, 0xFF000000, 253456);
            } else {
                GameUtil.drawOutlinedText(graphics, this.dialogLines[this.dialogLine], position + 12, height + 7, 0xFFFFFF00, 0xFF000000, 253456);
            }
        }
    }

    // Splits the text into lines no wider than maxWidth, also breaking at '\n'
    public static final String[] wrapText(String text, int maxWidth) {
        // Measures character by character; the text, with a '\n' appended, is cut where the
        // running width reaches maxWidth or a newline appears.
        int lastBreak = 0;
        int i = 0;
        int width = 0;
        int start = 0;
        Vector<String> lines = new Vector<String>();
        // The appended newline closes the last line like the others; null text becomes the four
        // characters "null" through String.valueOf, and empty text yields one empty line.
        String currentText = new StringBuffer(String.valueOf(text)).append('\n').toString();
        for (int j = 0; j < currentText.length(); j++) {
            width += font.charWidth(currentText.charAt(j));
            // Example with maxWidth 20 and 6 px characters: widths 6, 12, 18, 24 cut at j = 3, so
            // line one holds characters 0 to 2 and character 3 starts the next line with the width
            // reset to 0.
            if (width >= maxWidth || currentText.charAt(j) == '\n') {
                lines.addElement(new String(currentText.substring(lastBreak, j)));
                lastBreak = j;
                // A newline is skipped rather than carried into the next line, while a width cut
                // keeps character j for the next line.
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

    /**
     * Loads the effect, HUD and bottom-panel images. Each addFrame gives x, y, width and height
     * inside its strip, and the frame count passed to ImageBank must match the number of frames
     * added.
     */
    private void loadImages() {
        this.ballAnim = new ImageBank(GameUtil.loadImageFromPack("/obj.pak", "d.png"), 4);
        this.ballAnim.addFrame(0, 0, 19, 16);
        this.ballAnim.addFrame(18, 0, 25, 25);
        this.ballAnim.addFrame(42, 0, 22, 30);
        this.ballAnim.addFrame(64, 0, 21, 28);
        this.dustFrames = new ImageBank(GameUtil.loadImageFromPack("/obj.pak", "dust.png"), 3);
        this.dustFrames.addFrame(0, 0, 48, 13);
        this.dustFrames.addFrame(48, 0, 46, 11);
        this.dustFrames.addFrame(94, 0, 46, 9);
        this.flashFrames = new ImageBank(GameUtil.loadImageFromPack("/obj.pak", "flash.png"), 4);
        this.flashFrames.addFrame(0, 0, 15, 14);
        this.flashFrames.addFrame(15, 0, 21, 21);
        this.flashFrames.addFrame(36, 0, 31, 28);
        this.flashFrames.addFrame(67, 0, 39, 34);
        // Built from three separate images, so addDefaultFrame gives each whole image one frame:
        // 0, 1 and 2 in load order.
        this.menuBar = new ImageBank(null, 3);
        this.menuBar.addImage(GameCanvas2.loadImage2("/ui001.png"));
        this.menuBar.addDefaultFrame();
        this.menuBar.addImage(GameCanvas2.loadImage2("/ui002.png"));
        this.menuBar.addDefaultFrame();
        this.menuBar.addImage(GameCanvas2.loadImage2("/ui003.png"));
        this.menuBar.addDefaultFrame();
        this.numberSprites = new ImageBank(GameCanvas2.loadImage2("/number1.png"), 10);
        // Cuts the 80 by 11 strip into 8 by 11 cells, one per digit 0 to 9.
        this.numberSprites.addFrameGrid(0, 0, 80, 11, 8, 11);
        this.sayImage = GameCanvas2.loadImage2("/say.png");
        this.leftImage = GameCanvas2.loadImage2("/y0.png");
        this.rightImage = GameCanvas2.loadImage2("/y1.png");
        this.dishSprite = new ImageBank(GameUtil.loadImageFromPack("/test.pak", "dish.png"), 2);
        this.dishSprite.addFrame(0, 2, 6, 3);
        this.dishSprite.addFrame(6, 0, 3, 7);
    }

    /**
     * Draws the top HUD: the bar, life icons, the health blocks, the badge counts and the stage
     * time.
     */
    private void drawHud(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas2.canvasWidth, 10);
        this.menuBar.drawFrame(graphics, 0, 0, 0);
        int s = 0;
        int k = 0;
        for (int i = 0; i < this.attempts; i++) {
            // Life icons are 15 px apart from x 61: three lives sit at 61, 76 and 91.
            this.menuBar.drawFrame(graphics, 2, 31 + i * 15 + 30, 29);
        }
        graphics.setColor(0);
        // Blacks out the health bar from its right end at x 234 (82 + 8 * 19): with auxA[3] hits,
        // the widest rectangle drawn is hits * 19 px, so each hit removes one 19 px block.
        for (int j = 0; j <= actors[playerIndex].auxA[3]; j++) {
            graphics.fillRect(82 + (8 - j) * 19, 4, j * 19, 5);
        }
        this.menuBar.drawFrame(graphics, 1, 170, 27);
        int m = 0;
        // The separator and coin count shift 10 px right when coinsCollected has two digits. Wider
        // values are not allowed for.
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(this.coinsCollected), 191, 29, 10, 10, 20);
        this.dishSprite.drawFrame(graphics, 0, 191 + (this.coinsCollected > 9 ? 20 : 10), 33);
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(this.coinCount), (191 + (this.coinsCollected > 9 ? 20 : 10)) + 7, 29, 10, 10, 20);
        // Example: 1000 ticks at 14 per second are 71 s, drawn as minutes "1" left of the
        // separator at 125, then "1" at 131 and "1" at 141.
        int seconds = this.elapsedTicks / GameMIDlet.frameRate;
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(seconds / 60), 125 - (seconds / 60 > 9 ? 20 : 10), 29, 10, 10, 20);
        this.dishSprite.drawFrame(graphics, 1, 125, 31);
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(seconds % 60 / 10), 131, 29, 10, 10, 20);
        this.numberSprites.drawTextAligned(graphics, '0', 1, String.valueOf(seconds % 10), 141, 29, 10, 10, 20);
    }

    /**
     * Builds the world for one stage: resets the badge and time counters, loads the map and
     * actors, fits the viewport and centres the camera on the player.
     */
    private void startStage(int index) {
        this.actors = null;
        // Cleared before loadMap so addObject starts a new record list instead of appending to the
        // last stage's.
        objectData = null;
        this.coinCount = 0;
        this.coinsCollected = 0;
        this.elapsedTicks = 0;
        // The map index wraps modulo mapNames.length.
        this.loadMap(index % GameCanvas.mapNames.length);
        this.buildActors();
        // Turns on the tile layer's outlined flag for this stage.
        backgrounds[0].outlined = true;
        this.views = new ScrollBuffer[1];
        // When the map is smaller than the view on an axis, the viewport shrinks to the map and is
        // centred. For example, a 240 px view with a 200 px map gives an x of viewX + 20 and a
        // width of 200.
        this.views[0] = new ScrollBuffer(viewWidth < this.backgrounds[0].getWidth() ? viewX : viewX + (viewWidth - this.backgrounds[0].getWidth() >> 1), viewHeight < this.backgrounds[0].getHeight() ? viewY : viewY + (viewHeight - this.backgrounds[0].getHeight() >> 1), viewWidth < this.backgrounds[0].getWidth() ? viewWidth : this.backgrounds[0].getWidth(), viewHeight < this.backgrounds[0].getHeight() ? viewHeight : this.backgrounds[0].getHeight(), 16, 16, 0, true);
        this.world = new Stage();
        this.world.useMask = false;
        this.world.viewports = this.views;
        this.world.tileMaps = this.backgrounds;
        this.world.sprites = this.actors;
        // Stage 4 overrides the player's map position with (45, 205) after the actors are built.
        if (GameCanvas.currentStage == 4) {
            this.actors[0].posX = 45;
            this.actors[0].posY = 205;
        }
        // The viewport is updated before the camera jump, so moveToPosition works with current
        // view sizes.
        this.world.updateViewports();
        this.world.moveToPosition(0, 0, this.actors[playerIndex].getScreenX() - (this.views[0].viewWidth >> 1), this.actors[playerIndex].getScreenY() - (this.views[0].viewHeight >> 1));
    }

    /**
     * Reads one map from MapData.pak: a four-byte header, six bytes per cell, then a tile-frame
     * count and four bytes per frame. Fills the four tile grids, feeds each cell's object byte to
     * addObject, and builds the single tile layer.
     */
    public final void loadMap(int index) {
        // The pack entry is chosen by the name in mapNames[index], so index must be a valid
        // position in that array.
        byte[] raw = GameUtil.readPackEntry("/MapData.pak", mapNames[index]);
        int pos = 0;

        // Header: width and height in tiles, then two bytes that are skipped
        short cols = (short) (raw[pos++] & 0xFF);
        short rows = (short) (raw[pos++] & 0xFF);
        pos++;
        pos++;

        // Grids are indexed [row][column]; rows come first in the file as well.
        short[][] data = new short[rows][cols];
        short[][] auxData = new short[rows][cols];
        short[][] tranData = new short[rows][cols];
        short[][] attrData = new short[rows][cols];

        mapWidth = cols * 16;
        mapHeight = rows * 16;
        short tileSize = 16;
        int i, j;

        // Per cell: tile, aux, tran, a big-endian attribute word and an object type. A 20 by 15
        // map therefore needs 4 + 300 * 6 = 1804 bytes before the frame table.
        for (i = 0; i < rows; i++) {
            for (j = 0; j < cols; j++) {
                data[i][j] = raw[pos++];
                auxData[i][j] = raw[pos++];
                tranData[i][j] = raw[pos++];
                // Two bytes combine high byte first: 0x01 and 0x02 give 258.
                attrData[i][j] = (short) ((raw[pos++] << 8) & 0xFF00 | (raw[pos++] & 0xFF));
                // Objects are placed at their cell's pixel position; the object byte is signed, so
                // values above 127 reach addObject as negative types and match no case.
                addObject(raw[pos++], j, i, tileSize, tileSize);
                // Attributes only survive on cells whose aux value is at least 86.
                if (auxData[i][j] < 86) {
                    attrData[i][j] = 0;
                }
                // Every cell holding tile 102 is rewritten to 26.
                if (data[i][j] == 102) {
                    data[i][j] = 26;
                }
            }
        }

        // Stage 0 forces attribute 514 on row 10, column 20.
        if (currentStage == 0) {
            attrData[10][20] = (short) 514;
        }

        Object img = null;
        ImageBank bank;

        // Stages 0 to 3 use maptile1.png and later stages maptile2.png; the byte at pos is the
        // frame count of the bank.
        if (currentStage < 3) {
            if (currentStage == 1) {
                // For stage 1 the file's count byte is overwritten with 120 before it is read.
                raw[pos] = (byte) 120;
            }
            bank = new ImageBank(GameUtil.loadImage("/maptile1.png"), raw[pos++]);
        } else if (currentStage == 3) {
            bank = new ImageBank(GameUtil.loadImage("/maptile1.png"), raw[pos++]);
        } else {
            bank = new ImageBank(GameUtil.loadImage("/maptile2.png"), raw[pos++]);
        }
        // Frame 0 is a 1 by 1 cut at the top-left corner of the sheet, so the file lists one frame
        // less than the count.
        bank.addFrame(0, 0, 1, 1);

        // Each following frame is a big-endian x and y in the tile sheet, always 16 by 16.
        for (i = 0; i < bank.capacity - 1; i++) {
            bank.addFrame(
                            (short) ((raw[pos++] << 8) & 0xFF00 | (raw[pos++] & 0xFF)),
                            (short) ((raw[pos++] << 8) & 0xFF00 | (raw[pos++] & 0xFF)),
                            tileSize, tileSize
            );
        }

        backgrounds = new TileLayer[1];
        // The layer takes all four grids and 16 px tiles.
        backgrounds[0] = new TileLayer(bank, null, data, auxData, attrData, tranData, tileSize, tileSize, 0, 0, 16, 1, 5);
    }

    /**
     * Turns a map object type into a six-int record at the end of objectData. Type 0 adds nothing
     * and type 14 only sets the boss spawn point; every other type listed adds a record whose kind
     * buildActors turns into an actor, and types without a case still add a record of zeros.
     */
    private void addObject(int type, int col, int row, int tileW, int tileH) {
        if (type == 0) {
            return;
        }
        // Type 14 stores only a position, with no record. For example, column 5, row 8 gives
        // spawnX 90 and spawnY 98.
        if (type == 14) {
            spawnX = col * tileW + 10;
            spawnY = row * tileH - 30;
            return;
        }
        if (objectData == null) {
            objectData = new int[6];                        // kind, x, y, target x, target y, spare
        } else {
            // The writes below address the last six ints, so this call must leave six new slots at
            // the end of the array.
            objectData = GameUtil.resizeArray(objectData, objectData.length, 6);
        }

        switch (type) {
            // The player record keeps its position in the target slots (length - 3 and - 2), which
            // is where buildActors reads it; its home slots stay 0. Column 2, row 10 stores x 32
            // and y 140.
            case 1:
                objectData[objectData.length - 6] = 0;
                objectData[objectData.length - 3] = col * tileW;
                objectData[objectData.length - 2] = row * tileH - 20;
                break;
            // Patrol enemies get a range from their cell to 100 px further right: column 5, row 8
            // gives home (80, 108) and target (180, 108).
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
            // Types 7 and 15 both count toward coinCount and both make kind 20; the third slot, 1
            // or -1, picks the badge or the second template in buildActors.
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
     * Builds every template once. The hero is built last; none of these depends on another, but
     * all must exist before buildActors copies them.
     */
    public final void createSprites() {
        int i;
        for (i = 0; i < auxActors2.length; i++) {
            auxActors2[i] = createFoodSprite();
        }
        auxActors3[0] = createEffectSprite();
        auxActors1[0] = createBlowSprite();
        beeSprite = buildBee();
        enemyBase = createEnemySprite();
        fallingBlockSprite = createAnimatedSprite();
        rockSprite = createRockSprite();
        doorSprite = createDoorSprite();
        stoneSprite = createStoneSprite();
        badgeSprite = createBadgeSprite();
        badgeSprite2 = createGoalSprite();
        magicalSprite = createMagicalSprite();
        buttonSprite = createButtonSprite();
        triggerSprite = createTriggerSprite();
        spiderSprite = createSpiderSprite();
        hedgehogSprite = buildHedgehog();
        hero = createHero();
    }

    /**
     * Makes one actor per six-int record, copying the template that matches the kind and placing
     * it through initActor. Each kind addObject writes has a case here.
     */
    public final void buildActors() {
        actors = new Sprite2[objectData.length / 6];

        hasBoss = false;
        int i;
        for (i = 0; i < objectData.length; i += 6) {
            switch (objectData[i]) {
                case 0: // hero
                    // The player is placed 10 px right of its stored position, and that position
                    // is also kept in auxC[2] and auxC[3] as the respawn point updateActor uses
                    // after a death.
                    actors[i / 6] = hero.copy();
                    actors[i / 6].setPosition(objectData[i + 3] + 10, objectData[i + 4]);
                    actors[i / 6].auxC[2] = objectData[i + 3];
                    actors[i / 6].auxC[3] = objectData[i + 4];
                    playerIndex = 0;
                    // Swaps the player into slot 0; the actor that was there moves to the player's
                    // old slot, already built.
                    Sprite2 tmp = actors[0];
                    actors[0] = actors[i / 6];
                    actors[i / 6] = tmp;
                    actors[0].auxA = new int[4];
                    actors[0].auxB = new int[4];
                    // continue skips initActor, so the player keeps the template's flags and its
                    // fresh auxA and auxB.
                    continue;

                case 1:
                    actors[i / 6] = triggerSprite.copy();
                    // A kind 1 record (map type 10) sets goalLineShown.
                    goalLineShown = true;
                    break;
                case 2:
                    actors[i / 6] = beeSprite.copy();
                    break;
                case 3:
                    actors[i / 6] = spiderSprite.copy();
                    break;
                case 4:
                    actors[i / 6] = buttonSprite.copy();
                    break;
                case 5:
                    actors[i / 6] = buttonSprite.copy();
                    actors[i / 6].layer = 5;
                    break;
                case 41:
                    actors[i / 6] = magicalSprite.copy();
                    break;
                case 47:
                    actors[i / 6] = magicalSprite.copy();
                    actors[i / 6].layer = 47;
                    break;
                case 46:
                    actors[i / 6] = magicalSprite.copy();
                    actors[i / 6].layer = 46;
                    break;
                case 45:
                    actors[i / 6] = magicalSprite.copy();
                    actors[i / 6].layer = 45;
                    break;
                case 44:
                    actors[i / 6] = magicalSprite.copy();
                    actors[i / 6].layer = 44;
                    break;
                case 43:
                    actors[i / 6] = magicalSprite.copy();
                    actors[i / 6].layer = 43;
                    break;
                case 42:
                    actors[i / 6] = magicalSprite.copy();
                    actors[i / 6].layer = 42;
                    break;
                case 48:
                    actors[i / 6] = magicalSprite.copy();
                    actors[i / 6].layer = 48;
                    break;
                case 31:
                    actors[i / 6] = buttonSprite.copy();
                    actors[i / 6].layer = 31;
                    break;
                case 30:
                    actors[i / 6] = buttonSprite.copy();
                    actors[i / 6].layer = 30;
                    break;
                case 34:
                    actors[i / 6] = buttonSprite.copy();
                    actors[i / 6].layer = 34;
                    break;
                case 33:
                    actors[i / 6] = buttonSprite.copy();
                    actors[i / 6].layer = 33;
                    break;
                case 36:
                    actors[i / 6] = buttonSprite.copy();
                    actors[i / 6].layer = 36;
                    break;
                case 35:
                    actors[i / 6] = buttonSprite.copy();
                    actors[i / 6].layer = 35;
                    break;
                case 10:
                    actors[i / 6] = doorSprite.copy();
                    break;
                case 11:
                    actors[i / 6] = stoneSprite.copy();
                    break;
                case 13:
                    actors[i / 6] = enemyBase.copy();
                    break;
                case 14:
                    // The boss is built fresh rather than copied, and its presence switches on the
                    // hasBoss rules.
                    actors[i / 6] = buildTree();
                    hasBoss = true;
                    break;
                case 15:
                    actors[i / 6] = hedgehogSprite.copy();
                    break;
                case 20:
                    // Badge records carry 1 or -1 in their third slot; 1 picks badgeSprite,
                    // anything else badgeSprite2.
                    if (objectData[i + 3] == 1) {
                        actors[i / 6] = badgeSprite.copy();
                        break;
                    }
                    actors[i / 6] = badgeSprite2.copy();
                    break;
                case 21:
                    // Kind 21 is a rock on stage 6 and a falling block elsewhere; both use layer
                    // 21.
                    if (currentStage == 6) {
                        actors[i / 6] = rockSprite.copy();
                        break;
                    }
                    actors[i / 6] = fallingBlockSprite.copy();
            }

            initActor(actors[i / 6], objectData[i + 1], objectData[i + 2], objectData[i + 3], objectData[i + 4]);
        }
        if (hasBoss) {
            // Recorded after all map actors exist, so spawned actors always land at or beyond this
            // index.
            actorCount = actors.length;
        }
    }

    /**
     * Resets an actor's state arrays and places it at its home point. auxC keeps home and target,
     * auxJ the x part of the home-to-target direction times 256 divided by the distance, and auxL
     * and auxM the signs of home minus target. All four flags end true.
     */
    private void initActor(Sprite2 a, int x, int y, int targetX, int targetY) {
        a.auxA = new int[4];
        a.auxB = new int[4];
        a.auxC = new int[4];

        a.auxC[0] = x;
        a.auxC[1] = y;
        a.auxC[2] = targetX;
        a.auxC[3] = targetY;

        // Example: home (80, 108), target (180, 108): dx 100, dy 0, len 100, auxJ = -25600 / 100 =
        // -256, auxL -1, auxM 0. A zero length divides by 1 instead.
        int dx = Math.abs(a.auxC[0] - a.auxC[2]);
        int dy = Math.abs(a.auxC[1] - a.auxC[3]);
        int len = GameUtil.isqrt(dx * dx + dy * dy);
        a.auxJ = ((a.auxC[0] * 256 - a.auxC[2] * 256) / (len != 0 ? len : 1));
        a.auxL = a.auxC[0] - a.auxC[2];
        a.auxM = a.auxC[1] - a.auxC[3];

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
     * Builds the player template from SpriteTables: one bank frame per spriteFrameData row, one
     * part per (frame, x, y) triple in spriteAnimData[0], one part frame per animation step and
     * one frame set per animation, in table order.
     */
    public static final Sprite2 createHero() {
        int i, j, k, seq, fr, pt;
        int frameCount = SpriteTables.spriteFrameData.length;

        ImageBank bank = new ImageBank(GameCanvas2.loadImage2("/actor.png"), frameCount);
        for (i = 0; i < frameCount; i++) {
            bank.addFrame(
                    SpriteTables.spriteFrameData[i][1], SpriteTables.spriteFrameData[i][2],
                    SpriteTables.spriteFrameData[i][3], SpriteTables.spriteFrameData[i][4]
            );
        }

        int partCount = 0;

        // Each part takes three shorts, so the part count is the sum of all lengths divided by 3.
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
                    // Parts are centred on their table position and then moved by (10, 30): a 20
                    // by 40 frame at (0, 0) sits at (0, 10).
                    s.addPart(
                            SpriteTables.spriteAnimData[0][seq][fr][pt * 3 + 1]
                                    - (SpriteTables.spriteFrameData[SpriteTables.spriteAnimData[0][seq][fr][pt * 3]][3] >> 1)
                                    + 10,
                            SpriteTables.spriteAnimData[0][seq][fr][pt * 3 + 2]
                                    - (SpriteTables.spriteFrameData[SpriteTables.spriteAnimData[0][seq][fr][pt * 3]][4] >> 1)
                                    + 30,
                            SpriteTables.spriteAnimData[0][seq][fr][pt * 3], 0
                    );
                    frameParts[fr][pt] = partIndex++;
                }
                frameRefs[seq][fr] = frameIndex++;
                s.setPartFrames(frameRefs[seq][fr], frameParts[fr]);
            }

            // Animation 0 replaces the constructor's first frame set; later animations are
            // appended, so frame set numbers equal animation numbers, which the state values in
            // animFrames rely on.
            if (seq == 0) {
                s.setFrame(0, frameRefs[0]);
            } else {
                s.addFrame(frameRefs[seq]);
            }
        }

        // Box 0 is the body; the three boxes added after it are a tall inner strip and two 1 px
        // rows near the feet, used by the collision queries in updateActor.
        s.setBox(0, 3, 15, -10, 60, 35);
        s.addBox(3, 9, 0, 7, 26);
        s.addBox(3, 9, 25, 7, 1);
        s.addBox(3, 9, 26, 7, 1);

        s.auxA = new int[4];
        s.auxB = new int[4];
        s.auxC = new int[4];

        s.setFramePosition(0, 0);
        // The template starts flipped once from its built orientation.
        s.transform((byte) 2);

        return s;
    }


    /**
     * Steps the player by one tick. auxA[0] is the animation state, auxA[1] the movement mode (1
     * ground, 2 acting, 3 air, 4 floating, 5 blinking, 6 dead), auxA[2] the animFrames row,
     * auxA[3] the hits taken, and auxK the vertical speed. Input is read by mode first, then the
     * state's animation runs, then a shared tail moves the player vertically, applies gravity and
     * clamps it to the map.
     */
    private void updateActor(int index) {
        // the player dropped below the bottom of the level
        if (actors[playerIndex].auxA[1] != 6
                && actors[playerIndex].posY > mapHeight - actors[playerIndex].firstHeight) {
            setPlayerState(9);
            actors[playerIndex].auxA[1] = 6;
            GameCanvas2.clearKeys();
            return;
        }
        // A hit on the tile check with these arguments ends the stage through onKey(3), the same
        // path as reaching the gate.
        if (world.hitsTile(index, 1, 0, 3)) {
            onKey(3);
            return;
        }
        // Only one branch per tick runs in each mode, in the order below, so an earlier key check
        // hides the later ones.
        switch (actors[index].auxA[1]) {
            case 1: {   // grounded
                // The action key only works when ready is true; its held state is cleared so
                // holding it does not retrigger next tick.
                if ((GameCanvas2.isJustPressed(262176)
                        || GameCanvas2.isHeld(262176)) && ready) {
                    setPlayerState(animFrames[actors[index].auxA[2]][2]);
                    actors[index].auxA[1] = 2;
                    GameCanvas2.clearHeldKeys(262176);
                    break;
                }
                // Any activity on mask 8448 holds the player still; update uses it to lower the
                // camera.
                if (GameCanvas2.isHeld(8448)
                        || GameCanvas2.isJustPressed(8448)
                        || GameCanvas2.isJustReleased(8448)) {
                    break;
                }
                // Mask 4100 jumps at three quarters strength in row 1; in row 0 it starts state
                // 11, which becomes floating when its animation ends.
                if (GameCanvas2.isJustPressed(4100)
                        || GameCanvas2.isHeld(4100)) {
                    if (actors[index].auxA[2] == 1) {
                        actors[index].auxK = -jumpSpeed * 3 / 4;
                        break;
                    }
                    actors[index].auxA[0] = 11;
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                // A full jump in row 0 starts at -4400 (17 px up), in row 1 at -3300 (12 px).
                if (GameCanvas2.isHeld(10)) {
                    actors[index].auxK = actors[index].auxA[2] == 1 ? -jumpSpeed * 3 / 4 : -jumpSpeed;
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][3];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                if (GameCanvas2.isJustPressed(32840)) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                // Holding mask 32840 walks toward larger x by walkSpeed; a player with orientation
                // 2 is flipped and moved 20 px left to keep the sprite in place across the flip.
                if (GameCanvas2.isHeld(32840)) {
                    if (actors[index].auxA[0] != animFrames[actors[index].auxA[2]][1]) {
                        actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                    }
                    world.tryMove(index, 0, walkSpeed, 0);
                    if (actors[index].orientation == 2) {
                        actors[index].transform((byte) 2);
                        actors[index].setPosition(actors[index].posX - 20, actors[index].posY);
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                    }
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                    break;
                }
                // Releasing either walk mask returns to the row's resting state.
                if (GameCanvas2.isJustReleased(32840)) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                if (GameCanvas2.isJustPressed(16402)) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    break;
                }
                // Mask 16402 mirrors mask 32840: it walks toward smaller x and flips a player with
                // orientation 0, moving it 20 px right.
                if (GameCanvas2.isHeld(16402)) {
                    world.tryMove(index, 0, -walkSpeed, 0);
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
                if (GameCanvas2.isJustReleased(16402)) {
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                }
                break;
            }
            case 2: {
                // Mode 2 lasts while the action plays; state 4 (row 1 at rest) returns control to
                // ground mode.
                if (actors[index].auxA[0] == 4) {
                    actors[index].auxA[1] = 1;
                }
                if (debugMode) {
                    world.tryMove(index, 0, actors[index].orientation == 2 ? -walkSpeed : walkSpeed, 0);
                }
                break;
            }
            case 3: {   // in air
                if (GameCanvas2.isJustPressed(4100)
                        || GameCanvas2.isHeld(4100)) {
                    // In row 0, mask 4100 in the air starts floating (state 10, mode 4) and sets
                    // auxC[0] to 1, which later makes the suction animation switch the player to
                    // row 1.
                    if (actors[index].auxA[2] != 1) {
                        actors[index].auxA[0] = 10;
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                        actors[index].auxA[1] = 4;
                        actors[index].auxC[0] = 1;
                    }
                    break;
                }
                if (GameCanvas2.isJustPressed(32840)) {
                    break;
                }
                // Air steering moves at full walkSpeed; a key just pressed or released only ends
                // the tick's input handling.
                if (GameCanvas2.isHeld(32840)) {
                    world.tryMove(index, 0, walkSpeed, 0);
                    if (actors[index].orientation == 2) {
                        actors[index].transform((byte) 2);
                        actors[index].setPosition(actors[index].posX - 20, actors[index].posY);
                    }
                } else {
                    if (GameCanvas2.isJustReleased(32840)) {
                        break;
                    }
                    if (GameCanvas2.isJustPressed(16402)) {
                        break;
                    }
                    if (GameCanvas2.isHeld(16402)) {
                        world.tryMove(index, 0, -walkSpeed, 0);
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
                // to one step of gravity / 3.
                if (actors[index].auxK < maxFallSpeed) {
                    actors[index].auxK += gravity / 3;
                }
                // The action key while floating switches to row 1 and starts its action state,
                // which releases the puff effect on its first frame.
                if (GameCanvas2.isJustPressed(262176)
                        || GameCanvas2.isHeld(262176)) {
                    actors[index].auxA[2] = 1;
                    setPlayerState(animFrames[actors[index].auxA[2]][2]);
                    actors[index].auxA[1] = 2;
                } else {
                    if (GameCanvas2.isHeld(4100)
                            || GameCanvas2.isHeld(10)) {
                        // Holding either up mask lifts the actor by walkSpeed + 1 and cancels its
                        // vertical speed.
                        world.tryMove(index, 0, 0, -walkSpeed - 1);
                        actors[index].auxK = 0;
                    }
                }
                // Floating steers at walkSpeed - 1, 5 px with walkSpeed 6.
                if (GameCanvas2.isHeld(32840)) {
                    world.tryMove(index, 0, walkSpeed - 1, 0);
                    if (actors[index].orientation == 2) {
                        actors[index].transform((byte) 2);
                        actors[index].setPosition(actors[index].posX - 20, actors[index].posY);
                    }
                } else if (!GameCanvas2.isJustPressed(32840)
                        && !GameCanvas2.isJustReleased(32840)
                        && GameCanvas2.isHeld(16402)) {
                    world.tryMove(index, 0, -walkSpeed + 1, 0);
                    if (actors[index].orientation == 0) {
                        actors[index].transform((byte) 2);
                        actors[index].setPosition(actors[index].posX + 20, actors[index].posY);
                    }
                }
                // Floating applies its own vertical step; a true result from tryMove zeroes the
                // speed.
                if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
                    actors[index].auxK = 0;
                }
                break;
            }
            case 5: {
                // Mode 5 blinks: visibility flips every tick until the hurt state returns the
                // player to mode 1.
                actors[index].visible = !actors[index].visible;
                break;
            }
            default: {
                break;
            }
        }
        // Animation step by state; states 8, 9 and 10 return early and skip the shared vertical
        // tail below.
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
            // State 2 is row 0's airborne state. When blocked below with frameIndex above 0 it
            // plays the landing: when the animation ends the player walks if mask 49242 is held
            // and rests otherwise, and dust is shown at the feet every landing tick.
            case 2: {
                if (world.isBlocked(index, 3, 1, -1, 0, -1)
                        && actors[index].frameIndex > 0) {
                    if (actors[index].advanceFrame()) {
                        if (GameCanvas2.isHeld(49242)) {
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
                // Falling shows frame 1, rising and zero speed show frame 0; a frame index below 1
                // is first cycled.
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
            // State 6 is row 1's airborne state; it lands the same way without dust, and shows
            // frame 2 when falling, 0 when rising and 1 at zero speed.
            case 6: {
                if (world.isBlocked(index, 3, 1, -1, 0, -1)
                        && actors[index].frameIndex > 0) {
                    if (actors[index].advanceFrame()) {
                        if (GameCanvas2.isHeld(49242)) {
                            actors[index].auxA[0] = animFrames[actors[index].auxA[2]][1];
                        } else {
                            actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                        }
                        actors[index].setFramePosition(actors[index].auxA[0], 0);
                        actors[index].auxA[1] = 1;
                    }
                    return;
                }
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
            // State 3 is the suction action; when it ends, a nonzero auxC[0] switches the player
            // to row 1 before returning to rest.
            case 3: {
                if (actors[index].advanceFrame()) {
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
            // State 7 is row 1's action: a swallowed enemy (auxC[0] 2) is spat as a projectile
            // when it ends, after which the player is back in row 0 with auxC[0] cleared.
            case 7: {
                if (actors[index].advanceFrame()) {
                    actors[index].auxA[2] = 0;
                    actors[index].auxA[0] = animFrames[actors[index].auxA[2]][0];
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    actors[index].auxA[1] = 1;
                    if (actors[index].auxC[0] == 2) {
                        spawnAuxActor(1, actors[index].posX, actors[index].posY);
                    }
                    actors[index].auxC[0] = 0;
                    break;
                }
                // While floating-puffed (auxC[0] 1), frame 1 places the puff effect at the player.
                if (actors[index].frameIndex == 1 && actors[index].auxC[0] == 1) {
                    positionAuxActor(actors[index].posX, actors[index].posY);
                }
                break;
            }
            case 8: {
                // Pushes the actor against its facing at half speed. For example, walkSpeed 6 gives
                // 3 pixels per frame. orientation 2 moves right.
                world.tryMove(index, 0, actors[index].orientation == 2 ? walkSpeed >> 1 : -(walkSpeed >> 1), 0);
                // The push lasts nine ticks: auxB[0] counts 0 to 8, and on the ninth tick the
                // player returns to row 0 rest, ground mode and full visibility.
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
                // State 8 runs its own vertical step with full gravity and returns without the
                // shared tail.
                if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
                    actors[index].auxK = 0;
                    GameUtil.logNewLine();
                    return;
                }
                actors[index].auxK += gravity;
                return;
            }
            // State 9 falls with double gravity, ignoring input, until the player is below the
            // map.
            case 9: {
                actors[index].advanceFrame();
                world.tryMove(index, 0, 0, actors[index].auxK / 256);
                if (actors[index].auxK < maxFallSpeed) {
                    actors[index].auxK += 2 * gravity;
                }
                // Below the map: with no lives left the scene asks for screen 2; otherwise the
                // player respawns at x 45 and its stored start y with the hit count cleared.
                if (actors[ GameCanvas.playerIndex].posY > mapHeight) {
                    if (attempts == 0) {
                        GameCanvas2.requestScreen(2);
                        return;
                    }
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
            // State 10 is floating; it only cycles its animation, since mode 4 handles movement
            // and gravity.
            case 10: {
                actors[index].cycleFrame();
                return;
            }
            // State 11 is the float start; when it ends the player is floating with auxC[0] 1.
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
        // Shared vertical step for all other states; a true result from tryMove zeroes the speed.
        if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
            actors[index].auxK = 0;
            GameUtil.logNewLine();
        }
        // The hurt state skips falling detection so its push is not turned into an air state.
        if (actors[index].auxA[0] == 8) {
            return;
        }
        // With nothing below, every mode except acting becomes the air mode with the row's
        // airborne state, and gravity is added while under the cap.
        if (!world.isBlocked(index, 3, 1, -1, 0, -1)) {
            if (actors[index].auxA[1] != 2) {
                actors[index].auxA[1] = 3;
                actors[index].auxA[0] = animFrames[actors[index].auxA[2]][3];
            }
            if (actors[index].auxK < maxFallSpeed) {
                actors[index].auxK += gravity;
            }
        }
        // Clamps the player to x 0 to mapWidth - firstWidth and to y of at least 0; there is no
        // bottom clamp because falling below the map is how death is detected.
        if (actors[ GameCanvas.playerIndex].posX < 0) {
            actors[ GameCanvas.playerIndex].posX = 0;
        }
        if (actors[ GameCanvas.playerIndex].posY < 0) {
            actors[ GameCanvas.playerIndex].posY = 0;
        }
        if (actors[ GameCanvas.playerIndex].posX > mapWidth - actors[ GameCanvas.playerIndex].firstWidth) {
            actors[ GameCanvas.playerIndex].posX = mapWidth - actors[ GameCanvas.playerIndex].firstWidth;
        }
    }

    /**
     * Builds the floor button template: four frames of height 17, 14, 11 and 5 whose parts are
     * moved down 0, 3, 6 and 12 px so their bottoms line up. Frame set 0 is up, 1 the press
     * animation through all four, 2 pressed flat. Layer 4.
     */
    private Sprite2 createButtonSprite() {
        ImageBank sheet;
        sheet = new ImageBank(GameCanvas2.loadImage2("/button.png"), 4);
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
        sprite.setBox(0, 3, 2, 6, 10, 5);
        sprite.addBox(4, 2, 6, 10, 5);
        return sprite;
    }

    /**
     * Button logic for layers 4, 5 and 30 to 36. While the player touches it or the block check
     * reports something on it, state 0 moves to 1 and plays forward, and the last frame sets state
     * 2 and opens the linked barriers. Otherwise state 2 moves to 1 and plays back, and reaching
     * the start sets state 0 and closes them.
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
     * Sends a button's state to every barrier with the paired layer: 4 to 41, 5 to 44, 30 to 42,
     * 31 to 43, 33 to 46, 34 to 47, 35 to 48 and 36 to 45. Slot 0, the player, is skipped; a layer
     * not listed keeps target -1.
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

    /**
     * Builds the barrier template: 13 parts stacking 11 px segments from y 4 to 48, seven part
     * frames with fewer segments each, frame set 0 the full barrier, 1 the shrinking animation and
     * 2 the two-part remains. Layer 41; buildActors changes the layer for the other pairs.
     */
    private Sprite2 createMagicalSprite() {
        ImageBank sheet;
        sheet=new ImageBank(GameUtil.loadImageFromPack("/obj.pak", "magical.png"), 6);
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
        sprite.setBox(0, 4, 0, 0, 18, 55);
        sprite.addBox(3, 0, 0, 18, 55);
        return sprite;
    }

    /**
     * Barrier logic for layers 41 to 48. In state 1, auxA[1] 1 from a button plays the animation
     * forward and ends in state 2 with looping off; auxA[1] -1 plays it back and ends in state 0
     * with looping on.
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

    /**
     * Builds the projectile template: six 18 px high frames of growing width, each part drawn 40
     * px left of the origin; frame set 0 is a single frame and sets 1 and 2 play all six. Layer
     * 22, hidden and inactive until spawnAuxActor places it.
     */
    private Sprite2 createFoodSprite() {
        ImageBank sheet;
        sheet = new ImageBank(GameCanvas2.loadImage2("/food.png"), 6);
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
        sprite.setBox(0, 3, 3, 4, 20, 15);
        sprite.setFrame(0, new short[]{0});
        sprite.addFrame(new short[]{0, 1, 2, 3, 4, 5});
        sprite.addFrame(new short[]{0, 1, 2, 3, 4, 5});
        // auxA[0] counts flight ticks and auxA[1] holds its state: 0 or 1 flying, 2 hit.
        sprite.auxA = new int[2];
        sprite.auxB = new int[2];
        sprite.locked = false;
        sprite.frozen = false;
        sprite.looping = false;
        sprite.visible = false;
        return sprite;
    }

    /**
     * Steps each active projectile: flying ones cycle and move 15 px per tick (toward smaller x
     * with orientation 2) and are dropped 40 px outside the view; a projectile marked hit shows
     * the flash at its position and is dropped at once.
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
                        // The next projectile is moved this frame all the same.
                        continue;
                    }
                    case 0:
                    case 1: {
                        actor.cycleFrame();
                        break;
                    }
                }
                actor.moveBy(auxActors2[i].orientation == 2 ? -15 : 15, 0);
                // deactivate once it leaves the visible area plus a margin
                if (actor.posX < views[0].scrollX - 40
                        || actor.posX > views[0].scrollX + viewWidth + 40) {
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

    /**
     * Builds the walking enemy template from enemy00 to enemy02; frame set 0 cycles the three
     * images and sets 1 to 3 hold image 0. Boxes past the body are narrow strips at its centre
     * line. Layer 13.
     */
    private Sprite2 createEnemySprite() {
        ImageBank frameSheet = new ImageBank(null, 3);
        for (int i = 0; i < frameSheet.capacity; i++) {
            frameSheet.addImage(GameCanvas2.loadImage2(new StringBuffer("/enemy0").append(i).append(".png").toString()));
            frameSheet.addDefaultFrame();
        }
        Sprite2 sprite = new Sprite2(frameSheet, 13, frameSheet.capacity, 5);
        sprite.addPart(0, 0, 0, 0);
        sprite.addPart(0, 0, 1, 0);
        sprite.addPart(0, 0, 2, 0);
        sprite.setFrame(0, new short[]{0, 1, 2});
        sprite.addFrame(new short[3]);
        sprite.addFrame(new short[3]);
        sprite.addFrame(new short[3]);
        sprite.setBox(0, 3, 4, 0, sprite.firstWidth - 8, sprite.firstHeight);
        sprite.addBox(3, sprite.firstWidth >> 1, 2, 2, sprite.firstHeight - 4);
        sprite.addBox(3, sprite.firstWidth >> 1, sprite.firstHeight - 5, 2, 1);
        sprite.addBox(3, sprite.firstWidth >> 1, sprite.firstHeight - 4, 2, 1);
        sprite.addBox(4, sprite.firstWidth >> 1, 0, 2, sprite.firstHeight - 4);
        return sprite;
    }

    /**
     * Layer 13 enemy logic. A touch from the player's attack box removes it with the ball effect;
     * otherwise it patrols between home and target x, hurts the player on contact, gets caught by
     * suction, projectiles or the puff, and then is either pulled in or knocked away.
     */
    private void updateEnemyLogic(int index) {
        if (world.collidesWith(playerIndex, 1, index, 1, -1)) {
            actors[index].visible = false;
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].looping = false;
            showMessage(1, actors[index].posX, actors[index].posY);
            return;
        }
        // An enemy that is not locked only waits to respawn at its home point in auxC. No respawn
        // happens while hasBoss is set.
        if (!actors[index].locked) {
            if (hasBoss) {
                return;
            }
            // respawn the enemy once its home point is outside the view
            if (actors[index].auxC[1] < views[0].scrollY - 50 || actors[index].auxC[0] < views[0].scrollX - 50 || actors[index].auxC[0] > views[0].scrollX + viewWidth + 30 || actors[index].auxC[1] > views[0].scrollY + viewHeight) {
                // The margins are 50 px above and left of the view, 30 px beyond its right edge,
                // and viewHeight below its top.
                initActor(actors[index], actors[index].auxC[0], actors[index].auxC[1], actors[index].auxC[2], actors[index].auxC[3]);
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
        // The block check with layer argument 4 removes the enemy as if it had been struck.
        if (world.isBlocked(index, 4, 0, 4, 0, 2)) {
            actors[index].visible = false;
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].looping = false;
            showMessage(1, actors[index].posX, actors[index].posY);
            return;
        }
        // Turns back at its patrol bounds: past target x it takes orientation 2, before home x it
        // drops it.
        if (actors[index].posX > actors[index].auxC[2]) {
            if (actors[index].orientation == 0) {
                actors[index].transform((byte) 2);
            }
        } else if (actors[index].posX < actors[index].auxC[0] && actors[index].orientation == 2) {
            actors[index].transform((byte) 2);
        }
        // Contact hurts the player, who is first turned to face the enemy, unless the player is
        // already hurt (8) or sucking (3); the enemy turns around as well.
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
        // Suction catches the enemy when the player is in state 3 and not already carrying one
        // (auxC[0] 2).
        if (world.collidesWith(playerIndex, 0, index, 0, -1) && actors[index].auxA[0] != 2 && actors[playerIndex].auxC[0] != 2 && actors[playerIndex].auxA[0] == 3) {
            actors[index].auxA[0] = 2;
            actors[index].setFramePosition(actors[index].auxA[0], 0);
        }
        // A projectile or puff hit also catches the enemy and puts the projectile into its hit
        // state.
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
                // Walks 4 px; a true result turns it around, sets auxA[1] to -1 and makes it jump
                // at full jumpSpeed.
                if (world.tryMove(index, 0, actors[index].orientation == 2 ? -4 : 4, 0)) {
                    actors[index].transform((byte) 2);
                    actors[index].auxA[1] = -1;
                    actors[index].auxK = -jumpSpeed;
                }
                break;
            case 2:
                // After ten knocked ticks (auxA[2] 0 to 9) it enters state 3 and ready is set
                // again.
                if (actors[index].auxA[2] > 9) {
                    actors[index].auxA[1] = 0;
                    actors[index].frozen = false;
                    actors[index].looping = false;
                    actors[index].auxA[0] = 3;
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    ready = true;
                    return;
                }
                // While the player shows frame set 3, the enemy is pulled toward the player by
                // half of walkSpeed. When the player reaches frame index 5, the enemy is removed
                // and the player's auxC[0] becomes 2. This return skips gravity.
                if (actors[playerIndex].frameSet == 3) {
                    world.tryMove(index, 0, actors[playerIndex].posX - actors[index].posX > 0 ? walkSpeed >> 1 : -(walkSpeed >> 1), 0);
                    if (actors[playerIndex].frameIndex == 5) {
                        actors[playerIndex].auxC[0] = 2;
                        actors[index].frozen = false;
                        actors[index].looping = false;
                        actors[index].locked = false;
                        actors[index].visible = false;
                    }
                    return;
                }
                // Knock-back moves it 20 px away from the player and 20 px up per tick, 200 px
                // each way over the ten ticks, with ready held false.
                actors[index].auxA[2]++;
                actors[index].frozen = false;
                actors[index].looping = false;
                ready = false;
                actors[index].moveBy(actors[playerIndex].posX - actors[index].posX > 0 ? -20 : 20, -20);
                return;
            // State 3 removes the enemy once auxA[2] is positive; it still counts the ten knocked
            // ticks, so that is on the first tick in state 3.
            case 3:
                if (actors[index].auxA[2] > 0) {
                    actors[index].visible = false;
                    actors[index].locked = false;
                }
                break;
            default:
                break;
        }
        if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
            actors[index].auxK = 0;
        }
        // Gravity adds gravity per tick only while nothing is below and speed is still under
        // maxFallSpeed. The check runs before the add, so speed can end up to gravity - 1 above
        // the cap.
        if (!world.isBlocked(index, 3, 0, -1, 0, -1) && actors[index].auxK < maxFallSpeed) {
            actors[index].auxK += gravity;
        }
    }

    /**
     * Layer 1 trigger, active only once its x is within the right edge of the view. State 0 waits
     * for the projectile, state 1 falls with the camera on it, state 2 plays its landing, and
     * state 3 ends the stage when the player touches it.
     */
    private void updateTriggerState(int index) {
        if (actors[index].posX <= views[0].scrollX + viewWidth) {
            switch (actors[index].auxA[0]) {
                // State 0 waits for the first projectile slot to hit it. Meanwhile it records the
                // goal line position at (posX + 8, posY - 7) in goalLineX and goalLineY for
                // drawGoalLine.
                case 0:
                    if (Sprite2.collidesMasked(actors[index], 0, auxActors2[0], 0)) {
                        actors[index].auxA[0] = 1;
                        goalLineShown = false;
                    }
                    goalLineX = actors[index].posX + 8;
                    goalLineY = actors[index].posY - 7;
                    return;
                case 1:
                    // A true result from tryMove zeroes its speed; otherwise a block found below
                    // switches it to the landing frames, and gravity only applies while neither
                    // happened.
                    if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
                        actors[index].auxK = 0;
                    } else if (world.isBlocked(index, 3, 2, 2, 0, -1)) {
                        actors[index].auxA[0] = 2;
                        actors[index].setFramePosition(1, 0);
                    } else if (actors[index].auxK < maxFallSpeed) {
                        actors[index].auxK += gravity;
                    }
                    world.moveToPosition(0, 0, actors[index].getScreenX() - (views[0].viewWidth >> 1), actors[index].getScreenY() - (views[0].viewHeight >> 1));
                    return;
                case 2:
                    if (actors[index].advanceFrame()) {
                        actors[index].setFramePosition(2, 0);
                        actors[index].auxA[0] = 3;
                    }
                    world.moveToPosition(0, 0, actors[index].getScreenX() - (views[0].viewWidth >> 1), actors[index].getScreenY() - (views[0].viewHeight >> 1));
                    return;
                case 3:
                    // Touching the landed trigger puts the player at rest and finishes the stage
                    // through onKey(3).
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

    /**
     * Ends the blow effect when its animation finishes; if it stopped on frame index 13, the
     * player returns to the rest state of its row in ground mode.
     */
    private void updateAuxActor1() {
        if (auxActors1 != null) {
            if (auxActors1[0].locked) {
                if (auxActors1[0].advanceFrame()) {
                    auxActors1[0].frozen = false;
                    auxActors1[0].looping = false;
                    auxActors1[0].locked = false;
                    auxActors1[0].visible = false;
                    if (auxActors1[0].frameIndex == 13) {
                        actors[playerIndex].auxA[0] = animFrames[actors[playerIndex].auxA[2]][0];
                        actors[playerIndex].setFramePosition(actors[playerIndex].auxA[0], 0);
                        actors[playerIndex].auxA[1] = 1;
                    }
                }
            }
        }
    }

    /**
     * Called by setPlayerState with the new state; it turns the blow effect to the player's facing
     * and, for state 3 only, shows it in front of the player: 65 px left with orientation 2, 39 px
     * right otherwise, 5 px above.
     */
    private void setAuxActorState(int i) {
        if (actors[playerIndex].orientation != auxActors1[0].orientation) {
            auxActors1[0].transform((byte) 2);
        }
        switch (i) {
            case 3:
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

    /**
     * Builds the trigger template from the dd tables in the same way createHero uses its tables,
     * with images loaded by name from /test plus the table entry. It starts active and visible on
     * layer 1.
     */
    private Sprite2 createTriggerSprite() {
        int length = SpriteTables.ddFrameData.length;
        ImageBank frameSheet = new ImageBank(null, length);
        for (int i = 0; i < length; i++) {
            frameSheet.addImage(GameUtil.loadImage(new StringBuffer("/test").append(SpriteTables.ddImageNames[SpriteTables.ddFrameData[i][0]]).toString()));
            frameSheet.addDefaultFrame();
        }
        // each part entry holds three values: image index, x, y
        int partCount = 0;
        for (int anim = 0; anim < SpriteTables.ddAnimData.length; anim++) {
            for (int frame = 0; frame < SpriteTables.ddAnimData[anim].length; frame++) {
                for (int part = 0; part < SpriteTables.ddAnimData[anim][frame].length / 3; part++) {
                    partCount++;
                }
            }
        }
        Sprite2 sprite = new Sprite2(frameSheet, 1, partCount, 4);
        short partIndex = 0;
        short[][] animFrameIds = new short[SpriteTables.ddAnimData.length][];
        short frameId = 0;
        for (int anim = 0; anim < SpriteTables.ddAnimData.length; anim++) {
            animFrameIds[anim] = new short[SpriteTables.ddAnimData[anim].length];
            short[][] frameParts = new short[SpriteTables.ddAnimData[anim].length][];
            for (int frame = 0; frame < SpriteTables.ddAnimData[anim].length; frame++) {
                frameParts[frame] = new short[SpriteTables.ddAnimData[anim][frame].length / 3];
                for (int part = 0; part < SpriteTables.ddAnimData[anim][frame].length / 3; part++) {
                    sprite.addPart(SpriteTables.ddAnimData[anim][frame][part * 3 + 1] - (SpriteTables.ddFrameData[SpriteTables.ddAnimData[anim][frame][part * 3]][3] >> 1) + 10,
                            SpriteTables.ddAnimData[anim][frame][part * 3 + 2] - (SpriteTables.ddFrameData[SpriteTables.ddAnimData[anim][frame][part * 3]][4] >> 1) + 30,
                            SpriteTables.ddAnimData[anim][frame][part * 3], 0);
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
        sprite.setBox(0, 3, 11, -32, 3, 35);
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

    /**
     * Builds the blow effect template from the blow tables, reading only sub-array 0 of each
     * animation. It gets a single box 3 and starts hidden; setAuxActorState shows it.
     */
    private Sprite2 createBlowSprite() {
        int length = SpriteTables.blowFrameData.length;
        ImageBank frameSheet = new ImageBank(null, length);
        for (int i = 0; i < length; i++) {
            frameSheet.addImage(GameUtil.loadImageFromPack("/obj.pak", SpriteTables.blowImageNames[SpriteTables.blowFrameData[i][0]]));
            frameSheet.addDefaultFrame();
        }
        // each part entry holds three values: image index, x, y
        int partCount = 0;
        for (int anim = 0; anim < SpriteTables.blowAnimData.length; anim++) {
            // Only the first sub-array [anim][0] of each blow animation is read.
            for (int frame = 0; frame < SpriteTables.blowAnimData[anim][0].length; frame++) {
                for (int part = 0; part < SpriteTables.blowAnimData[anim][0][frame].length / 3; part++) {
                    partCount++;
                }
            }
        }
        Sprite2 sprite = new Sprite2(frameSheet, 0, partCount, 4);
        short partIndex = 0;
        short[][] animFrameIds = new short[SpriteTables.blowAnimData.length][];
        short frameId = 0;
        for (int anim = 0; anim < SpriteTables.blowAnimData.length; anim++) {
            animFrameIds[anim] = new short[SpriteTables.blowAnimData[anim][0].length];
            short[][] frameParts = new short[SpriteTables.blowAnimData[anim][0].length][];
            for (int frame = 0; frame < SpriteTables.blowAnimData[anim][0].length; frame++) {
                frameParts[frame] = new short[SpriteTables.blowAnimData[anim][0][frame].length / 3];
                for (int part = 0; part < SpriteTables.blowAnimData[anim][0][frame].length / 3; part++) {
                    sprite.addPart(SpriteTables.blowAnimData[anim][0][frame][part * 3 + 1] - (SpriteTables.blowFrameData[SpriteTables.blowAnimData[anim][0][frame][part * 3]][3] >> 1) + 10,
                            SpriteTables.blowAnimData[anim][0][frame][part * 3 + 2] - (SpriteTables.blowFrameData[SpriteTables.blowAnimData[anim][0][frame][part * 3]][4] >> 1) + 30,
                            SpriteTables.blowAnimData[anim][0][frame][part * 3], 0);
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

    /**
     * Builds the puff effect template: frame set 0 the start, 1 the travelling frames, 2 the
     * burst. Layer 23, hidden until positionAuxActor places it.
     */
    private Sprite2 createEffectSprite() {
        ImageBank frameSheet = new ImageBank(GameUtil.loadImageFromPack("/test.pak", "ecffect.png"), 6);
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
        // The body box matches frame 0's size and is moved by (-8, -8).
        sprite.setBox(0, 3, -8, -8, frameSheet.getFrameWidth(0), frameSheet.getFrameHeight(0));
        sprite.setFrame(0, new short[]{0});
        sprite.addFrame(new short[]{1, 2, 2, 3});
        sprite.addFrame(new short[]{3, 4});
        sprite.auxA = new int[2];
        sprite.frozen = false;
        sprite.looping = false;
        sprite.locked = false;
        sprite.visible = false;
        return sprite;
    }

    /**
     * Builds the spider template: two 27 by 26 frames from a 54 px strip, shown twice each per
     * cycle. Layer 3.
     */
    private Sprite2 createSpiderSprite() {
        ImageBank frameSheet = new ImageBank(GameCanvas2.loadImage2("/spider.png"), 2);
        frameSheet.addFrameGrid(0, 0, 54, 26, 27, 26);
        Sprite2 sprite = new Sprite2(frameSheet, 3, frameSheet.capacity, 3);
        sprite.addPart(0, 0, 0, 0);
        sprite.addPart(0, 0, 1, 0);
        sprite.setFrame(0, new short[]{0, 0, 1, 1});
        sprite.setBox(0, 3, 0, 0, 27, 26);
        // 768 / 256 moves 3 px a tick in updateSpider.
        sprite.auxK = 768;
        return sprite;
    }

    /**
     * Draws the spider's thread while it is active, from its home point to its current position,
     * both 13 px in (half of 27) so the line meets the spider's centre.
     */
    private void drawSpiderThread(Graphics g, int i) {
        if (actors[i].looping) {
            g.setColor(16777215);
            g.drawLine((actors[i].auxC[0] + 13) - views[0].scrollX, (actors[i].auxC[1] + 16) - views[0].scrollY, (actors[i].posX + 13) - views[0].scrollX, (actors[i].posY + 6) + 16 - views[0].scrollY);
        }
    }

    /**
     * Moves an active spider up and down 3 px per tick, reversing when the tile check reports a
     * hit. It hurts the player on contact, is knocked away by projectiles or the puff, and is
     * removed once it has flown above y 0.
     */
    private void updateSpider(int index) {
        if (actors[index].locked) {
            if (world.hitsTile(index, 0, 0, 1)) {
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
            switch (actors[index].auxA[0]) {
                case 2:
                    actors[index].frozen = false;
                    actors[index].looping = false;
                    // Once hit it moves 20 px away and 20 px up every tick until its y goes below
                    // 0, then state 3 removes it on the next update.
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

    /**
     * Spits the swallowed enemy: the projectile takes the player's facing, starts 45 px ahead of
     * the given point and goes into the first hidden slot. With the single slot, nothing spawns
     * while a projectile is still in flight.
     */
    private void spawnAuxActor(int i, int x, int y) {
        if (actors[playerIndex].orientation != auxActors2[0].orientation) {
            auxActors2[0].transform((byte) 2);
        }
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

    /**
     * Runs the puff effect: stage 0 plays its start, stage 1 travels 15 px per tick, and stage 2
     * plays the burst and hides it; each step moves on when its animation ends.
     */
    private void updateAuxState() {
        if (auxActors3[0].visible) {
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

    /**
     * Starts the puff at the given point, 5 px lower and 20 px behind or 30 px ahead depending on
     * facing, in stage 0.
     */
    private void positionAuxActor(int x, int y) {
        if (actors[playerIndex].orientation != auxActors3[0].orientation) {
            auxActors3[0].transform((byte) 2);
        }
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

    /**
     * Draws the goal line from the top of the screen down to 18 px below the recorded point, in
     * view coordinates.
     */
    private void drawGoalLine(Graphics g) {
        if (goalLineShown) {
            g.setColor(3544087);
            int x = goalLineX - views[0].scrollX;
            g.drawLine(x, 0, x, (goalLineY + 2) - views[0].scrollY + 16);
        }
    }

    /**
     * Builds the layer 15 walker template: frame set 0 walks through four two-part frames, sets 1
     * to 3 repeat the hit frames 4 to 7. Box 0 is inset 4 px on each side, the added boxes cover
     * the inner body, the whole frame and a 1 px row near the feet.
     */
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
        sprite.addFrame(new short[]{4, 5, 6, 7});
        sprite.addFrame(new short[]{4, 5, 6, 7});
        sprite.addFrame(new short[]{4, 5, 6, 7});
        sprite.setBox(0, 4, 4, 0, sprite.firstWidth - 8, sprite.firstHeight);
        sprite.addBox(3, 3, 2, sprite.firstWidth - 6, sprite.firstHeight - 6);
        sprite.addBox(3, 0, 0, sprite.firstWidth, sprite.firstHeight);
        sprite.addBox(3, 3, sprite.firstHeight - 8, sprite.firstWidth - 6, 1);
        return sprite;
    }

    /**
     * Layer 15 walker logic: removed by the player's attack, paused while inactive, reset to home
     * in dyingMode, otherwise it hurts the player on contact, walks 2 px and turns when tryMove
     * reports true, falls with gravity, and after a projectile hit drifts away for ten ticks and
     * vanishes.
     */
    private void updateSprite(int index) {
        if (this.world.collidesWith(playerIndex, 1, index, 1, -1)) {
            this.actors[index].visible = false;
            this.actors[index].locked = false;
            this.actors[index].frozen = false;
            this.actors[index].looping = false;
            showMessage(1, this.actors[index].posX, this.actors[index].posY);
            return;
        }
        if (!this.actors[index].locked) {
            return;
        }
        if (this.dyingMode) {
            initActor(this.actors[index], this.actors[index].auxC[0], this.actors[index].auxC[1], this.actors[index].auxC[2], this.actors[index].auxC[3]);
            return;
        }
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
        // In state 2 auxB[0] counts the knock-back: 10 ticks of 20 px away and up, then the actor
        // is removed.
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
        // The block check with layer argument 0 removes it with the ball effect.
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
            this.actors[index].auxK = 0;
        } else if (this.actors[index].auxK < this.maxFallSpeed) {
            this.actors[index].auxK += this.gravity;
        }
        if (this.world.tryMove(index, 0, (this.actors[index].orientation == 2 ? -2 : 2), 0)) {
            this.actors[index].transform((byte) 2);
        }
        this.actors[index].cycleFrame();
    }

    /**
     * Builds the boss template from 16 pieces of tree.png: 122 parts across 16 part frames,
     * grouped into frame sets 0 idle, 1 hurt, 2 spawn and 3 defeat, four frames each. Its box sits
     * 80 px above the origin, 31 by 80.
     */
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
        sprite.setBox(0, 3, 0, -80, 31, 80);
        sprite.addBox(3, 0, -80, 31, 80);
        sprite.addBox(3, 0, -80, 31, 80);
        return sprite;
    }

    /**
     * Boss logic. auxA[0] is the state, auxA[1] the damage taken, auxB[0] the spawn timer and
     * auxB[1] a blink or ending counter. Hits blink it, 40 damage starts the ending, and every 51
     * ticks out of a hit it spawns an enemy at the spawn point.
     */
    private void updateTree(int index) {
        if (this.dyingMode) {
            // dyingMode stays set only until the next updateTree call. updateSprite resets actors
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
                        // A projectile deals 5 damage and the puff 3; eight projectile hits reach
                        // 40.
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
                // The hit blink lasts seven ticks (auxB[1] 0 to 6), then it returns to idle or,
                // with 40 or more damage, starts the ending.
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
                    // Once more than four actors have been spawned beyond actorCount, free slots
                    // in that range are refilled instead of growing the array.
                    if (this.actors.length > this.actorCount + 4) {
                        for (int i = this.actorCount; i < this.actors.length; i++) {
                            if (!this.actors[i].locked) {
                                // A free slot whose layer is 13 is refilled from
                                // hedgehogSprite, any other from enemyBase.
                                if (this.actors[i].layer == 13) {
                                    this.actors[i] = this.hedgehogSprite.copy();
                                } else {
                                    this.actors[i] = this.enemyBase.copy();
                                }
                                initActor(this.actors[i], this.spawnX, this.spawnY, this.mapWidth, 0);
                                break;
                            }
                        }
                    } else {
                        // Alternates types by array length: 10 actors is even and spawns a layer
                        // 13 enemy, 11 then spawns a layer 15 walker.
                        spawnSprite((this.actors.length % 2) == 0 ? 13 : 15, this.spawnX, this.spawnY);
                    }
                    this.actors[index].auxB[0] = 0;
                    this.actors[index].auxA[0] = 0;
                    this.actors[index].setFramePosition(this.actors[index].auxA[0], 0);
                }
                return;
            case 3:
                this.hasBoss = false;
                // The ending shows a ball effect every fourth tick at a random spot on the boss
                // and finishes the stage once auxB[1] passes 30.
                if (this.actors[index].auxB[1] > 30) {
                    onKey(3);
                    return;
                } else {
                    this.actors[index].auxB[1]++;
                    if (this.actors[index].auxB[1] % 4 == 0) {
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
        // The spawn timer only runs in states 0 and 1; after 51 ticks it starts the spawn state.
        if (this.actors[index].auxB[0] > 50) {
            this.actors[index].auxA[0] = 2;
            this.actors[index].setFramePosition(this.actors[index].auxA[0], 0);
        } else {
            this.actors[index].auxB[0]++;
        }
    }

    /**
     * Boss health bar at the bottom left: a 42 by 6 white frame with a red fill of 40 - damage px;
     * at 40 damage or more the width is zero or less and fillRect draws nothing.
     */
    private void drawHealthBar(Graphics graphics, int index) {
        graphics.setColor(16777215);
        graphics.fillRect(11, (GameCanvas2.canvasHeight - 10), 42, 6);
        graphics.setColor(16711680);
        graphics.fillRect(12, (GameCanvas2.canvasHeight - 9), 40 - this.actors[index].auxA[1], 4);
    }

    /**
     * Appends one spawned actor at (x, y) with its target at the map's right edge, copying
     * enemyBase for type 13 and hedgehogSprite otherwise.
     */
    private void spawnSprite(int frameType, int x, int y) {
        // grow the actor array by one slot and fill it with a fresh copy
        int length = this.actors.length;
        Sprite2[] oldActors = this.actors;
        this.actors = new Sprite2[length + 1];
        System.arraycopy(oldActors, 0, this.actors, 0, length);
        // Type 13 copies enemyBase, and any other value copies hedgehogSprite.
        if (frameType == 13) {
            this.actors[length] = this.enemyBase.copy();
        } else {
            this.actors[length] = this.hedgehogSprite.copy();
        }
        initActor(this.actors[length], x, y, this.mapWidth, 0);
        // The world keeps its own array reference, so it must get the new array or the spawned
        // actor would never be painted or collided.
        this.world.sprites = this.actors;
    }

    /**
     * Builds the flying enemy template: three two-frame animations, set 0 flying, set 1 the second
     * pair and sets 2 to 4 the last pair. Its extra boxes come from part 0. Layer 2.
     */
    private Sprite2 buildBee() {
        ImageBank sheet = new ImageBank(GameCanvas2.loadImage2("/bea.png"), 6);
        sheet.addFrame(0, 2, 26, 15);
        sheet.addFrame(34, 7, 26, 9);
        sheet.addFrame(67, 3, 19, 14);
        sheet.addFrame(94, 6, 20, 10);
        sheet.addFrame(116, 1, 23, 15);
        sheet.addFrame(139, 0, 21, 18);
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
        sprite.addFrame(new short[]{4, 5});
        sprite.addFrame(new short[]{4, 5});
        sprite.setBox(0, 3, 0, 0, 27, 16);
        sprite.addBoxFromPart(0, 0);
        sprite.addBoxFromPart(0, 0);
        return sprite;
    }

    private static final byte PLAYER_STATE_HURT = 8;
    private static final byte PLAYER_STATE_DYING = 9;
    /**
     * Layer 2 flyer logic: an inactive one waits to reset until its home point is out of view; an
     * active one turns at its patrol bounds, moves walkSpeed per tick, hurts the player on
     * contact, and is caught by suction or knocked away by projectiles like the layer 13 enemy but
     * without gravity.
     */
    private void updateWalker(int index) {
        if (!actors[index].locked) {

            // Respawn margins are 50 px above and left of the view, the view's right edge and
            // viewHeight below its top.
            if (actors[index].auxC[1] < views[0].scrollY - 50
                    || actors[index].auxC[0] < views[0].scrollX - 50 || actors[index].auxC[0] > views[0].scrollX + viewWidth
                    || actors[index].auxC[1] > views[0].scrollY + viewHeight) {
                initActor(actors[index], actors[index].auxC[0], actors[index].auxC[1], actors[index].auxC[2], actors[index].auxC[3]);
            }
            return;
        }
        if (actors[index].posX > actors[index].auxC[2]) {
            if (actors[index].orientation == 0) {
                actors[index].transform((byte) 2);
            }
        } else if (actors[index].posX < actors[index].auxC[0] && actors[index].orientation == 2) {
            actors[index].transform((byte) 2);
        }
        actors[index].cycleFrame();
        world.tryMove(index, 0, actors[index].orientation == 2 ? -walkSpeed : walkSpeed, 0);

        if (world.collidesWith(playerIndex, 1, index, 0, -1)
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
        if (world.collidesWith(playerIndex, 0, index, 0, -1) && !(actors[index].auxA[0] == 2)
                && actors[playerIndex].auxC[0] != 2 && actors[playerIndex].auxA[0] == 3) {
            actors[index].auxA[0] = 2;
            actors[index].setFramePosition(actors[index].auxA[0], 0);
        }

        for (int i = 0; i < auxActors2.length; i++) {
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
                // After ten knocked ticks (auxA[1] 0 to 9) it enters state 3 and ready is set
                // again.
                if (actors[index].auxA[1] > 9) {
                    actors[index].auxA[2] = 0;
                    actors[index].frozen = false;
                    actors[index].looping = false;
                    actors[index].auxA[0] = 3;
                    actors[index].setFramePosition(actors[index].auxA[0], 0);
                    ready = true;
                    return;
                }
                // While the player sucks (frame set 3) it is pulled at half walkSpeed and
                // swallowed when the player's animation reaches frame 5.
                if (actors[playerIndex].frameSet == 3) {
                    world.tryMove(index, 0, actors[playerIndex].posX - actors[index].posX > 0 ? walkSpeed >> 1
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

    /**
     * Builds the falling block template from f000 to f003: frame set 0 the whole block, set 1 its
     * break animation. Layer 21.
     */
    private Sprite2 createAnimatedSprite() {
        ImageBank imageBank = new ImageBank(null, 4);
        for (int i = 0; i < imageBank.capacity; i++) {
            imageBank.addImage(GameCanvas2.loadImage2(new StringBuffer("/f00").append(i).append(".png").toString()));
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

    /**
     * Builds the rock template: rock.png as frame 0 plus three cuts of rockes.png for the break
     * animation. Same layer and frame sets as the falling block, with 16 px boxes.
     */
    private Sprite2 createRockSprite() {
        ImageBank ib = new ImageBank(GameUtil.loadImageFromPack("/test.pak", "rock.png"), 4);
        ib.addDefaultFrame();
        ib.addImage(GameUtil.loadImageFromPack("/test.pak", "rockes.png"));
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
        s.addBox(3, 0, 15, 16, 1);
        s.addBox(3, 0, 16, 16, 1);
        return s;
    }

    /**
     * Layer 21 falling block or rock. The player's attack removes it; a projectile, or a puff
     * still looping, breaks it. With a boss present it falls when active, hurts the player on
     * landing and breaks, then after a random wait blinks at home and becomes active again.
     */
    private void updateCycler(int index) {
        if (world.collidesWith(playerIndex, 1, index, 1, -1)) {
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
        if (auxActors3[0].visible && actors[index].auxA[0] == 0 && auxActors3[0].looping
                && Sprite2.collidesMasked(actors[index], 0, auxActors3[0], 0)) {
            auxActors3[0].frozen = false;
            auxActors3[0].looping = false;
            auxActors3[0].setFramePosition(2, 0);
            auxActors3[0].auxA[1] = 2;
            actors[index].auxA[0] = 1;
            actors[index].setFramePosition(actors[index].auxA[0], 0);
        }
        if (hasBoss) {
            if (!actors[index].locked) {
                actors[index].auxB[0]++;
                // From a negative start auxB[0] counts up; ticks 1 to 15 blink at the home point
                // and tick 16 makes it active again.
                if (actors[index].auxB[0] > 0) {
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
            } else if (!world.tryMove(index, 0, 0, actors[index].auxK / 256) || !actors[index].looping) {
                if (actors[index].auxK < maxFallSpeed) {
                    actors[index].auxK += gravity;
                }
            } else {
                if (world.collidesWith(playerIndex, 1, index, 3, -1) && actors[playerIndex].auxA[0] != 8) {
                    setPlayerState(8);
                }
                actors[index].auxK = 0;
                actors[index].auxA[0] = 1;
                actors[index].setFramePosition(actors[index].auxA[0], 0);
                actors[index].looping = false;
            }
        }
        // When the break animation ends the block hides and waits -(nextRandom) % 20 ticks; for a
        // nonnegative random value that is -19 to 0, so up to 20 ticks before blinking begins.
        if (actors[index].auxA[0] == 1 && actors[index].advanceFrame()) {
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].visible = false;
            actors[index].auxB[0] = -GameUtil.nextRandom() % 20;
        }
    }

    /**
     * Builds the gate template: a 38 by 47 frame with a small overlay that changes over three part
     * frames, and a fourth with no overlay; frame set 0 plays all four. Layer 10.
     */
    private Sprite2 createDoorSprite() {
        ImageBank ib = new ImageBank(GameCanvas2.loadImage2("/passdoor.png"), 4);
        ib.addFrame(0, 0, 38, 47);
        ib.addFrame(40, 21, 20, 20);
        ib.addFrame(40, 0, 20, 20);
        ib.addFrame(61, 0, 20, 19);
        Sprite2 s = new Sprite2(ib, 10, 7, 5);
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
        // Active only while coinsCollected equals coinCount exactly. For its first 16 updates it
        // blinks and keeps the camera centred on itself.
        if (coinsCollected == coinCount) {
            actors[index].auxA[0]++;
            if (actors[index].auxA[0] < 17) {
                world.moveToPosition(0, 0, actors[index].getScreenX() - (views[0].viewWidth >> 1),
                        actors[index].getScreenY() - (views[0].viewHeight >> 1));
                actors[index].visible = !actors[index].visible;
            } else {
                actors[index].visible = true;
            }
            actors[index].cycleFrame();
            // Touching the gate shows the ball effect at its middle and ends the stage through
            // onKey(3).
            if (world.collidesWith(playerIndex, 1, index, 0, -1)) {
                showMessage(1, actors[index].posX + 14, actors[index].posY + 20);
                // The player's next state is looked up in animFrames by the player's auxA[2].
                setPlayerState(animFrames[actors[playerIndex].auxA[2]][0]);
                onKey(3);
            }
        } else {
            actors[index].visible = false;
        }
    }

    /**
     * Builds the movable box template from stone.png. Layer 11.
     */
    private Sprite2 createStoneSprite() {
        ImageBank ib = new ImageBank(GameCanvas2.loadImage2("/stone.png"), 1);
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

    /**
     * Layer 11 box, only handled within viewWidth of the view's left edge: suction pulls it at
     * half walkSpeed, and it falls with gravity when nothing is below.
     */
    private void updateFloater(int index) {
        if (Math.abs(actors[index].posX - views[0].scrollX) > viewWidth) {
            return;
        }
        if (world.collidesWith(playerIndex, 0, index, 1, -1) && actors[playerIndex].frameSet == 3) {
            world.tryMove(index, 0, actors[playerIndex].posX - actors[index].posX > 0 ? walkSpeed >> 1
                    : -(walkSpeed >> 1), 0);
        }

        if (world.tryMove(index, 0, 0, actors[index].auxK / 256)) {
            actors[index].auxK = 0;
        }
        if (!world.isBlocked(index, 3, 2, 2, 0, -1) && actors[index].auxK < maxFallSpeed) {
            actors[index].auxK += gravity;
        }
    }

    /**
     * Builds the badge template, two images shown in turn. Layer 20.
     */
    private Sprite2 createBadgeSprite() {
        ImageBank ib = new ImageBank(GameCanvas2.loadImage2("/2.png"), 2);
        ib.addDefaultFrame();
        ib.addImage(GameCanvas2.loadImage2("/3.png"));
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
        ImageBank ib = new ImageBank(GameCanvas2.loadImage2("/2.png"), 2);
        ib.addDefaultFrame();
        ib.addImage(GameCanvas2.loadImage2("/3.png"));
        ib.addDefaultFrame();
        // Built exactly like createBadgeSprite.
        Sprite2 tmp;
        (tmp = new Sprite2(ib, 20, ib.capacity, 4)).addPart(0, 0, 0, 0);
        tmp.addPart(0, 0, 1, 0);
        tmp.setFrame(0, new short[] { 0, 1 });
        tmp.setBox(0, 3, 2, 2, 15, 15);
        tmp.auxA = new int[1];
        return tmp;
    }

    /**
     * Layer 20 badge: suction pulls it at full walkSpeed, and touching it removes it after
     * counting it.
     */
    private void updateSliding(int index) {
        if (world.collidesWith(playerIndex, 0, index, 1, -1) && actors[playerIndex].frameSet == 3) {
            world.tryMove(index, 0, actors[playerIndex].posX - actors[index].posX > 0 ? walkSpeed : -walkSpeed, 0);
        }
        if (world.collidesWith(playerIndex, 1, index, 0, -1)) {
            // Each touch by the player's box 1 counts one coin toward coinCount.
            coinsCollected++;
            actors[index].visible = false;
            actors[index].locked = false;
            actors[index].frozen = false;
            actors[index].looping = false;
        }
        actors[index].cycleFrame();
    }

    /**
     * Runs each actor's handler chosen by its layer. Layers with no case here, such as the
     * player's, are skipped; the player is stepped separately by updateActor.
     */
    public final void updateSprites() {
        if (objectData == null) {
            return;
        }
        for (int i = 0; i < actors.length; i++) {
            switch (actors[i].layer) {
                case 1:
                    updateTriggerState(i);
                    break;
                case 2:
                    updateWalker(i);
                    break;
                case 3:
                    updateSpider(i);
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
                    updateEnemyLogic(i);
                    break;
                case 14:
                    updateTree(i);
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

    /**
     * Sets the player's animation state from frame 0 and applies its side effects: hurt starts
     * blinking and counts the hit, death launches the player upward and costs a life, state 10
     * marks floating in auxC[0]. Every call ends by letting setAuxActorState show the blow effect
     * for state 3.
     */
    private void setPlayerState(int state) {
        actors[playerIndex].auxA[0] = state;
        actors[playerIndex].setFramePosition(actors[playerIndex].auxA[0], 0);
        switch (actors[playerIndex].auxA[0]) {
            case PLAYER_STATE_HURT:
                actors[playerIndex].auxA[1] = 5;
                if (actors[playerIndex].auxA[3] >= 7) {
                    // An eighth hit (auxA[3] already at 7) is fatal. The nested call leaves
                    // auxA[0] at 9, so the setAuxActorState at the end runs for state 9 again,
                    // and auxA[1] = 6 overrides anything the nested call set.
                    setPlayerState(9);
                    actors[playerIndex].auxA[1] = 6;
                    GameCanvas2.clearKeys();
                } else {
                    actors[playerIndex].auxA[3]++;
                }
                // Getting hurt drops whatever the player was holding.
                actors[playerIndex].auxC[0] = 0;
                break;
            case PLAYER_STATE_DYING:
                // Negative auxK sends the player upward. Each death costs one attempt, and held
                // keys are dropped so they don't act on the new state.
                actors[playerIndex].auxK = -fallSpeed;
                actors[playerIndex].frozen = false;
                actors[playerIndex].looping = false;
                attempts--;
                GameCanvas2.clearKeys();
                break;
            case 10:
                actors[playerIndex].auxC[0] = 1;
                break;
            default:
                /* no-op */
        }
        setAuxActorState(actors[playerIndex].auxA[0]);
    }

    private static final int MESSAGE_FLASH  = 2;
    private static final int MESSAGE_DUST   = 3;

    /**
     * Opening fade. While fadeProgress is below 52428 a 16-band gradient sweeps up: y = h -
     * fadeProgress * 2h / 52428 is h at 0, 0 at 26214 and -h at 52428. After that the screen is
     * black and the fade sprite eases toward the player.
     */
    private void paintFade(Graphics graphics) {
        int w;
        int h;
        int y;
        if (fadeProgress < 52428) {
            w = GameCanvas2.canvasWidth;
            y = (h = GameCanvas2.canvasHeight) - fadeProgress * h * 2 / 52428;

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
                        // Band k is coloured (8k, 8k, 12k): band 14 is (112, 112, 168), band 0
                        // black.
                        graphics.setColor(8 * k << 16 | 8 * k << 8 | 12 * k);
                        graphics.fillRect(0, y, w, stripeH);
                    }
                }
                y = bottom;
                // Stops once a band reaches the bottom; whatever lies below the last band is
                // filled black.
                if (bottom >= h) {
                    break;
                }
            }
            if (y < h) {
                graphics.setColor(0);
                graphics.fillRect(0, y, w, h - y);
            }
            fadeX = 40;
            fadeY = 10 + (GameCanvas2.frameCount >> 1);
            fadeFrame = (GameCanvas2.frameCount >> 1) % 3;

        } else {
            // Frames step every (10 - fadeFrame) frame counts and stop at 7, so later steps come
            // faster.
            if (GameCanvas2.frameCount % (10 - fadeFrame) == 0) {
                fadeFrame = fadeFrame >= 7 ? 7 : fadeFrame + 1;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas2.canvasWidth, GameCanvas2.canvasHeight);
            // Moves a twentieth of the remaining gap each paint: 200 px away means 10 px this
            // paint.
            fadeX += (actors[playerIndex].posX - views[0].scrollX - fadeX) / 20;
            fadeY += (actors[playerIndex].posY - views[0].scrollY - fadeY)
                    / 20;
        }
        fadeFrames.drawFrame(graphics, fadeFrame, fadeX, fadeY);
        // Speed depends on frameCount: at frameCount 30 this adds 65536 * 30 / 3000 = 655.
        fadeProgress += 65536 * GameCanvas2.frameCount / 3000;
    }

    /**
     * Draws the wipe: four black rectangles leave a clear square of half-size 16 * wipeRadius
     * around the player's screen position. The radius moves by wipeDirection after each paint, and
     * the wipe ends once it is below 0 or above canvasHeight / 16.
     */
    private void paintVignette(Graphics graphics) {
        if (!wipeVisible) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, actors[playerIndex].posX - views[0].scrollX - 16 * wipeRadius, GameCanvas2.canvasHeight);
        graphics.fillRect(0, 0, GameCanvas2.canvasWidth, actors[playerIndex].posY - views[0].scrollY - 16 * wipeRadius);
        graphics.fillRect(actors[playerIndex].posX - views[0].scrollX + 16 * wipeRadius, 0,
                GameCanvas2.canvasWidth - actors[playerIndex].posX + views[0].scrollX - 16 * wipeRadius, GameCanvas2.canvasHeight);
        graphics.fillRect(0, actors[playerIndex].posY - views[0].scrollY + 16 * wipeRadius, GameCanvas2.canvasWidth, GameCanvas2.canvasHeight
                - actors[playerIndex].posY + views[0].scrollY + 16 * wipeRadius);
        // With a 320 px screen the limit is 20, a 640 px square that uncovers the whole screen.
        if (wipeRadius < 0 || wipeRadius > GameCanvas2.canvasHeight / 16) {
            wipeDirection = 0;
            wipeVisible = false;
            return;
        }
        wipeRadius += wipeDirection;
    }

    /**
     * Starts a wipe: +1 opens from radius 0, -1 closes from canvasHeight / 16 - 1; other values
     * keep the current radius.
     */
    private void startWipe(int direction) {
        wipeDirection = direction;
        wipeVisible = true;
        if (direction == 1) {
            wipeRadius = 0;
        }
        if (direction == -1) {
            wipeRadius = GameCanvas2.canvasHeight / 16 - 1;
        }
    }

    /**
     * Draws the current effect one frame per paint and clears messageKind after its last frame, so
     * each effect lasts as many paints as its bank has frames.
     */
    private void paintMessage(Graphics graphics) {
        switch (messageKind) {
            case 1:
                if (messageFrame < ballAnim.capacity) {
                    ballAnim.drawFrame(graphics, messageFrame, messageX, messageY);
                    messageFrame++;
                } else {
                    messageFrame = 0;
                    messageKind = 0;
                }
                break;
            case MESSAGE_FLASH:
                if (messageFrame < flashFrames.capacity) {
                    flashFrames.drawFrame(graphics, messageFrame, messageX, messageY);
                    messageFrame++;
                } else {
                    messageFrame = 0;
                    messageKind = 0;
                }
                break;
            case MESSAGE_DUST:
                if (messageFrame < dustFrames.capacity) {
                    dustFrames.drawFrame(graphics, messageFrame, messageX, messageY);
                    messageFrame++;
                } else {
                    messageFrame = 0;
                    messageKind = 0;
                }
                break;
        }

    }

    /**
     * Starts an effect at a world position; y gets the viewport's top plus a 5 px lift.
     * messageFrame is left as it is, so an effect started during another continues from that frame
     * number.
     */
    private void showMessage(int kind, int x, int y) {
        messageX = x - views[0].scrollX;
        messageY = y - views[0].scrollY + views[0].viewY - 5;
        messageKind = kind;
    }


	/**
	 * Each check returns true when the stored value differs from the hash of its stringTable entry
	 * minus elapsedMillis.
	 */
	public static boolean checkIntegrity9(){
		return configValue9 != hashString(stringTable[9]) - elapsedMillis;
	}
	public static boolean checkIntegrity2(){
		return configValue2 != hashString(stringTable[2]) - elapsedMillis;
	}
	public static boolean checkIntegrity15(){
		return configValue15 != hashString(stringTable[15]) - elapsedMillis;
	}

	// The summed clear times of sections first to last: 0 to 2 is stage one, 3 to 8 stage two.
	private static int totalTime(int first, int last) {
		// Example: times 40, 55 and 70 give 165, shown as 2:45.
		int total = 0;
		for (int i = first; i <= last; i++) {
			total += stageTimes[i];
		}
		return total;
	}

	/**
	 * Records screen: a tan background with a double white border, then stage one's section times,
	 * best and total after stages 0 to 2, or stage two's after the last stage. Seconds print
	 * without padding, so 125 s shows as 2:5.
	 */
	public final void drawTimeRecords(Graphics g) {
			GameCanvas2.setClipRect();
			GameCanvas2.fillScreen(0xcca049);
			g.setColor(0xffffff);
			g.drawRect(0, 0, GameCanvas2.canvasWidth-1, GameCanvas2.canvasHeight-1);
			g.drawRect(3, 3, GameCanvas2.canvasWidth-7, GameCanvas2.canvasHeight-7);
			GameCanvas2.setClipRect();
		g.setColor(0x7d0026);
		if (currentStage != 0) {
			g.drawString("第一关", GameCanvas2.canvasWidth / 2, 12, Graphics.HCENTER | Graphics.TOP);
			g.drawString("第一节：" + stageTimes[0] / 60 + ":" + stageTimes[0] % 60, 68, 50, Graphics.LEFT | Graphics.TOP);
			g.drawString("第二节：" + stageTimes[1] / 60 + ":" + stageTimes[1] % 60, 68, 75, Graphics.LEFT | Graphics.TOP);
			g.drawString("第三节：" + stageTimes[2] / 60 + ":" + stageTimes[2] % 60, 68, 100, Graphics.LEFT | Graphics.TOP);
			// A stored best of 99999 is shown as no record (无记录).
			if (GameCanvas2.highScores[0] == 99999) {
				g.drawString("无记录：", 68, 150, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawString("记录用时：" + GameCanvas2.highScores[0] / 60 + ":" + GameCanvas2.highScores[0] % 60, 68, 150, Graphics.LEFT | Graphics.TOP);
			}
			g.drawString("总用时：" + totalTime(0, 2) / 60 + ":" + totalTime(0, 2) % 60, 68, 175, Graphics.LEFT | Graphics.TOP);
				g.drawString("任意键继续...", GameCanvas2.canvasWidth / 2, 200, Graphics.HCENTER | Graphics.TOP);
		}
		if (currentStage == 0) {
			g.drawString("第二关", GameCanvas2.canvasWidth / 2, 12, Graphics.HCENTER | Graphics.TOP);
			g.drawString("第一节：" + stageTimes[3] / 60 + ":" + stageTimes[3] % 60, 68, 50, Graphics.LEFT | Graphics.TOP);
			g.drawString("第二节：" + stageTimes[4] / 60 + ":" + stageTimes[4] % 60, 68, 75, Graphics.LEFT | Graphics.TOP);
			g.drawString("第三节：" + stageTimes[5] / 60 + ":" + stageTimes[5] % 60, 68, 100, Graphics.LEFT | Graphics.TOP);
			g.drawString("第四节：" + stageTimes[6] / 60 + ":" + stageTimes[6] % 60, 68, 125, Graphics.LEFT | Graphics.TOP);
			g.drawString("第五节：" + stageTimes[7] / 60 + ":" + stageTimes[7] % 60, 68, 150, Graphics.LEFT | Graphics.TOP);
			g.drawString("第六节：" + stageTimes[8] / 60 + ":" + stageTimes[8] % 60, 68, 175, Graphics.LEFT | Graphics.TOP);
			if (GameCanvas2.highScores[1] == 99999) {
				g.drawString("无记录：", 68, 225, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawString("记录用时：" + GameCanvas2.highScores[1] / 60 + ":" + GameCanvas2.highScores[1] % 60, 68, 225, Graphics.LEFT | Graphics.TOP);
			}
			g.drawString("总用时：" + totalTime(3, 8) / 60 + ":" + totalTime(3, 8) % 60, 68, 275, Graphics.LEFT | Graphics.TOP);
				g.drawString("任意键继续...", GameCanvas2.canvasWidth / 2, 300, Graphics.HCENTER | Graphics.TOP);
			}
	}

	/**
	 * RC4 key setup: fills the state with 0 to 255 and swaps it under the key. Signed bytes add
	 * correctly because the sum is masked to 0 to 255 before use.
	 */
	private void initRc4Key(byte[] key) {
		for(int i = 0;i < 256;i++)
			keyBuffer[i] = (byte)i;

		int j = 0;
		for(int i = 0;i < 256;i++){
			j = j + keyBuffer[i] + key[i % key.length] & 0xff;
			byte t = keyBuffer[i];
			keyBuffer[i] = keyBuffer[j];
			keyBuffer[j] = t;
		}
		rc4I = 0;
		rc4J = 0;
	}

	/**
	 * Hashes the platform-encoded bytes from last to first with h = h * 147 ^ byte, starting at
	 * 147. Example: "A" (65) gives 147 * 147 = 21609, then 21609 ^ 65 = 21544; an empty string
	 * gives 147.
	 */
	private static final int hashString(String text) {
		byte[] bytes = text.getBytes();
		int h = 147;
		try{
			for(int i = bytes.length; i > 0;) {
				--i;
				h = h * 147 ^ bytes[i];
			}
			return h;
		}catch(Exception e){
			return h;
		}
	}


	/**
	 * Returns the current time only once licensed, 0 before.
	 */
	public static long timeIfLicensed(){
		if(licenseLevel >= 1){
			return System.currentTimeMillis();
		}
		return 0;
	}

	/**
	 * Opens a resource only once licensed. With no base class the path gets a leading slash and is
	 * opened through String's class, so it resolves from the root of the archive.
	 */
	public static InputStream getResourceStream(Class base, String path){
		if(licenseLevel >= 1){
			if(base != null)return base.getResourceAsStream(path);
			if(!path.startsWith("/"))path = "/" + path;
			return "".getClass().getResourceAsStream(path);
		}
		return null;
	}

	/**
	 * Lowers each character by one and XORs it with its position: "bc" becomes "ac" ('b' - 1 ^ 0 =
	 * 'a', 'c' - 1 ^ 1 = 'c').
	 */
	private String unscramble(String text) {
		// 解密
		char[] chars = new char[text.length()];
		text.getChars(0, text.length(), chars, 0);
		int shift = 0;
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = (char)(((int)chars[i] - 1) ^ (shift++));
		}
		return new String(chars);
	}

	/**
	 * RC4 output step: for each byte the indices advance, two state bytes swap, and their sum
	 * picks the key byte XORed with the input. src and dst may be different arrays; the indices
	 * are saved back so the next call continues the stream.
	 */
	private void applyRc4(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
		int a = rc4I;
		int b = rc4J;
		for(int i = 0;i < len;i++) {
			a = a + 1 & 0xff;
			b = b + keyBuffer[a] & 0xff;
			// 把 a 和 b 指向的元素交换一下
			byte t = keyBuffer[a];
			keyBuffer[a] = keyBuffer[b];
			keyBuffer[b] = t;
			// 用密钥流 ks 和 明文每个字节 做一次异或
			dst[dstOff + i] = (byte)(src[srcOff + i] ^ keyBuffer[(keyBuffer[a] + keyBuffer[b]) & 0xff]);
		}
		rc4I = a;
		rc4J = b;
	}

	// -------------------- Utility: hash/byte helpers --------------------
	private final void resetHashState() {
		frameDelay2 = 1732584193;
		bufferLength = -271733879;
		hashC = -1732584194;
		hashD = 271733878;
		hashE = -1009589776;
		byteCount = 0L;
		bufferLength2 = 0;
		hashBuffer = new byte[64];
		hashWords = new int[80];   // 80 个 32 位字，用来存放扩展后的消息块
	}

	// 把一个 int 以 大端 顺序写进 dst.dst[off..off+3]
	private static void writeIntBigEndian(byte[] dst, int off, int value){
		dst[off] = (byte)(value >>> 24);
		dst[off+1] = (byte)(value >>> 16);
		dst[off+2] = (byte)(value >>> 8);
		dst[off+3] = (byte)(value);
	}
	/**
	 * Hashes one 64-byte block at block[off] into the chaining words with the four 20-round SHA-1
	 * stages.
	 */
	private void processHashBlock(byte[] block, int off) {
		int[] w = hashWords;   // 长度应为 80
		int i;
		// 前 16 个字直接读原始消息
		for(i = 0; i < 16; i++) {
			// The first byte needs no mask: shifting it left by 24 pushes its sign bits out of the
			// int.
			w[i] = (block[off] << 24)
					| ((block[off+1] & 0xFF) << 16)
					| ((block[off+2] & 0xFF) << 8)
					| (block[off+3] & 0xFF);
			off += 4;
		}
		// 后 64 个字做扩展：W[t] = ROTL1(W[t-3]^W[t-8]^W[t-14]^W[t-16])
		for(i = 16; i < 80; i++) {
			int t = w[i-3] ^ w[i-8] ^ w[i-14] ^ w[i-16];
			w[i] = (t << 1) | (t >>> 31);
		}
		// 初始化本轮 5 个工作变量
		int a = frameDelay2;           // A
		int b = bufferLength;           // B
		int c = hashC;           // C
		int d = hashD;        // D
		int e = hashE;        // E
		int temp;
		// 第一阶段：0~19 轮
		for(i = 0; i < 20; i++) {
			temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[i] + 0x5a827999;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// 第二阶段：20~39 轮
		for(; i < 40; i++) {
			temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0x6ed9eba1;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// 第三阶段：40~59 轮
		for(; i < 60; i++) {
			temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[i] + 0x8f1bbcdc;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// 第四阶段：60~79 轮
		for(; i < 80; i++) {
			temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0xca62c1d6;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// 本轮结束，把 5 个工作变量加回到总输出寄存器上
		frameDelay2 += a;
		bufferLength += b;
		hashC += c;
		hashD += d;
		hashE += e;
		// Counts bits, not bytes: 64 bytes add 512.
		byteCount += 512L;
	}
	/**
	 * Pads and finishes the digest once, then writes the five chaining words big-endian into out.
	 * Example: after 20 bytes, 0x80 goes at 20, zeros fill 21 to 55, and the length 160 fills 56
	 * to 63.
	 */
	private final void finishHash(byte[] out, int outOff) {
		// 1）裁剪：如果 hashBuffer 还在，说明需要填充
		if(hashBuffer != null) {
			int pos = bufferLength2;
			// 记录总位长（前面可能已经累计了 byteCount）
			long bits = byteCount + (pos << 3);
			// 放一个 0x80 分隔符
			hashBuffer[pos++] = (byte)0x80;
			// 如果当前超过 56 字节，需要再填充一个 512 位块
			if(pos > 56) {
				while(pos < 64)
					hashBuffer[pos++] = 0;
				processHashBlock(hashBuffer, 0);
				pos = 0;
			}
			// 填零直到第 56 字节
			while(pos < 56)
				hashBuffer[pos++] = 0;
			// 现在 pos == 56，把最后 8 字节（大端）写入位长
			writeIntBigEndian(hashBuffer, 56, (int)(bits >> 32));
			writeIntBigEndian(hashBuffer, 60, (int)bits);
			// 处理这个构造好的最后一块
			processHashBlock(hashBuffer, 0);
			// 禁止再次调用填充，避免重复
			hashWords = null;
			hashBuffer = null;
		}
		// 2）输出：把 5 个状态字（大端）依次写入 out
		writeIntBigEndian(out, outOff, frameDelay2);
		writeIntBigEndian(out, outOff + 4, bufferLength);
		writeIntBigEndian(out, outOff + 8, hashC);
		writeIntBigEndian(out, outOff + 12, hashD);
		writeIntBigEndian(out, outOff + 16, hashE);
	}
	// 快捷：生成 20 字节的 SHA‑1 摘要
	private final byte[] getDigest() {
		byte[] digest = new byte[20];   // 5 个 int = 20 字节
		finishHash(digest, 0);
		return digest;
	}
	// 输入数据：把 src[off..off+len) 拆成 512 bit 块送进 processHashBlock
	private final void updateHash(byte[] src, int off, int len) {
		// 1）如果上一次的块还有余量，先把它凑满
		if(bufferLength2 > 0) {
			int fill = 64 - bufferLength2;   // 还要再填的字节数
			if(len >= fill) {
				System.arraycopy(src, off, hashBuffer, bufferLength2, fill);
				processHashBlock(hashBuffer, 0);
				bufferLength2 = 0;
				off += fill;
				len -= fill;
			}
		}
		// 2）剩余数据中的完整 512 bit 块直接逐块处理，避免多一次复制
		while(len >= 64) {
			processHashBlock(src, off);
			off += 64;
			len -= 64;
		}
		// 3）剩余不足 512 bit 的字节留到下次（或 finishHash）时合并
		System.arraycopy(src, off, hashBuffer, bufferLength2, len);
		bufferLength2 += len;
	}

	/**
	 * Returns the current screen only once licensed; null before that or when nothing is shown.
	 */
	public static Displayable getActiveDisplayable() {
		return Display.getDisplay(midlet).getCurrent() == null
				? null
				: (licenseLevel < 1
				? null
				: Display.getDisplay(midlet).getCurrent());
	}

	/**
	 * Called once by run when the splash ends, taking licenseLevel from 0 to 1.
	 */
	private void enableLicense() {
		licenseLevel++;
	}

	/**
	 * Reads four bytes high byte first: 00 00 01 02 gives 258.
	 */
	private static int readIntBigEndian(byte[] buf, int off){
		return ((buf[off] & 0xFF) << 24) | ((buf[off+1] & 0xFF) << 16) | ((buf[off+2] & 0xFF) << 8) | (buf[off+3] & 0xFF);
	}

	/**
	 * Checks and decrypts the block. Layout: byte 0 must equal difficulty, bytes 1 to 7 are mixed
	 * with the key by SHA-1 into the RC4 key, and the rest decrypts to a 4-byte length, a 4-byte
	 * marker of all ones, the payload and a SHA-1 over the header and everything before it. Any
	 * mismatch throws IllegalArgumentException.
	 */
	private byte[] verifyAndDecrypt(byte[] hmacKey, byte[] enc) {
		int encLen = enc.length;
		// 最小长度 = 1(level) + 7(IV) + 4(origLen) + 4(magic) + 20(SHA1) = 36 字节
		if(encLen < 36 || enc[0] != difficulty)
			throw new IllegalArgumentException();
		// ---------- 1) 计算 RC4 密钥 ----------
		// RC4 key = SHA1(IV || key)
		resetHashState();
		// 1.1 拼接 IV
		updateHash(enc, 1, 7);               // 7 字节 IV
		// 1.2 拼接密钥
		updateHash(hmacKey, 0, hmacKey.length);
		byte[] rc4Key = getDigest();          // SHA1 结果作为 RC4 的密钥
		initRc4Key(rc4Key);
		// ---------- 2) 解密数据区 ----------
		int dataStart = 8;                    // 8 字节的头（level+IV）已经在前面读过
		int cipherLen = encLen - dataStart;
		byte[] plain = new byte[cipherLen];   // 明文
		applyRc4(enc, dataStart, plain, 0, cipherLen);
		// ---------- 3) 校验 SHA1（20 字节） ----------
		resetHashState();
		// 校验前面的全部数据：level || IV || 明文（不含末尾的 SHA1）
		int shaOfs = encLen - 28;
		updateHash(enc, 0, 8);                // level+IV（头 8 字节）
		updateHash(plain, 0, shaOfs);         // 已解密的明文
		byte[] calcSha1 = getDigest();
		// 比较明文末尾存储的 SHA1（20 字节）
		for(int i = 0; i < 20; i++) {
			if(calcSha1[i] != plain[shaOfs + i]) {
				throw new IllegalArgumentException();
			}
		}
		// ---------- 4) 读取原始长度 + 幻数 ----------
		// 明文结构： origLen(4) || magic(0xFF FF FF FF) || 实际数据 || SHA1(20)
		int origLen = readIntBigEndian(plain, 0);
		int magic   = readIntBigEndian(plain, 4);
		// 幻数必须是 0xFFFFFFFF，否则值无效
		byte[] result = new byte[origLen];
		if(magic == 0xFFFFFFFF) {
			System.arraycopy(plain, 8, result, 0, encLen - 36);
			return result;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Builds a 16-byte key from the first eight bytes of two unscrambled literals and decrypts the
	 * block with it; any failure returns null.
	 */
	private byte[] loadKeyedData() {
		try {
			byte[] challenge = new byte[16];
			System.arraycopy(unscramble("88g1=>4?").getBytes(), 0, challenge, 0, 8);
			System.arraycopy(unscramble("dh2cfhde").getBytes(), 0, challenge, 8, 8);
			return verifyAndDecrypt(challenge, data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the splash payload: its first 80 bytes become twenty big-endian ints stored as decimal
	 * strings in stringTable, and the rest is decoded as the logo image. A failed load, a missing
	 * payload or a null image ends the MIDlet through notifyDestroyed.
	 */
	private void loadResources() {
		try {
			data = loadKeyedData();
			int pos = 0;
			for(int i = 0; i < stringTable.length; i++) {
				stringTable[i] = "" + ((data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF));
				pos += 4;
			}
			logoImage = Image.createImage(data, 80, data.length - 80);
			// The decrypted array is dropped once the strings and image have been taken from it.
			data = null;
			if(logoImage == null) {
				midlet.notifyDestroyed();
			}
		} catch (Exception e) {
			data = null;
			midlet.notifyDestroyed();
		}
	}

	/**
	 * Draws text with a one-pixel black outline by drawing it four times around the point, then
	 * once in white on top.
	 */
	private static final void DrawEffect(Graphics g, String str, int x, int y) {
		// 用黑色勾边
		g.setColor(0);

		// 四个方向偏移 1 像素描边
		g.drawString(str, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(str, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(str, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(str, x, y + 1, Graphics.TOP | Graphics.LEFT);

		// 中心画白色文字
		g.setColor(0xFFFFFF);
		g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Hands control to the game once the splash ends: setup first, then resumeGame; the MIDlet
	 * must be a GameMIDlet.
	 */
	public void runGameHooks() throws Exception {
		((GameMIDlet)midlet).setup();
		((GameMIDlet)midlet).resumeGame();
	}

	/**
	 * Per-frame splash hook; run calls it before each repaint.
	 */
	private void updateState() {
	
	}

	/**
	 * Splash constructor: resets the splash clock, loads the logo and strings before the canvas is
	 * shown, then takes the full screen and makes itself current.
	 */
	public GameCanvas(MIDlet app) {
		elapsedMillis = 0L;
		midlet = app;
		loadResources();
		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	/**
	 * Splash loop, started by startLoop on its own thread. Each shown frame is repainted, then the
	 * thread sleeps for the rest of frameDelay. After the loop the license is enabled and the
	 * MIDlet's setup and resumeGame run; any exception they throw is swallowed.
	 */
	public void run() {
		// elapsedMillis grows by frameDelay per shown frame, whatever the real time. The splash
		// therefore lasts at least 2048 / 64 = 32 frames. While the canvas is hidden this loop
		// yields; a loop with no call in it may never see isShown() change on a compiling VM.
		while(elapsedMillis < startTime) {
			if (isShown()) {
				long t = System.currentTimeMillis();
				updateState();
				repaint();
				serviceRepaints();
				// Time spent on this frame's update and paint; sleep covers the remainder of
				// frameDelay, and a slow frame adds frameDelay without sleeping.
				int rc = (int)(System.currentTimeMillis() - t);
				if (rc < frameDelay) {
					try {
						Thread.sleep(frameDelay - rc);
					} catch (Exception ignored) {
					}
					elapsedMillis += frameDelay;
				} else {
					elapsedMillis += frameDelay;
				}
			} else {
				Thread.yield();
			}
		}
		enableLicense();
		try {
			runGameHooks();
		} catch (Exception e) {
		}
	}

	/**
	 * Starts run on a new thread so the splash does not block the caller.
	 */
	public void startLoop() {
		new Thread(this).start();
	}
	
	/**
	 * Splash paint: while not licensed, each paint unscrambles one more stringTable entry (20
	 * paints in all) and draws the logo centred on black. Once licenseLevel is 1 this paint draws
	 * nothing.
	 */
	public void paint(Graphics graphics) {
		if(licenseLevel < 1) {
			if(pendingCount < 20) {
				stringTable[pendingCount] = unscramble(stringTable[pendingCount]);
				pendingCount++;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xFFFFFF);
			if(logoImage != null) {
				graphics.drawImage(logoImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			return;
		}
	}

}
