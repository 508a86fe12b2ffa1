/**
 * Builds a set of level pages, each holding a background name and a list of placed image pieces
 * with two extra size values, plus a bank of TileBank entries. The pages come either from the
 * built-in tables or from a parsed text pack. load asks FormatDetector which path to take:
 * loadIndex checks that an image loads and then copies the static tables through buildPages, while
 * loadBinaryPack reads a whole file into a string and parsePack walks it line by line by tag. All
 * state (header, pages, tiles, the parse cursors and frameIndex) is static, so every instance
 * shares it. The frame accessors index tiles by frameIndex or by a level argument, so a successful
 * load must come first.
 */
class PackLoader {
	/**
	 * Shared by every instance because it is static; each constructor call replaces it, so an
	 * older instance sees the new header too.
	 */
	static PackHeader header;

	/**
	 * One LevelDef per page, sized from header.pageCount; null before any load and after clear.
	 */
	static LevelDef[] pages;

	/**
	 * Cursors that parsePack uses to track which page and which piece the next back_img, obj_count
	 * or object line applies to.
	 */
	static int pageIndex, entryIndex;
    /**
     * Returns the shared static array itself, so changes a caller makes to its elements show up in
     * every instance.
     */
    LevelDef[] getPages() {
        return pages;
    }


	/**
	 * Selects which tiles entry the frame accessors use; the constructor sets it to 255 and
	 * hasNextFrame compares against it.
	 */
	static int frameIndex;

	/**
	 * Rebuilt with header.entryCount entries at the end of buildPages or of a complete parsePack;
	 * indexed by frameIndex or by a level argument.
	 */
	static TileBank[] tiles;

    /**
     * The format pads a number to two digits, so 5 becomes pack_05.txt. The tag constants are
     * matched as line prefixes by parsePack, and each field list starts one character past the
     * tag, skipping the separator.
     */
    static final String packFileFormat = "pack_%02d.txt",

	headerTag = "pack_header", backImageTag = "back_img", objectCountTag = "obj_count", objectTag = "object";

	/**
	 * Indexed by page in buildPages, so it must have at least header.pageCount entries there (14,
	 * matching the fourteen names here).
	 */
	static String[] backgroundNames =
	{"06_01_bg.png","06_02_bg.png","06_03_bg.png","06_04_bg.png","06_05_bg.png","06_06_bg.png","06_07_bg.png","10_01_bg.png","10_02_bg.png","10_03_bg.png","10_04_bg.png","10_05_bg.png","10_06_bg.png","10_07_bg.png",};

