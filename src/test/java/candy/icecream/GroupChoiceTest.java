/*
 * Opens the group screen under Robolectric and checks its grid of 20 tiles. It checks which group
 * is shown, the score badges, the locked tiles, which level a tap starts, and leaving by the
 * corner or back. Each test's state is set in fromTheMap before the activity starts. Tiles are
 * found as scene children whose user data is an Integer.
 */
package candy.icecream;


import candy.icecream.GameServer.myAppData;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static candy.icecream.LevelChoiceTest.assertTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupChoiceTest {
	private final myAppData mData = (myAppData) RuntimeEnvironment.getApplication();

	@Before
	public void fromTheMap() {
		// With levelbase 1 from the map, the group is indices 20 to 39, labelled 21 to 40.
		// UnLocklevel 25 leaves indices up to 25 (label 26) open and locks index 26 (label 27) on.
		mData.UnLocklevel = 25;
		// Scores of 2999, 3000, 6000 and 9000 give badges 0, 1, 2 and 3, so each band starts at
		// its value.
		mData.levelData[20] = 2999;
		mData.levelData[21] = 3000;
		mData.levelData[22] = 6000;
		mData.levelData[23] = 9000;
		mData.levelbase = 1;
		mData.FROMMAP = true;
	}

	@Test
	public void openTileStartsItsLevel() {
		final SelectActivity group = Play.start(SelectActivity.class);
		tap(group, 2);
		assertEquals(GameActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
		// Slot 2 is index 22, labelled 23: currentLevel holds the index, and the tap also clears
		// FROMMAP.
		assertEquals(22, mData.currentLevel);
		assertFalse(mData.FROMMAP);
	}

	@Test
	public void badgesByScoreBandsAndLocksAboveTheUnlockedLevel() {
		final List<Sprite> tiles = tiles(Play.start(SelectActivity.class));
		assertEquals(20, tiles.size());
		assertTile(tiles.get(0), "menu/level0.png", "21");
		assertTile(tiles.get(1), "menu/level1.png", "22");
		assertTile(tiles.get(2), "menu/level2.png", "23");
		assertTile(tiles.get(3), "menu/level3.png", "24");
		assertTile(tiles.get(5), "menu/level0.png", "26");
		assertTile(tiles.get(6), "menu/luck.png", null);
		assertTile(tiles.get(19), "menu/luck.png", null);
	}

	@Test
	public void withoutTheMapTheGroupIsTheCurrentLevels() {
		mData.FROMMAP = false;
		// Without the map, index 45 falls in the group of indices 40 to 59. UnLocklevel 41 opens
		// up to index 41, so slot 2 (index 42) is locked.
		mData.currentLevel = 45;
		mData.UnLocklevel = 41;
		final SelectActivity group = Play.start(SelectActivity.class);
		final List<Sprite> tiles = tiles(group);
		assertTile(tiles.get(0), "menu/level0.png", "41");
		assertTile(tiles.get(1), "menu/level0.png", "42");
		assertTile(tiles.get(2), "menu/luck.png", null);
		tap(group, 1);
		assertEquals(41, mData.currentLevel);
	}

	@Test
	public void lockedTileStartsNothing() {
		final SelectActivity group = Play.start(SelectActivity.class);
		tap(group, 6);
		assertNull(shadowOf(group).getNextStartedActivity());
		assertTrue(Play.<Sound>field(group, "mLockSound").isPlaying());
	}

	@Test
	public void returningToTheScreenKeepsOneGridOfTouchAreas() {
		final ActivityController<SelectActivity> controller = Robolectric.buildActivity(SelectActivity.class).setup();
		// Two pause-and-resume rounds must still leave 20 tiles and 20 touch areas, with none
		// registered twice.
		controller.pause().resume();
		controller.pause().resume();
		Play.run(0.05);
		assertEquals(20, tiles(controller.get()).size());
		assertEquals(20, Play.<List<?>>field(controller.get().getEngine().getScene(), "mTouchAreas").size());
	}

	@Test
	public void homeCornerOrBackLeaves() {
		final SelectActivity group = Play.start(SelectActivity.class);
		// The bottom-right corner of the screen.
		Play.tap(group, 440, 760);
		assertTrue(group.isFinishing());
		assertNull(shadowOf(group).getNextStartedActivity());

		final SelectActivity other = Play.start(SelectActivity.class);
		Play.back(other);
		assertTrue(other.isFinishing());
	}

	static List<Sprite> tiles(final SelectActivity pGroup) {
		final List<Sprite> tiles = new ArrayList<Sprite>();
		final Entity scene = pGroup.getEngine().getScene();
		for (int i = 0; i < scene.getChildCount(); i++) {
			// Only tiles carry Integer user data, so other children such as the background are
			// skipped.
			if (scene.getChild(i).getUserData() instanceof Integer) {
				tiles.add((Sprite) scene.getChild(i));
			}
		}
		return tiles;
	}

	private static void tap(final SelectActivity pGroup, final int pSlot) {
		Play.tapCentre(pGroup, tiles(pGroup).get(pSlot));
	}
}
