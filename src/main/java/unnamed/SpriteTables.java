/*
 * Holds fixed sprite data for three animation sets, each with a frame table of five-short rows and
 * an animation table of frame triples, plus image name arrays for the blow and dd sets. The only
 * work done at run time is the static initializer. It fills the two name arrays once, when the
 * class is first initialized. Everything else is array literals. The animation tables nest
 * differently: blowAnimData has one outer entry with one group of 8 rows, ddAnimData has 3 groups,
 * and spriteAnimData has one outer entry with 12 groups. No methods are declared, so callers index
 * these public arrays directly.
 */
package unnamed;

/**
 * Each animation row is a flat run of (frame number, dx, dy) triples, so every row's length must
 * stay a multiple of three. For example, ddAnimData[1][1] holds 9 shorts, which is three parts
 * using frames 1, 0 and 2. Every frame number must stay below the row count of the matching frame
 * table. The blow tables use frames 0–7 of 8 rows, the dd tables use 0–6 of 7 rows, and
 * spriteAnimData uses 0–96 of the 97 rows in spriteFrameData. Adding a frame row appends a new
 * index, but removing or reordering rows shifts every later frame number.
 */
public final class SpriteTables {

    /**
     * Length 8 must match the slots filled in the static block. The first column of
     * blowFrameData uses the values 0–7, which covers exactly this range.
     */
    public static String[] blowImageNames = new String[8];

    /**
     * Five slots, all filled by the static block. The first column of ddFrameData takes the values
     * 0, 4, 1, 2, 3, 0 and 0, so every slot appears at least once and the largest value, 4, is one
     * below this length. If that column is read as an index into this array, shrinking the array
     * would put the value 4 past the end. Reordering the slots would change which file each frame
     * row reaches.
     */
    public static String[] ddImageNames = new String[5];

    static {
        // Slot k gets the file whose name carries the number k+1, so the order is plain ascending.
        // For example, blowFrameData row 3 has 3 in its first column, and slot 3 holds the fourth
        // name, chuiqi4.png. The assignments can run in any order, but each index must stay below
        // the array length of 8.
        blowImageNames[0] = "chuiqi1.png";
        blowImageNames[1] = "chuiqi2.png";
        blowImageNames[2] = "chuiqi3.png";
        blowImageNames[3] = "chuiqi4.png";
        blowImageNames[4] = "chuiqi5.png";
        blowImageNames[5] = "chuiqi6.png";
        blowImageNames[6] = "chuiqi7.png";
        // Slot 7 is the last index the length-8 array allows. A ninth name needs the array to grow
        // first. Otherwise this block throws ArrayIndexOutOfBoundsException, and per the language
        // rules that fails class initialization with ExceptionInInitializerError. After that,
        // every later use of the class fails too.
        blowImageNames[7] = "chuiqi8.png";

        // Unlike the blow names, these are not in the order of the numbers in the file names. Slot
        // 0 holds the name with 4, and slots 1 to 4 hold those with 0 to 3. A first-column value
        // in ddFrameData, read as a slot, therefore picks by position, not by the file's number.
        // For example, row 2 has value 1, which reaches dd0.png, and rows 0, 5 and 6 all have
        // value 0, which reaches dd4.png.
        ddImageNames[0] = "dd4.png";
        ddImageNames[1] = "dd0.png";
        ddImageNames[2] = "dd1.png";
        ddImageNames[3] = "dd2.png";
        // Slot 4 is the last index the length-5 array allows. As with the blow names, a sixth
        // assignment without growing the array would make class initialization fail. Leaving a
        // slot unassigned would keep it null.
        ddImageNames[4] = "dd3.png";
    }

    // 每行 5 个 short
    public static final short[][] blowFrameData = {
            {0, 0, 0, 34, 60},
            {1, 0, 0, 38, 58},
            {2, 0, 0, 40, 54},
            {3, 0, 0, 43, 50},
            {4, 0, 0, 42, 40},
            {5, 0, 0, 46, 46},
            {6, 0, 0, 41, 44},
            {7, 0, 0, 48, 39},
    };

    // 每三个 short 一组：帧号, dx, dy
    public static final short[][][][] blowAnimData = {
            {
                    {
                            {0, 0, -29},
                            {1, 1, -30},
                            {2, -2, -27},
                            {3, -5, -25},
                            {4, -1, -20},
                            {5, -5, -24},
                            {6, -1, -22},
                            {7, 0, -20},
                    },
            }
    };

    // 每行 5 个 short
    public static final short[][] ddFrameData = {
            {0, 0, 0, 47, 32},
            {4, 0, 0, 47, 32},
            {1, 0, 0, 57, 20},
            {2, 0, 0, 71, 16},
            {3, 0, 0, 82, 16},
            {0, 0, 0, 47, 25},
            {0, 0, 0, 47, 14},
    };