	/**
	 * One row per page, read by buildPages; each row's length becomes that page's tileCount (rows
	 * here hold 20 or 28 entries). Each entry gives the piece's image name, x, y and two size
	 * values.
	 */
	static SpriteRegion[][] regions={
			// page 1
			{
					makeRegion("06_01_01.png",25,43,1,1),
					makeRegion("06_01_02.png",0,37,26,7),
					makeRegion("06_01_03.png",98,88,1,1),
					makeRegion("06_01_04.png",93,81,6,8),
					makeRegion("06_01_05.png",99,215,1,1),
					makeRegion("06_01_06.png",82,194,18,22),
					makeRegion("06_01_07.png",101,143,1,1),
					makeRegion("06_01_08.png",95,133,7,11),
					makeRegion("06_01_09.png",57,213,1,1),
					makeRegion("06_01_10.png",54,209,4,5),
					makeRegion("06_01_11.png",102,57,1,1),
					makeRegion("06_01_12.png",97,51,6,7),
					makeRegion("06_01_13.png",4,121,1,1),
					makeRegion("06_01_14.png",0,115,5,7),
					makeRegion("06_01_15.png",22,32,1,1),
					makeRegion("06_01_16.png",0,26,23,7),
					makeRegion("06_01_17.png",33,78,1,1),
					makeRegion("06_01_18.png",28,72,6,7),
					makeRegion("06_01_19.png",52,129,1,1),
					makeRegion("06_01_20.png",38,120,15,10),
					makeRegion("06_01_21.png",62,167,1,1),
					makeRegion("06_01_22.png",41,155,22,13),
					makeRegion("06_01_23.png",29,242,1,1),
					makeRegion("06_01_24.png",21,239,9,4),
					makeRegion("06_01_25.png",82,45,1,1),
					makeRegion("06_01_26.png",63,22,20,24),
					makeRegion("06_01_27.png",53,254,1,1),
					makeRegion("06_01_28.png",40,251,14,4),
			},

			{
					makeRegion("06_02_01.png",4,17,15,8),
					makeRegion("06_02_02.png",4,17,15,8),
					makeRegion("06_02_03.png",56,17,20,12),
					makeRegion("06_02_04.png",56,17,20,12),
					makeRegion("06_02_05.png",100,11,8,8),
					makeRegion("06_02_06.png",100,11,8,8),
					makeRegion("06_02_07.png",34,65,8,8),
					makeRegion("06_02_08.png",34,65,8,8),
					makeRegion("06_02_09.png",85,108,8,9),
					makeRegion("06_02_10.png",85,108,8,9),
					makeRegion("06_02_11.png",7,137,12,19),
					makeRegion("06_02_12.png",7,137,12,19),
					makeRegion("06_02_13.png",46,137,8,8),
					makeRegion("06_02_14.png",46,137,8,8),
					makeRegion("06_02_15.png",14,211,8,8),
					makeRegion("06_02_16.png",14,211,8,8),
					makeRegion("06_02_17.png",45,192,8,8),
					makeRegion("06_02_18.png",45,192,8,8),
					makeRegion("06_02_19.png",76,184,8,11),
					makeRegion("06_02_20.png",76,184,8,11)
			},

			// page 3
			{
					makeRegion("06_03_01.png",9,14,14,9),
					makeRegion("06_03_02.png",9,14,14,9),
					makeRegion("06_03_03.png",204,31,15,19),
					makeRegion("06_03_04.png",204,31,15,19),
					makeRegion("06_03_05.png",142,0,13,10),
					makeRegion("06_03_06.png",142,0,13,10),
					makeRegion("06_03_07.png",192,64,9,7),
					makeRegion("06_03_08.png",192,64,9,7),
					makeRegion("06_03_09.png",199,0,15,12),
					makeRegion("06_03_10.png",199,0,15,12),
					makeRegion("06_03_11.png",15,62,18,14),
					makeRegion("06_03_12.png",15,63,18,14),
					makeRegion("06_03_13.png",25,31,18,16),
					makeRegion("06_03_14.png",25,31,18,16),
					makeRegion("06_03_15.png",25,0,12,6),
					makeRegion("06_03_16.png",25,0,12,6),
					makeRegion("06_03_17.png",71,52,7,15),
					makeRegion("06_03_18.png",71,52,7,15),
					makeRegion("06_03_19.png",137,39,12,6),
					makeRegion("06_03_20.png",137,39,12,6),
					makeRegion("06_03_21.png",60,3,11,10),
					makeRegion("06_03_22.png",60,3,11,10),
					makeRegion("06_03_23.png",105,24,16,13),
					makeRegion("06_03_24.png",106,24,16,13),
					makeRegion("06_03_25.png",0,49,10,10),
					makeRegion("06_03_26.png",0,49,10,10),
					makeRegion("06_03_27.png",124,10,13,9),
					makeRegion("06_03_28.png",124,10,13,9)
			},

			// page 4
			{
					makeRegion("06_04_01.png",30,113,1,1),
					makeRegion("06_04_02.png",8,81,23,33),
					makeRegion("06_04_03.png",26,46,1,1),
					makeRegion("06_04_04.png",25,29,13,18),
					makeRegion("06_04_05.png",10,10,1,1),
					makeRegion("06_04_06.png",0,0,11,11),
					makeRegion("06_04_07.png",83,202,1,1),
					makeRegion("06_04_08.png",74,193,10,10),
					makeRegion("06_04_09.png",11,186,1,1),
					makeRegion("06_04_10.png",0,177,12,10),
					makeRegion("06_04_11.png",83,5,1,1),
					makeRegion("06_04_12.png",76,0,8,6),
					makeRegion("06_04_13.png",68,173,1,1),
					makeRegion("06_04_14.png",51,162,18,12),
					makeRegion("06_04_15.png",102,241,1,1),
					makeRegion("06_04_16.png",97,232,6,10),
					makeRegion("06_04_17.png",94,70,1,1),
					makeRegion("06_04_18.png",83,58,12,13),
					makeRegion("06_04_19.png",67,248,1,1),
					makeRegion("06_04_20.png",60,241,8,8),
			},

			// page 5
			{
					makeRegion("06_05_01.png",11,83,1,1),
					makeRegion("06_05_02.png",1,79,11,5),
					makeRegion("06_05_03.png",97,10,1,1),
					makeRegion("06_05_04.png",81,3,17,8),
					makeRegion("06_05_05.png",38,248,1,1),
					makeRegion("06_05_06.png",28,238,11,11),
					makeRegion("06_05_07.png",70,144,1,1),
					makeRegion("06_05_08.png",64,136,7,9),
					makeRegion("06_05_09.png",98,213,1,1),
					makeRegion("06_05_10.png",81,204,18,10),
					makeRegion("06_05_11.png",66,71,1,1),
					makeRegion("06_05_12.png",56,55,11,17),
					makeRegion("06_05_13.png",39,60,1,1),
					makeRegion("06_05_14.png",23,58,17,3),
					makeRegion("06_05_15.png",14,242,1,1),
					makeRegion("06_05_16.png",0,227,15,16),
					makeRegion("06_05_17.png",99,115,1,1),
					makeRegion("06_05_18.png",90,102,10,14),
					makeRegion("06_05_19.png",71,189,1,1),
					makeRegion("06_05_20.png",62,168,10,22),
			},

			// page 6
			{
					makeRegion("06_06_01.png",143,15,1,1),
					makeRegion("06_06_02.png",138,9,6,7),
					makeRegion("06_06_03.png",0,70,14,40),
					makeRegion("06_06_04.png",0,70,14,40),
					makeRegion("06_06_05.png",90,85,1,1),
					makeRegion("06_06_06.png",82,78,9,8),
					makeRegion("06_06_07.png",53,7,1,1),
					makeRegion("06_06_08.png",45,0,9,8),
					makeRegion("06_06_09.png",203,16,1,1),
					makeRegion("06_06_10.png",169,0,35,17),
					makeRegion("06_06_11.png",29,87,1,1),
					makeRegion("06_06_12.png",10,80,20,8),
					makeRegion("06_06_13.png",115,116,1,1),
					makeRegion("06_06_14.png",111,109,5,8),
					makeRegion("06_06_15.png",140,55,1,1),
					makeRegion("06_06_16.png",134,47,7,9),
					makeRegion("06_06_17.png",229,105,1,1),
					makeRegion("06_06_18.png",220,84,10,22),
					makeRegion("06_06_19.png",20,13,1,1),
					makeRegion("06_06_20.png",3,4,18,10),
			},

			// page 7
			{
					makeRegion("06_07_01.png",97,35,1,1),
					makeRegion("06_07_02.png",86,21,12,15),
					makeRegion("06_07_03.png",15,32,1,1),
					makeRegion("06_07_04.png",4,23,12,10),
					makeRegion("06_07_05.png",35,69,1,1),
					makeRegion("06_07_06.png",33,63,3,7),
					makeRegion("06_07_07.png",99,92,1,1),
					makeRegion("06_07_08.png",84,85,16,8),
					makeRegion("06_07_09.png",56,216,1,1),
					makeRegion("06_07_10.png",45,197,12,20),
					makeRegion("06_07_11.png",106,218,1,1),
					makeRegion("06_07_12.png",97,203,10,16),
					makeRegion("06_07_13.png",53,249,1,1),
					makeRegion("06_07_14.png",11,234,43,16),
					makeRegion("06_07_15.png",8,197,1,1),
					makeRegion("06_07_16.png",4,187,5,11),
					makeRegion("06_07_17.png",101,57,1,1),
					makeRegion("06_07_18.png",75,51,27,7),
					makeRegion("06_07_19.png",65,74,1,1),
					makeRegion("06_07_20.png",60,65,6,10),
					makeRegion("06_07_21.png",17,108,1,1),
					makeRegion("06_07_22.png",10,105,8,4),
					makeRegion("06_07_23.png",84,151,1,1),
					makeRegion("06_07_24.png",78,144,7,8),
					makeRegion("06_07_25.png",47,188,1,1),
					makeRegion("06_07_26.png",39,178,9,11),
					makeRegion("06_07_27.png",63,185,1,1),
					makeRegion("06_07_28.png",54,174,10,12),
			},

			// page 8
			{
					makeRegion("10_01_01.png",190,47,7,6),
					makeRegion("10_01_02.png",190,47,7,6),
					makeRegion("10_01_03.png",136,48,10,5),
					makeRegion("10_01_04.png",136,49,10,5),
					makeRegion("10_01_05.png",183,75,8,11),
					makeRegion("10_01_06.png",183,75,8,11),
					makeRegion("10_01_07.png",104,73,9,4),
					makeRegion("10_01_08.png",104,73,9,4),
					makeRegion("10_01_09.png",0,0,26,25),
					makeRegion("10_01_10.png",0,0,26,25),
					makeRegion("10_01_11.png",98,103,6,6),
					makeRegion("10_01_12.png",98,103,6,6),
					makeRegion("10_01_13.png",143,1,8,8),
					makeRegion("10_01_14.png",143,1,8,8),
					makeRegion("10_01_15.png",211,79,5,5),
					makeRegion("10_01_16.png",211,79,5,5),
					makeRegion("10_01_17.png",70,64,12,5),
					makeRegion("10_01_18.png",70,64,12,5),
					makeRegion("10_01_19.png",174,22,6,5),
					makeRegion("10_01_20.png",174,23,6,5),
					makeRegion("10_01_21.png",130,73,21,22),
					makeRegion("10_01_22.png",130,73,21,22),
					makeRegion("10_01_23.png",108,9,11,20),
					makeRegion("10_01_24.png",108,8,11,20),
					makeRegion("10_01_25.png",4,67,17,12),
					makeRegion("10_01_26.png",4,67,17,12),
					makeRegion("10_01_27.png",161,52,6,8),
					makeRegion("10_01_28.png",161,52,6,8),
			},

			// page 9
			{
					makeRegion("10_02_01.png",54,12,8,7),
					makeRegion("10_02_02.png",54,12,8,7),
					makeRegion("10_02_03.png",13,26,10,6),
					makeRegion("10_02_04.png",13,26,10,6),
					makeRegion("10_02_05.png",70,248,7,5),
					makeRegion("10_02_06.png",70,248,7,5),
					makeRegion("10_02_07.png",39,95,6,11),
					makeRegion("10_02_08.png",39,95,6,11),
					makeRegion("10_02_09.png",30,185,8,17),
					makeRegion("10_02_10.png",30,185,8,17),
					makeRegion("10_02_11.png",66,178,13,20),
					makeRegion("10_02_12.png",66,178,13,20),
					makeRegion("10_02_13.png",0,225,14,12),
					makeRegion("10_02_14.png",0,225,14,12),
					makeRegion("10_02_15.png",41,127,3,4),
					makeRegion("10_02_16.png",41,127,3,4),
					makeRegion("10_02_17.png",57,47,3,5),
					makeRegion("10_02_18.png",57,47,3,5),
					makeRegion("10_02_19.png",69,176,6,8),
					makeRegion("10_02_20.png",69,176,6,8),
					makeRegion("10_02_21.png",2,189,5,7),
					makeRegion("10_02_22.png",2,189,5,7),
					makeRegion("10_02_23.png",0,124,7,13),
					makeRegion("10_02_24.png",0,124,7,13),
					makeRegion("10_02_25.png",51,153,9,3),
					makeRegion("10_02_26.png",51,153,9,3),
					makeRegion("10_02_27.png",96,159,5,5),
					makeRegion("10_02_28.png",96,159,5,5),
			},

			// page 10
			{
					makeRegion("10_03_01.png",33,64,12,6),
					makeRegion("10_03_02.png",33,64,12,6),
					makeRegion("10_03_03.png",172,113,8,6),
					makeRegion("10_03_04.png",172,113,8,6),
					makeRegion("10_03_05.png",7,17,5,5),
					makeRegion("10_03_06.png",7,17,5,5),
					makeRegion("10_03_07.png",131,11,8,14),
					makeRegion("10_03_08.png",131,11,8,14),
					makeRegion("10_03_09.png",43,102,16,12),
					makeRegion("10_03_10.png",43,102,16,12),
					makeRegion("10_03_11.png",180,39,5,9),
					makeRegion("10_03_12.png",180,39,5,9),
					makeRegion("10_03_13.png",105,95,8,15),
					makeRegion("10_03_14.png",105,95,8,15),
					makeRegion("10_03_15.png",65,75,22,6),
					makeRegion("10_03_16.png",65,75,22,6),
					makeRegion("10_03_17.png",193,33,9,16),
					makeRegion("10_03_18.png",193,33,9,16),
					makeRegion("10_03_19.png",93,58,7,5),
					makeRegion("10_03_20.png",93,58,7,5),
					makeRegion("10_03_21.png",209,11,6,7),
					makeRegion("10_03_22.png",209,11,6,7),
					makeRegion("10_03_23.png",41,18,4,4),
					makeRegion("10_03_24.png",41,18,4,4),
					makeRegion("10_03_25.png",81,95,7,5),
					makeRegion("10_03_26.png",81,95,7,5),
					makeRegion("10_03_27.png",89,24,11,5),
					makeRegion("10_03_28.png",89,24,11,5),
			},

			// page 11
			{
					makeRegion("10_04_01.png",11,0,11,23),
					makeRegion("10_04_02.png",11,0,11,23),
					makeRegion("10_04_03.png",64,2,9,8),
					makeRegion("10_04_04.png",64,2,9,8),
					makeRegion("10_04_05.png",102,1,8,8),
					makeRegion("10_04_06.png",102,1,8,8),
					makeRegion("10_04_07.png",49,35,11,8),
					makeRegion("10_04_08.png",49,35,11,8),
					makeRegion("10_04_09.png",78,73,9,8),
					makeRegion("10_04_10.png",78,73,9,8),
					makeRegion("10_04_11.png",0,81,10,8),
					makeRegion("10_04_12.png",0,81,10,8),
					makeRegion("10_04_13.png",19,118,9,10),
					makeRegion("10_04_14.png",19,118,9,10),
					makeRegion("10_04_15.png",40,126,8,8),
					makeRegion("10_04_16.png",40,126,8,8),
					makeRegion("10_04_17.png",98,126,8,8),
					makeRegion("10_04_18.png",98,126,8,8),
					makeRegion("10_04_19.png",-6,170,8,11),
					makeRegion("10_04_20.png",-6,170,8,11),
					makeRegion("10_04_21.png",47,190,8,9),
					makeRegion("10_04_22.png",47,190,8,9),
					makeRegion("10_04_23.png",81,183,10,12),
					makeRegion("10_04_24.png",81,183,10,12),
					makeRegion("10_04_25.png",0,216,31,18),
					makeRegion("10_04_26.png",0,216,31,18),
					makeRegion("10_04_27.png",76,232,10,8),
					makeRegion("10_04_28.png",76,232,10,8),
			},

			// page 12
			{
					makeRegion("10_05_01.png",187,41,26,14),
					makeRegion("10_05_02.png",187,41,26,14),
					makeRegion("10_05_03.png",43,31,10,8),
					makeRegion("10_05_04.png",43,31,10,8),
					makeRegion("10_05_05.png",152,31,15,18),
					makeRegion("10_05_06.png",152,31,15,18),
					makeRegion("10_05_07.png",131,96,7,7),
					makeRegion("10_05_08.png",131,96,7,7),
					makeRegion("10_05_09.png",16,15,8,4),
					makeRegion("10_05_10.png",16,15,8,4),
					makeRegion("10_05_11.png",93,75,22,8),
					makeRegion("10_05_12.png",93,75,22,8),
					makeRegion("10_05_13.png",187,1,17,15),
					makeRegion("10_05_14.png",187,1,17,15),
					makeRegion("10_05_15.png",117,41,11,19),
					makeRegion("10_05_16.png",117,41,11,19),
					makeRegion("10_05_17.png",207,71,16,14),
					makeRegion("10_05_18.png",207,71,16,14),
					makeRegion("10_05_19.png",217,22,10,8),
					makeRegion("10_05_20.png",217,22,10,8),
					makeRegion("10_05_21.png",172,93,20,11),
					makeRegion("10_05_22.png",172,93,20,11),
					makeRegion("10_05_23.png",13,57,43,34),
					makeRegion("10_05_24.png",13,57,43,34),
					makeRegion("10_05_25.png",140,20,8,7),
					makeRegion("10_05_26.png",140,20,8,7),
					makeRegion("10_05_27.png",74,86,26,21),
					makeRegion("10_05_28.png",74,86,26,21),
			},

			// page 13
			{
					makeRegion("10_06_01.png",55,76,6,4),
					makeRegion("10_06_02.png",55,76,6,4),
					makeRegion("10_06_03.png",0,98,13,7),
					makeRegion("10_06_04.png",0,98,13,7),
					makeRegion("10_06_05.png",168,0,24,14),
					makeRegion("10_06_06.png",168,0,24,14),
					makeRegion("10_06_07.png",11,59,16,5),
					makeRegion("10_06_08.png",11,59,16,5),
					makeRegion("10_06_09.png",157,94,13,12),
					makeRegion("10_06_10.png",157,94,13,12),
					makeRegion("10_06_11.png",120,68,8,6),
					makeRegion("10_06_12.png",120,68,8,6),
					makeRegion("10_06_13.png",181,51,23,14),
					makeRegion("10_06_14.png",181,51,23,14),
					makeRegion("10_06_15.png",108,20,12,6),
					makeRegion("10_06_16.png",108,20,12,6),
					makeRegion("10_06_17.png",154,39,6,6),
					makeRegion("10_06_18.png",154,39,6,6),
					makeRegion("10_06_19.png",18,37,14,11),
					makeRegion("10_06_20.png",18,37,14,11),
					makeRegion("10_06_21.png",92,41,6,14),
					makeRegion("10_06_22.png",92,41,6,14),
					makeRegion("10_06_23.png",109,104,15,8),
					makeRegion("10_06_24.png",109,104,15,8),
					makeRegion("10_06_25.png",7,3,11,6),
					makeRegion("10_06_26.png",7,3,11,6),
					makeRegion("10_06_27.png",83,75,8,6),
					makeRegion("10_06_28.png",83,75,8,6),
			},

			// page 14
			{
					makeRegion("10_07_01.png",122,16,15,16),
					makeRegion("10_07_02.png",122,16,15,16),
					makeRegion("10_07_03.png",11,6,15,14),
					makeRegion("10_07_04.png",11,6,15,14),
					makeRegion("10_07_05.png",2,96,18,10),
					makeRegion("10_07_06.png",2,96,18,10),
					makeRegion("10_07_07.png",67,63,10,10),
					makeRegion("10_07_08.png",67,63,10,10),
					makeRegion("10_07_09.png",47,31,14,13),
					makeRegion("10_07_10.png",47,31,14,13),
					makeRegion("10_07_11.png",196,34,17,12),
					makeRegion("10_07_12.png",196,34,17,12),
					makeRegion("10_07_13.png",174,29,8,9),
					makeRegion("10_07_14.png",174,29,8,9),
					makeRegion("10_07_15.png",21,74,6,6),
					makeRegion("10_07_16.png",21,74,6,6),
					makeRegion("10_07_17.png",96,21,9,8),
					makeRegion("10_07_18.png",96,21,9,8),
					makeRegion("10_07_19.png",223,91,8,9),
					makeRegion("10_07_20.png",223,91,8,9),
					makeRegion("10_07_21.png",134,67,9,8),
					makeRegion("10_07_22.png",134,67,9,8),
					makeRegion("10_07_23.png",189,79,6,4),
					makeRegion("10_07_24.png",189,79,6,4),
					makeRegion("10_07_25.png",110,66,9,11),
					makeRegion("10_07_26.png",110,66,9,11),
					makeRegion("10_07_27.png",135,97,10,9),
					makeRegion("10_07_28.png",135,97,10,9),
			},
	};

//-----------------------------------------------------------
	static SpriteRegion makeRegion(String name,int x,int y,int width,int height){
		// The width and height arguments are stored as hitX and hitY, which buildPages later
		// copies field by field into the page pieces.
		SpriteRegion region=new SpriteRegion();

		region.imageName=name;
		region.x=x;
		region.y=y;
		region.hitX=width;
		region.hitY=height;

		return region;
	}

