/*
 * Checks that PackLoader builds pages and level entries either from its built-in tables or from a
 * text pack stored as record store `pack_03`, refuses malformed packs, and that the session's save
 * records progress. `setUp` deletes every record store, so each test starts with no stored pack
 * and no save. A text pack is a header line, then for each page a `back_img`, an `obj_count` and
 * that many `object` lines, then one line of brace rows per level entry. Each entry's rows become
 * frames whose sources fill a LevelConfig.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class PackTest
{
	/**
	 * Two pages: the first has two objects, the second has one. Each object line is an image name
	 * followed by x, y, hitX and hitY.
	 */
	static final String pages = "pack_header=pack_03,x,1,10,2\nback_img=page_01.png\nobj_count=02\n"
		+ "object=p1_01.png,10,20,3,4\nobject=p1_02.png,11,21,5,6\n"
		+ "back_img=pg_02.png\nobj_count=01\nobject=p2_01.png,30,40,7,8\n";

	@Before
	public void setUp() throws Exception
	{
		Phone.boot();
		String[] names = RecordStore.listRecordStores();
		// `listRecordStores` returns null when no store exists, hence the null test.
		for (int i = 0; names != null && i < names.length; i++)
		{
			RecordStore.deleteRecordStore(names[i]);
		}
	}

	int loadText(String text)
	{
		new PackStream().write(text, "pack_03", text.length());
		// Returns the loader's result for pack 3; the refusal test expects -1 for a rejected pack.
		return new PackLoader().load(3, "pack_03");
	}

	@Test
	public void builtInPackHasThePagesOfRegionsAndTheLevelsOfTheTable()
	{
		// With no stored pack, starting a game uses the built-in one: 14 pages, each matching
		// `backgroundNames[i]` and `regions[i]` piece by piece.
		GameController.session.start(true);
		PackLoader loader = GameController.session.getLevelLoader();
		assertEquals(14, loader.getPages().length);
		for (int i = 0; i < 14; i++)
		{
			LevelDef page = loader.getPages()[i];
			assertEquals(PackLoader.backgroundNames[i], page.header.backgroundName);
			assertEquals(PackLoader.regions[i].length, page.header.tileCount);
			for (int j = 0; j < page.header.tileCount; j++)
			{
				SpriteRegion r = PackLoader.regions[i][j];
				SpriteRegion p = page.pieces[j];
				// Joining the five fields into one string lets a single assert compare them all
				// and show every field when they differ.
				assertEquals(r.imageName + r.x + r.y + r.hitX + r.hitY, p.imageName + p.x + p.y + p.hitX + p.hitY);
			}
		}
		int[][][] table = BoardScreen.levelTable0;
		assertEquals(10, loader.getEntryCount());
		for (int k = 0; k < 10; k++)
		{
			// Entries past the end of `levelTable0` must report 0 frames; the loader always has 10
			// entries.
			assertEquals(k < table.length ? table[k].length : 0, loader.getFrameTotal(k));
			for (int r = 0; r < loader.getFrameTotal(k); r++)
			{
				int[] row = table[k][r];
				LevelSource source = loader.getFrame(k).getSource(r);
				LevelConfig c = source.fill(new LevelConfig());
				// Table columns 0, 2, 4, 5 and 6 map to `kind`, `levelIndex`, `layoutType`,
				// `minSlot` and `maxSlot`.
				assertEquals("" + row[0] + row[2] + row[4] + row[5] + row[6], "" + source.kind() + c.levelIndex + c.layoutType + c.minSlot + c.maxSlot);
			}
		}
	}

	@Test
	public void textPackInTheStoreIsReadPageByPage()
	{
		// Entry 0 has two rows and entry 1 has one. The seven empty lines that follow are entries
		// 2 to 8 with no rows, and the last line is entry 9, for 10 entries in all.
		String text = pages + "{0, 6, 0, 0, 1, 1, 7, 3000}, {1, 3, 1, 1, 9, 2, 5, 10}\n{0, 2, 1, 1, 4, 3, 6, 3000}\n\n\n\n\n\n\n\n{0, 2, 1, 1, 4, 3, 6, 3000}\n";
		new PackStream().write(text, "pack_03", text.length());
		GameController.session.start(true);
		// Starting a game marks level 0 as state 1 in the save.
		assertEquals(1, GameController.session.save.getLevelState(0));
		PackLoader loader = GameController.session.getLevelLoader();
		assertEquals(2, loader.getPages().length);
		LevelDef page = loader.getPages()[0];
		assertEquals("page_01.png", page.header.backgroundName);
		assertEquals(2, page.header.tileCount);
		SpriteRegion p = page.pieces[1];
		assertEquals("p1_02.png,11,21,5,6", p.imageName + "," + p.x + "," + p.y + "," + p.hitX + "," + p.hitY);
		page = loader.getPages()[1];
		assertEquals("pg_02.png", page.header.backgroundName);
		p = page.pieces[0];
		assertEquals("p2_01.png,30,40,7,8", p.imageName + "," + p.x + "," + p.y + "," + p.hitX + "," + p.hitY);
		assertEquals(10, loader.getEntryCount());
		assertEquals(2, loader.getFrameTotal(0));
		assertEquals(1, loader.getFrame(0).getSource(1).kind());
		LevelConfig c = loader.getFrame(1).getSource(0).fill(new LevelConfig());
		assertEquals("1,4,3,6", c.levelIndex + "," + c.layoutType + "," + c.minSlot + "," + c.maxSlot);
		assertEquals(0, loader.getFrameTotal(2));
		assertEquals(1, loader.getFrameTotal(9));
	}

	@Test
	public void badTextPacksAreRefused()
	{
		// A negative count in the header is refused, as is a page that declares 30 objects but
		// lists 29.
		assertEquals(-1, loadText("pack_header=pack_03,x,1,-4,2\n"));
		StringBuffer text = new StringBuffer("pack_header=pack_03,x,1,2,1\nback_img=pg_01.png\nobj_count=30\n");
		for (int i = 0; i < 29; i++)
		{
			text.append("object=p.png,1,1,1,1\n");
		}
		assertEquals(-1, loadText(text.toString()));
	}

	@Test
	public void newGameRecordsRoundsAndContinueGoesOnFromTheUnlockedLevel()
	{
		// Entering play writes a save in which level 0 is unlocked and level 1 is not.
		GameController.changeScreen(4, 0, 0, 0, true);
		assertEquals(18, GameController.getState());
		LevelSaveData stored = new LevelSaveData();
		assertEquals(1, stored.loadLevel(0));
		assertEquals(1, stored.getLevelState(0));
		assertEquals(0, stored.getLevelState(1));
		// One finished round with all three slot types records 3 in level 0 and a score of 3.
		Transition.start(0, 0, types(), 3);
		assertEquals(3, GameController.session.save.completedInLevel(0));
		assertEquals(3, Score.getScore());
		GameController.session.save.setLevelState(1, 1);
		Lifecycle.saveState();

		// After a reboot with level 1 unlocked, key 5 on the menu's first item resumes at level 1.
		Phone.boot();
		Phone.frames(8);
		Phone.key(KeyCodes.key5);
		assertEquals(18, GameController.getState());
		assertEquals(1, GameController.session.levelIndex());
		Transition.start(1, 0, types(), 3);
		assertEquals(3, GameController.session.save.totalCompleted());
	}

	int[] types()
	{
		// The types of the current board's three slots, passed as the differences found.
		return new int[] {BoardScreen.slots[0].type, BoardScreen.slots[1].type, BoardScreen.slots[2].type};
	}

	@Test
	public void markingTwiceCountsOnceAndModeOneWritesNothing()
	{
		GameController.current.setMode(1);
		GameController.changeScreen(4, 0, 0, 0, true);
		int[] found = types();
		// Marking the same three slots twice still counts 3.
		GameController.session.save.markSlots(0, (byte) 0, found, 3);
		GameController.session.save.markSlots(0, (byte) 0, found, 3);
		assertEquals(3, GameController.session.save.totalCompleted());
		Lifecycle.saveState();
		// In mode 1, saving writes no info record.
		assertFalse(new PackStream().exists("pack_03_info.sav", 2, 0));
	}
}