    // 每三个 short 一组：帧号, dx, dy
    public static final short[][][] ddAnimData = {
            {{0, -1, -16}},
            {{1, -1, -16, 0, -1, -16},
                    {1, -1, -16, 0, -1, -16, 2, -1, -11},
                    {1, -1, -16, 0, -1, -16, 3, -1, -15},
                    {1, -1, -16, 0, -1, -16, 4, 0, -24},
                    {1, -1, -16, 5, -1, -17},
                    {1, -1, -16, 6, -1, -13},
            },
            {
                    {1, -1, -16},
            },
    };

    // 每行 5 个 short
    public static final short[][] spriteFrameData = {
            {0, 127, 164, 10, 18},
            {0, 0, 62, 25, 19},
            {0, 115, 139, 9, 8},
            {0, 116, 164, 10, 17},
            {0, 127, 139, 11, 7},
            {0, 127, 163, 10, 19},
            {0, 116, 148, 11, 7},
            {0, 128, 146, 10, 10},
            {0, 144, 141, 7, 12},
            {0, 0, 0, 27, 15},
            {0, 27, 0, 28, 14},
            {0, 55, 0, 28, 14},
            {0, 83, 0, 22, 17},
            {0, 105, 0, 22, 16},
            {0, 127, 0, 27, 15},
            {0, 0, 17, 25, 16},
            {0, 25, 17, 19, 17},
            {0, 44, 17, 20, 19},
            {0, 142, 17, 9, 9},
            {0, 64, 17, 26, 13},
            {0, 25, 62, 23, 21},
            {0, 90, 17, 25, 15},
            {0, 115, 17, 25, 17},
            {0, 25, 36, 22, 18},
            {0, 153, 113, 5, 5},
            {0, 24, 36, 23, 18},
            {0, 0, 83, 25, 21},
            {0, 130, 62, 25, 21},
            {0, 49, 62, 15, 18},
            {0, 152, 142, 7, 9},
            {0, 65, 62, 19, 21},
            {0, 85, 62, 20, 20},
            {0, 25, 83, 26, 21},
            {0, 0, 104, 40, 28},
            {0, 40, 107, 40, 26},
            {0, 75, 83, 32, 24},
            {0, 59, 36, 24, 7},
            {0, 49, 45, 4, 5},
            {0, 55, 45, 5, 5},
            {0, 47, 36, 11, 9},
            {0, 95, 36, 27, 8},
            {0, 61, 45, 5, 4},
            {0, 83, 36, 10, 8},
            {0, 67, 45, 31, 8},
            {0, 99, 45, 5, 4},
            {0, 123, 36, 8, 9},
            {0, 116, 45, 28, 7},
            {0, 105, 45, 10, 9},
            {0, 0, 54, 24, 8},
            {0, 145, 28, 3, 4},
            {0, 151, 28, 4, 5},
            {0, 133, 36, 10, 8},
            {0, 25, 54, 26, 8},
            {0, 147, 48, 5, 4},
            {0, 154, 48, 4, 4},
            {0, 147, 38, 11, 9},
            {0, 0, 133, 36, 29},
            {0, 120, 54, 24, 6},
            {0, 108, 83, 32, 23},
            {0, 145, 54, 14, 8},
            {0, 87, 54, 7, 5},
            {0, 95, 54, 7, 6},
            {0, 75, 135, 38, 13},
            {0, 103, 54, 5, 6},
            {0, 111, 55, 4, 4},
            {0, 0, 163, 21, 22},
            {0, 61, 165, 27, 21},
            {0, 21, 164, 20, 22},
            {0, 88, 163, 27, 21},
            {0, 43, 165, 16, 19},
            {0, 191, 173, 30, 31},
            {0, 138, 153, 22, 20},
            {0, 115, 189, 22, 8},
            {0, 47, 188, 24, 10},
            {0, 72, 189, 21, 9},
            {0, 93, 184, 22, 12},
            {0, 0, 187, 24, 10},
            {0, 25, 188, 21, 9},
            {0, 139, 175, 21, 12},
            {0, 138, 189, 22, 8},
            {0, 51, 83, 23, 20},
            {0, 140, 83, 7, 7},
            {0, 105, 63, 25, 20},
            {0, 0, 250, 34, 45},
            {0, 38, 151, 26, 13},
            {0, 80, 107, 32, 24},
            {0, 144, 93, 7, 6},
            {0, 153, 94, 5, 7},
            {0, 116, 126, 23, 13},
            {0, 151, 102, 7, 5},
            {0, 142, 103, 7, 4},
            {0, 64, 151, 27, 12},
            {0, 144, 122, 7, 7},
            {0, 144, 112, 7, 6},
            {0, 93, 151, 22, 12},
            {0, 144, 132, 6, 8},
            {0, 153, 121, 5, 8},
    };