	/**
	 * Because frameIndex starts at 255, hasNextFrame returns true only when entryCount is above
	 * 256. The frame accessors need a call to setFrameIndex with an index below tiles.length
	 * before use.
	 */
	PackLoader(){
		frameIndex=255;
		header=new PackHeader();
	}

	/**
	 * Drops only pages and tiles; header and frameIndex keep their values. Any accessor that
	 * indexes tiles will throw NullPointerException until another load rebuilds it.
	 */
	void clear(){
		pages=null;
		tiles=null;
	}

	/**
	 * Returns -1 for a null name. Otherwise the detected format byte decides the loader: 0 goes to
	 * loadIndex, 2 goes to loadBinaryPack, and any other value returns -1. The loader's own result
	 * is returned unchanged.
	 */
	int load(int pack,String packName){
		byte format;

		if (packName == null) {
			return -1;
		}

		format=FormatDetector.detect(pack);

		if (format==0){
			return loadIndex(packName);
		}else if (format==2){
			return loadBinaryPack(packName);
		}

		return -1;
	}

	int loadBinaryPack(String packName) {
		int length;
		byte[] packByte;
		PackStream stream;

		if (packName == null) {
			return -1;
		}

		stream=new PackStream();

		// A failed open returns -1 right away; there is nothing to close yet.
		if (stream.open(packName,2,0)==false){
			return -1;
		}

		// A negative length is treated as failure, and the stream is closed before returning so it
		// is not left open.
		length = stream.readLength(packName);
		if (length < 0) {
			stream.close();
			return -1;
		}

		// The buffer is sized exactly to the reported length, so readData must fill all of it;
		// when it reports false, the stream is closed and -1 is returned.
		packByte = new byte[length];
		if (stream.readData(packByte,length)==false){
			stream.close();
			packByte=null;

			return -1;
		}

		// The finally block closes the stream even if parsePack throws. new String(byte[]) decodes
		// with the platform default charset, so non-ASCII pack text depends on that setting.
		int result;
		try {
			result=parsePack(new String(packByte), length);
		} finally {
			stream.close();
		}
		packByte=null;

		return result;
	}

