package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Static fields here outlive any single instance, so a new canvas starts with whatever values an
 * earlier one left.
 */
public final class GameCanvas extends Canvas implements Scene, Runnable {

   private static Font font;

   public static int tickCount;

   public SoundMenuCanvas level;
   public static int timer;
   public static short dialogStage;
   public static boolean[] flags;

   public int focusIndex;
   private int scrollX;
   private int scrollY;
   private int cursorIndex;
   public String[] labels;

   private String[] dialogTexts;

   public boolean ready;
   private int speed;
   private ImageBank ballAnim;
   private ImageBank buttonRight;
   private ImageBank buttonFire;
   private Image backdrop;
   private Image imageSprite;
   private Image imageLogo;

   private int lives;
   private int width;
   private int height;
   private int offsetX;
   private int offsetY;
   private boolean dirty;
   public static byte phase;
   private int pendingFrames;
   private ImageBank bubbleAnim;

   private int coins;
   private int combo;
   private int bonusLevel;
   private int tileHeight;
   private int ticks;
   private boolean paused;

   public int gameState;
   public int subState;
   public int menuIndex;
   public int selectedItem;
   public int itemCount;

   /**
    * As a static final field, this is assigned exactly once, during class initialization. Its
    * inner arrays can still be modified.
    */
   private static final byte[][] animFrames;
   private Stage world;
   private ScrollBuffer[] enemies;

   private TileLayer[] backgrounds;
   private Sprite2[] actors;

   private Sprite2 hero;
   private Sprite2 bossActor;
   private Sprite2 enemyBase;
   private Sprite2 doorSprite;
   private Sprite2 bossSprite;
   private Sprite2 crateSprite;
   private Sprite2 barrelSprite;
   private Sprite2 hudSprite;
   private Sprite2 bossSprite2;
   private Sprite2 decorSprite;
   private Sprite2 blockSprite;
   private Sprite2 flagActor;
   private Sprite2 coinActor;
   private Sprite2 exitSprite;
   private Sprite2[] auxActors1;
   private Sprite2[] auxActors2;
   private Sprite2[] auxActors3;

   public int columns;
   public int rows;
   public int viewWidth;

   public int animTimer;
   private static int[] objectData;

   private static int playerIndex = 0;

   private boolean debugMode;

   private int baseY;
   private int fadeStep;
   private ImageBank menuBar;

   public static int currentStage;
   public int coinCount;
   public int lives2;
   public int attempts;
   private ImageBank numberSprites;
   private ImageBank dishSprite;
   public int elapsedTicks;
   public static int[] cameraOffsets;
   private AudioPlayer audioPlayer;

   private boolean hasGoal;
   private boolean dyingMode;
   private int actorCount;

   private int anchorY;

   private int dragOffset;

   /**
    * This array reference is fixed once the class initializes, but its elements are not protected
    * from reassignment.
    */
   public static final String[] helpLines;
   private static String[] stringTable;
   private static byte[] data;

    private int pendingCount = 0;
    private int frameDelay;
    private long startTime;
    private static long elapsedMillis;

    private static MIDlet midlet;
    private Image logoImage;
    /**
     * Each new instance starts with a difficulty of 2.
     */
    private byte difficulty = 2;
    /**
     * The reference is final, so each instance keeps this one 256-byte array for its lifetime,
     * though its contents can still change.
     */
    private final byte[] keyBuffer = new byte[256];
    private int rc4I;
    private int rc4J;
    private int frameDelay2;
    private int bufferLength;
    private int hashC;
    private int hashD;
    private int hashE;
    /**
     * This is a long, so the count stays exact well past the int range.
     */
    private long byteCount;
    private int bufferLength2;
    private byte[] hashBuffer;
    private int[] hashWords;
    private static int licenseLevel;
    /**
     * These values are static and not final, so any code may overwrite them at run time, and every
     * instance sees the change. The types alternate between int and long.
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

}
