/*
 * Loads the level data through the application context and checks the level count, the block keys
 * of sample levels, and that indices past the end wrap around.
 */
package candy.icecream.GameServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped data/level.dat: 200 lines "count,key,key,...", ended by "\r\n". */
@RunWith(RobolectricTestRunner.class)
public class LevelManageTest {
	private LevelManage levels;

	@Before
	public void setUp() {
		levels = new LevelManage(RuntimeEnvironment.getApplication());
	}

	@Test
	public void parsesTheShippedLevels() {
		// Index 0 is the first level and has no blocks.
		assertEquals(200, levels.getMaxlevel());
		assertBlocks(levels.getLevelData(0));
		assertBlocks(levels.getLevelData(1), 22, 26);
		assertBlocks(levels.getLevelData(19), 21, 24, 27, 37, 39, 49, 53, 59);
		assertBlocks(levels.getLevelData(199), 16, 18, 28, 34, 36, 40);
	}

	@Test
	public void levelsPastTheLastWrapToTheFirst() {
		// Index 200 gives level 0 and 201 gives level 1, so indices wrap every 200.
		assertBlocks(levels.getLevelData(200));
		assertBlocks(levels.getLevelData(201), 22, 26);
	}

	private static void assertBlocks(LevelManage.LData level, int... keys) {
		assertEquals(keys.length, level.getNumber());
		// Arrays.copyOf pads with zeros to d's length, so slots past the count must hold 0.
		assertArrayEquals(Arrays.copyOf(keys, level.d.length), level.d);
	}
}