	/**
	 * Loading the image only acts as a presence check; its contents are not passed on, and the
	 * pages come from the static tables through buildPages.
	 */
	int loadIndex(String indexName){
		Object bmp;

		if (indexName == null) {
			return -1;
		}

		bmp=Gfx.loadImage(indexName,0);
		if (bmp==null){
			return -1;
		}

		// The result of buildPages is returned as is, and buildPages always reports 0.
		int result=buildPages();

		bmp=null;
		return result;
	}

	/**
	 * Fills the shared header with fixed values and builds pages from backgroundNames and regions,
	 * so pageCount (14) must not exceed either table's length. Always returns 0.
	 */
	int buildPages(){
		header.packName="pack_05";
		header.version=1;
		header.entryCount=10;
		header.pageCount=14;

		// All LevelDef objects are created before any are filled, so the later loops can index
		// pages[i] freely.
		pages=new LevelDef[header.pageCount];

		for (int i=0;i < header.pageCount;++i) {
			pages[i]=new LevelDef();
		}

		for (int i=0;i < header.pageCount;++i) {
			pages[i].header.backgroundName=backgroundNames[i];
			// The tile count is the row length of regions for that page, for example 28 for the
			// first page and 20 for the second.
			pages[i].header.tileCount=regions[i].length;
		}

		for (int i=0;i < header.pageCount;++i) {
			for (int j=0;j < pages[i].header.tileCount;++j) {
				// Copies each field on its own rather than sharing the SpriteRegion object, so
				// later edits to a page piece leave the static table unchanged.
				pages[i].pieces[j].imageName=regions[i][j].imageName;
				pages[i].pieces[j].x=regions[i][j].x;
				pages[i].pieces[j].y=regions[i][j].y;
				pages[i].pieces[j].hitX=regions[i][j].hitX;
				pages[i].pieces[j].hitY=regions[i][j].hitY;

				// This runs once per piece and replaces tiles each time. After the loops, tiles
				// holds header.entryCount (10) fresh banks with indices 0 through 9.
				tiles=new TileBank[header.entryCount];
				for (int k=0;k < header.entryCount;++k) {
					tiles[k]=new TileBank();
				}

				for (int k=0;k < header.entryCount;++k) {
					tiles[k].setIndex(k);
				}
			}
		}

		return 0;
	}

