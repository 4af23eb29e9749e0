package candy.icecream.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Board rules. Boards are 9 rows of 7 cells: '0'..'6' a stone of that type, 'X' a block (80), '.' empty. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {
	/** No line and no possible move: types 0..4 in diagonal stripes, so 5 and 6 are free to place. */
	private static final String[] PLAIN = { "0123401", "1234012", "2340123", "3401234", "4012340", "0123401", "1234012", "2340123", "3401234" };
	/**
	 * One 64×64 frame serves every stone; a stone's type comes from the constructor argument, not
	 * from the texture.
	 */
	private static final TiledTextureRegion REGION = new TiledTextureRegion(new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA), "gfx/a1.png", 64, 64, 1, 1);

	@Test
	public void checkDeadFindsExactlyTheRunsOfThreeOrMore() {
		// row 0: run of 3; column 6: vertical run of 3; row 4: run of 5; column 0: vertical run of 4;
		// row 7: 5 5 X 5 5 (two pairs split by a block); column 6 rows 7-8: a vertical pair.
		GameServer gs = board("5553401", "1234016", "2340126", "3401236", "4555550", "6123401", "6234012", "6X55X55", "6401235");
		gs.CheckDead();
		// Column 6 rows 1-3 are keys 13, 20 and 27; column 0 rows 5-8 are 35 to 56. The pairs at
		// 51, 52, 54, 55 and 62 stay unmarked.
		assertEquals(Arrays.asList(0, 1, 2, 13, 20, 27, 29, 30, 31, 32, 33, 35, 42, 49, 56), dead(gs));
	}

	@Test
	public void findKeyGivesTheCellTheOnlyMoveCompletes() {
		// each board has exactly one move; the key is the cell the moving stone lands in
		// pair in row 4 (cols 1-2), a 5 above col 3: swap 24<->31
		assertEquals(31, board("0123401", "1234012", "2340123", "3405234", "4552340", "0123401", "1234012", "2340123", "3401234").Find_key());
		// column 2: 6 . 6 6 (rows 2, 4, 5): swap 16<->23
		assertEquals(23, board("0123401", "1234012", "2360123", "3401234", "4062340", "0163401", "1234012", "2340123", "3401234").Find_key());
		// row 7: 5 . 5 (cols 1, 3), a 5 below the gap: swap 51<->58
		assertEquals(51, board("0123401", "1234012", "2340123", "3401234", "4012340", "0123401", "1234012", "2545123", "3451234").Find_key());
		// no move: the same shapes with a block in the cell the stone would have to land in
		assertEquals(-1, board("0123401", "1234612", "2340623", "3401X64", "4012340", "0123401", "1234012", "25X5123", "3451234").Find_key());
		// PLAIN has no move at all.
		assertEquals(-1, board(PLAIN).Find_key());
	}

	@Test
	public void changePositionSwapsOnlyOrthogonalNeighboursThatAreStones() {
		GameServer gs = board("0123401", "1234012", "2340123", "340X234", "4012340", "0123401", "1234012", "2340123", "3401234");
		assertSwap(gs, 10, 11, true);
		assertSwap(gs, 10, 17, true);
		assertSwap(gs, 10, 10, false);
		assertSwap(gs, 10, 18, false); // diagonal
		assertSwap(gs, 10, 12, false); // two apart in the row
		assertSwap(gs, 10, 24, false); // two apart in the column
		assertSwap(gs, 6, 7, false); // consecutive keys, but end of row 0 and start of row 1
		assertSwap(gs, 24, 25, false); // block
		assertSwap(gs, 17, 24, false); // into a block
	}

	@Test
	public void stonetofallMovesStonesDownPastBlocksIntoEmptyCells() {
		// column 2 holds one stone (row 7) above an empty row 8; column 4 holds a stone (row 6)
		// over a block (row 7) over an empty row 8
		GameServer gs = board("01.3.01", "12.4.12", "23.0.23", "34.1.34", "40.2.40", "01.3.01", "12.4512", "2340X23", "34.1.34");
		HashMap<Integer, mySprite> want = new HashMap<Integer, mySprite>(gs.StoneList);
		// The stone leaves key 51 (row 7) for 58 (row 8) in column 2, and leaves 46 for 60 in
		// column 4, past the block at 53, which stays.
		want.put(58, want.put(51, null));
		want.put(60, want.put(46, null));
		assertTrue(gs.stonetofall());
		assertEquals(want, gs.StoneList);
		// False when nothing moved, and the board is left as it was.
		assertFalse(gs.stonetofall()); // nothing left above an empty cell
		assertEquals(want, gs.StoneList);
		assertFalse(board(PLAIN).stonetofall());
	}

	@Test
	public void specialsMarkTheirCellsButNeverBlocks() {
		// a block at key 32 (column 4, row 4)
		String[] rows = { "0123401", "1234012", "2340123", "3401234", "4012X40", "0123401", "1234012", "2340123", "3401234" };
		GameServer gs = board(rows);
		gs.Bomb(3, 4); // its right neighbour is the block
		// A bomb marks its own cell and its four orthogonal neighbours, dropping those off the
		// board or holding a block.
		assertEquals(Arrays.asList(24, 30, 31, 38), dead(gs));
		gs.Bomb(0, 0);
		assertEquals(Arrays.asList(0, 1, 7), dead(gs));
		gs.Bomb(6, 8);
		assertEquals(Arrays.asList(55, 61, 62), dead(gs));
		gs.Lighting(1, 4);
		// Lightning marks all of row 4 except the block at 32.
		assertEquals(Arrays.asList(28, 29, 30, 31, 33, 34), dead(gs));
		gs.CrossBomb(4, 0);
		// Here CrossBomb marks column 4, again without the block at 32.
		assertEquals(Arrays.asList(4, 11, 18, 25, 39, 46, 53, 60), dead(gs));
		// Bell at a type-2 stone, with one type-2 cell (key 14) already marked
		gs.addDeadstone(0, 2);
		gs.Bell(1, 1);
		List<Integer> twos = new ArrayList<Integer>();
		for (int key = 0; key < 63; key++)
			if (rows[key / 7].charAt(key % 7) == '2')
				twos.add(key);
		assertEquals(twos, dead(gs));
	}

	@Test
	public void changeAllpositionShufflesStonesAndLeavesBlocks() {
		GameServer gs = board("0123401", "1234012", "2340123", "340X234", "4012X40", "0123401", "1234012", "2340123", "3401234");
		List<mySprite> before = cells(gs);
		List<Integer> types = types(gs);
		gs.changeAllposition();
		List<mySprite> after = cells(gs);
		assertEquals(types, types(gs));
		// The same sprites, with none lost or doubled.
		assertEquals(new HashSet<mySprite>(before), new HashSet<mySprite>(after));
		// Blocks at 24 and 32 keep their cells.
		assertSame(before.get(24), after.get(24));
		assertSame(before.get(32), after.get(32));
		assertNotEquals(before, after);
	}

	private static GameServer board(String... rows) {
		GameServer gs = new GameServer(new Scene());
		for (int key = 0; key < 63; key++) {
			char c = rows[key / 7].charAt(key % 7);
			if (c != '.')
				gs.addHashStone(key, new mySprite(key % 7 * 64 + 16, key / 7 * 64 + 100, REGION, c == 'X' ? 80 : c - '0'));
		}
		return gs;
	}

	/** The marked keys, sorted, duplicates kept; empties the list for the next case. */
	private static List<Integer> dead(GameServer gs) {
		List<Integer> keys = new ArrayList<Integer>();
		for (Point p : gs.deadstone)
			keys.add(p.y * 7 + p.x);
		Collections.sort(keys);
		gs.deadstone.clear();
		return keys;
	}

	private static void assertSwap(GameServer gs, int p1, int p2, boolean swaps) {
		HashMap<Integer, mySprite> want = new HashMap<Integer, mySprite>(gs.StoneList);
		if (swaps)
			want.put(p2, want.put(p1, want.get(p2)));
		assertEquals(p1 + "<->" + p2, swaps, gs.changePosition(p1, p2));
		assertEquals(p1 + "<->" + p2, want, gs.StoneList);
	}

	private static List<mySprite> cells(GameServer gs) {
		List<mySprite> cells = new ArrayList<mySprite>();
		for (int key = 0; key < 63; key++)
			cells.add(gs.StoneList.get(key));
		return cells;
	}

	private static List<Integer> types(GameServer gs) {
		List<Integer> types = new ArrayList<Integer>();
		for (mySprite sp : cells(gs))
			types.add(sp.getType());
		Collections.sort(types);
		return types;
	}
}