    // 每三个 short 一组：帧号, dx, dy
    public static final short[][][][] spriteAnimData = {
            {
                    { // group0
                            {0, 0, -9, 1, -2, -28, 2, -9, -4},
                            {1, -2, -27, 3, 0, -9, 4, -9, -2},
                            {1, -2, -28, 5, 0, -10, 6, -9, -3},
                            {1, -2, -27, 7, -8, -1, 3, 0, -9},
                            {1, -2, -27, 3, 0, -9, 8, -7, 0}
                    },
                    { // group1
                            {9, -5, -8, 1, -3, -25}, {10, -4, -7, 1, -2, -24}, {11, -4, -7, 1, -2, -24},
                            {12, -6, -9, 1, -2, -27}, {13, -2, -8, 1, -2, -25}, {14, -5, -8, 1, -3, -25},
                            {1, -3, -26, 15, -5, -8}, {1, -3, -27, 16, -6, -9}
                    },
                    { // group2
                            {17, 0, -17, 18, -4, -5, 1, -3, -34},
                            {19, -2, -12, 20, -3, -28},
                            {21, -1, -8, 20, -3, -21},
                            {22, -4, -9, 1, -3, -26}
                    },
                    { // group3
                            {1, -2, -27, 23, -6, -9, 24, 5, -23},
                            {25, -7, -9, 26, -2, -27},
                            {27, -3, -28, 28, -2, -9, 29, -13, -12},
                            {27, -2, -31, 30, 0, -11, 29, -13, -13},
                            {31, 1, -10, 32, -2, -31, 29, -13, -14},
                            {31, 1, -10, 32, -2, -31, 29, -13, -14}
                    },
                    { // group4
                            {33, -5, -13, 1, -3, -29}, {34, -5, -12, 1, -3, -28}
                    },
                    { // group5
                            {35, -2, -17, 36, -2, -4, 1, -3, -30, 37, -8, -15, 38, 13, -18, 39, -20, -10},
                            {35, -2, -16, 40, -2, -4, 1, -3, -29, 41, -8, -14, 42, -20, -7},
                            {35, -2, -16, 43, -2, -4, 1, -3, -29, 44, -6, -14, 45, -21, -9},
                            {46, -2, -4, 35, -2, -16, 1, -3, -29, 41, -8, -14, 47, -21, -9},
                            {48, -3, -4, 35, -2, -16, 1, -3, -29, 49, -8, -14, 50, 14, -18, 51, -20, -9},
                            {52, -2, -4, 35, -2, -16, 1, -3, -29, 53, -10, -16, 54, 14, -17, 55, -21, -9}
                    },
                    { // group6
                            {56, -5, -15, 1, -2, -31},
                            {57, -1, -9, 58, -1, -24, 1, -1, -36, 59, -8, -4, 60, -11, -27, 61, 14, -25},
                            {58, -2, -19, 62, -7, -7, 1, -2, -31, 63, -11, -15, 64, 14, -19}
                    },
                    { // group7
                            {34, -5, -12, 1, -3, -28, 24, 4, -24},
                            {34, -5, -12, 1, -3, -28, 24, 4, -24},
                            {65, -1, -11, 66, -2, -31, 29, -15, -14},
                            {29, -14, -14, 67, 0, -11, 68, -1, -31},
                            {29, -14, -12, 69, -2, -10, 1, -2, -28, 24, 5, -24},
                            {1, -2, -27, 23, -6, -9}
                    },
                    { // group8
                            {70, -5, -16, 71, -3, -10, 1, -10, -22},
                            {70, -5, -16, 72, -3, -4, 73, -10, -26, 74, -8, -17, 75, -4, -14},
                            {70, -5, -16, 76, -10, -26, 77, -8, -17, 78, -4, -14, 79, -3, -4}
                    },
                    { // group9
                            {70, -5, -16, 80, 0, -17, 81, -2, -4, 82, -4, -32}
                    },
                    { // group10
                            {83, -2, -16, 84, 1, -9, 85, 1, -25, 1, 0, -38, 86, -12, -25, 87, 16, -26},
                            {83, -2, -16, 88, 0, -7, 89, 16, -28, 85, 1, -25, 90, -12, -27, 1, 0, -39},
                            {83, -2, -16, 85, 1, -23, 1, 1, -37, 91, -1, -6, 92, 16, -27, 93, -12, -27},
                            {83, -2, -16, 85, 1, -22, 1, 1, -36, 94, 1, -5, 95, -9, -29, 96, 15, -29}
                    },
                    { // group11
                            {56, -6, -15, 1, -3, -32}
                    }
            }
    };
}