	/**
	 * Parses pack text line by line. A pack_header line must come before any back_img, obj_count
	 * or object line, since those return -1 while pages is null or pageIndex is out of range.
	 * Returns 0 when the pack ends or all pages are filled, and -1 on a bad header or out-of-range
	 * index.
	 */
	int parsePack(String packText,int length){
		LineReader reader;
		LineParser parser;
		LineToken token;
		int lineIndex,lineTotal;
		char[] refText,refDelim;
		String strLine;
		 final String delimString="=,";

		// The reader is built over the decoded text's own length, not the byte length passed in,
		// so the two can differ when multi-byte characters were decoded.
		reader=new LineReader(packText,packText.length());

		parser=new LineParser();

		token=null;

		strLine="";

		int state;

		state=0;

		lineTotal=reader.lineCount();

		for (lineIndex=0;lineIndex < lineTotal;++lineIndex) {
			// The previous line is passed back in, and the returned string replaces it for this
			// iteration.
			strLine=reader.readLine(lineIndex,strLine,4096);

			// New character arrays for the line and the delimiters are made on every pass, because
			// the line length changes from one line to the next.
			refText=new char[strLine.length()];
			refDelim=new char[delimString.length()];

			for (int i=0;i < strLine.length();++i) {
				refText[i]=strLine.charAt(i);
			}
			for (int i=0;i < delimString.length();++i) {
				refDelim[i]=delimString.charAt(i);
			}

			// The parser's returned state is fed into the next call, so it carries across lines; a
			// negative state skips only the current line.
			state=parser.parse(refText,state,refDelim);

			if (state < 0) {
				continue;
			}
			// Lines are handled only once the parser's static status reaches 2; below that, the
			// line is skipped without checking its tag.
			if (LineParser.status < 2) {
				continue;
			}

			token=parser.token;

			// Comment lines starting with '#' are skipped before any tag is matched.
			if (strLine.charAt(0)=='#') {
				continue;
			} else if (strLine.length() >= headerTag.length() &&
					strLine.substring(0,headerTag.length()).compareTo(headerTag)==0) {

				// This first parse is overwritten two lines later; the substring that follows
				// takes its end from NumberFormatter.end as the parse leaves it, which bounds the
				// pack name.
				header.version=NumberFormatter.parseField(1,strLine,headerTag.length()+1);

				header.packName=strLine.substring(headerTag.length()+1,NumberFormatter.end);
				header.version=NumberFormatter.parseField(2,strLine,headerTag.length()+1);
				header.entryCount=NumberFormatter.parseField(3,strLine,headerTag.length()+1);
				header.pageCount=NumberFormatter.parseField(4,strLine,headerTag.length()+1);

				// A negative count would make the array allocation below throw, so it is rejected
				// with -1 instead.
				if (header.pageCount < 0 || header.entryCount < 0) {
					return -1;
				}

				pages=new LevelDef[header.pageCount];

				for (int i=0;i < header.pageCount;++i) {
					pages[i]=new LevelDef();
				}

				// Starting a new header resets the page cursor, so a second header line restarts
				// filling from page 0 with fresh LevelDef objects.
				pageIndex=0;
			} else if (strLine.length() >= backImageTag.length() &&
					strLine.substring(0,backImageTag.length()).compareTo(backImageTag)==0) {

				if (!hasPage(pageIndex)) {
					return -1;
				}
				// The background name is everything after the tag and its separator. entryIndex is
				// reset so object lines start at that page's first piece.
				pages[pageIndex].header.backgroundName=strLine.substring(backImageTag.length()+1);
				entryIndex=0;
			} else if (strLine.length() >= objectCountTag.length() &&
					strLine.substring(0,objectCountTag.length()).compareTo(objectCountTag)==0) {

				if (!hasPage(pageIndex)) {
					return -1;
				}
				// end is cleared before parsing, so the count is read from the substring rather
				// than from a position left by an earlier line.
				NumberFormatter.end=0;
				pages[pageIndex].header.tileCount=
						NumberFormatter.parseCount(strLine.substring(objectCountTag.length()+1));

				entryIndex=0;
			} else if (strLine.length() >= objectTag.length() &&
					strLine.substring(0,objectTag.length()).compareTo(objectTag)==0) {

				// Rejects object lines that come before any header or past the page's piece array,
				// rather than letting the write below throw.
				if (!hasPage(pageIndex) || entryIndex < 0 ||
						entryIndex >= pages[pageIndex].pieces.length) {
					return -1;
				}
				NumberFormatter.end=0;
				// As with the header, this field-0 parse is what positions NumberFormatter.end for
				// the image-name substring; x is then overwritten from field 1.
				pages[pageIndex].pieces[entryIndex].x=NumberFormatter.parseField(0,strLine,objectTag.length()+1);

				pages[pageIndex].pieces[entryIndex].imageName=strLine.substring(objectTag.length()+1,NumberFormatter.end);
				pages[pageIndex].pieces[entryIndex].x=NumberFormatter.parseField(1,strLine,objectTag.length()+1);
				pages[pageIndex].pieces[entryIndex].y=NumberFormatter.parseField(2,strLine,objectTag.length()+1);
				pages[pageIndex].pieces[entryIndex].hitX=NumberFormatter.parseField(3,strLine,objectTag.length()+1);
				pages[pageIndex].pieces[entryIndex].hitY=NumberFormatter.parseField(4,strLine,objectTag.length()+1);

				// Pages advance only here. For example, with tileCount 3, the third object line
				// sets entryIndex to 3 and moves on to the next page.
				++entryIndex;
				if (entryIndex >= pages[pageIndex].header.tileCount) {
					++pageIndex;

					// Once the last page is filled, the lines that follow belong to the tile banks
					// rather than to this loop.
					if (pageIndex >= header.pageCount) {
						tiles=new TileBank[header.entryCount];

						for (int i=0;i < header.entryCount;++i) {
							tiles[i]=new TileBank();
						}

						// tile data starts on the line after the last object
						for (int i=0;i < header.entryCount;++i) {
							// Each bank is given the next line index in turn; if the last object
							// was at index 40 and entryCount is 3, the banks get 41, 42 and 43.
							// The return that follows stops the loop, so those lines are not
							// parsed as tags.
							tiles[i].load(reader,++lineIndex);
						}

						return 0;
					}
				}
			} else {
				// Lines that match no tag are handed back to the parser with the current token.
				parser.skip(token);
			}
		}

		// Reached when the text ends before every page is filled; pages stays partly set, and
		// tiles keeps whatever it held before this call.
		return 0;
	}

	/**
	 * True only when pages exists and the index falls inside it, which covers a missing header and
	 * a cursor that has run past the last page.
	 */
	private static boolean hasPage(int page){
		return pages != null && page >= 0 && page < pages.length;
	}

	/**
	 * No range check on level; it must be below tiles.length. Unlike readChunk, the level is also
	 * passed on to the bank.
	 */
	int readBlock(int level,int round){
		return tiles[level].readBlock(level,round);
	}

	int readChunk(int level,int round){
		return tiles[level].readChunk(round);
	}

	int getEntryCount(){
		return header.entryCount;
	}

	/**
	 * True when at least one bank lies after the current one; with entryCount 10, frameIndex 8
	 * gives 10 > 9, true, while frameIndex 9 gives false.
	 */
	boolean hasNextFrame(){
		if (header.entryCount > frameIndex + 1) {
			return true;
		}

		return false;
	}

	/**
	 * Stores the index without checking it; every frame accessor below indexes tiles with it, so
	 * it must be within 0 to tiles.length - 1.
	 */
	void setFrameIndex(int newIndex){
		frameIndex=newIndex;
	}

	int getFrameIndex(){
		return frameIndex;
	}

	void setFrameState(int stateValue){
		tiles[frameIndex].setState(stateValue);
	}

	byte frameState(){
		return tiles[frameIndex].getState();
	}

	boolean isFrameDone(){
		return tiles[frameIndex].isDone();
	}

	TileBank currentFrame(){
		return tiles[frameIndex];
	}

	LevelSource fetchSlot(byte round){
		return tiles[frameIndex].getSource(round);
	}

	int getFrameTotal(int level){
		return tiles[level].getFrameTotal();
	}

	TileBank getFrame(int level){
		return tiles[level];
	}

	/**
	 * level is a signed byte, so a value above 127 arrives negative and indexing tiles with it
	 * throws ArrayIndexOutOfBoundsException.
	 */
	byte readByte(byte level,int index){
		return tiles[level].readByte(index);
	}

}
