/*
 * Checks the map screen, whose houses each open a group of twenty levels, with gamedata seeded so
 * the unlocked level is 47 and level index 40 has a score. Houses come from the screen's private
 * Touch list, and each lock from its house's user data. Taps hit a house's scene centre, so they
 * follow the map when it is dragged.
 */
package candy.icecream;


import candy.icecream.GameServer.myAppData;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private final myAppData mData = (myAppData) RuntimeEnvironment.getApplication();
	private MapActivity mMap;

	@Before
	public void start() {
		// This is seeded before the screen starts. With 47 unlocked, houses 0 to 2 are open, since
		// 47 / 20 rounds down to 2.
		RuntimeEnvironment.getApplication().getSharedPreferences("gamedata", 0).edit().putInt("UnLocklevel", 47).putInt("l00040", 6100).commit();
		mMap = Play.start(MapActivity.class);
	}

	@Test
	public void openHouseStartsItsGroupWithItsScores() {
		tapHouse(2);
		assertEquals(SelectActivity.class.getName(), shadowOf(mMap).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, mData.levelbase);
		assertTrue(mData.FROMMAP);
		// House 2 starts at index 40, so its first tile reads 41 and gets the level2 badge from
		// the seeded 6100.
		LevelChoiceTest.assertTile(GroupChoiceTest.tiles(Play.start(SelectActivity.class)).get(0), "menu/level2.png", "41");
	}

	@Test
	public void housesOpenOnePerTwentyLevels() {
		assertFalse(lock(0).isVisible());
		assertFalse(lock(2).isVisible());
		assertTrue(lock(3).isVisible());
		assertTrue(lock(9).isVisible());
	}

	@Test
	public void lockedHouseWigglesItsLockWithASound() {
		final Entity lock = lock(3);
		assertEquals(-15, lock.getRotation(), 0);
		tapHouse(3);
		assertNull(shadowOf(mMap).getNextStartedActivity());
		assertTrue(Play.<Sound>field(mMap, "mLockSound").isPlaying());
		// The lock rests at -15 degrees. Sampling every 0.05 s catches its brief swing to +15, and
		// after one second it must be back at rest.
		boolean swung = false;
		for (int i = 0; i < 20; i++) {
			Play.run(0.05);
			swung |= lock.getRotation() == 15;
		}
		assertTrue(swung);
		assertEquals(-15, lock.getRotation(), 0);
	}

	@Test
	public void dragMovesTheMapWithinItsBoundsAndBlocksTaps() {
		final Entity map = house(0).getParent();
		// The map container follows the drag 200 to the left, and a tap straight after a drag must
		// open nothing.
		Play.swipe(mMap, 400, 700, 200, 700);
		assertEquals(-200, map.getX(), 0.01);
		tapHouse(1);
		assertNull(shadowOf(mMap).getNextStartedActivity());
		// Another 400 to the left would give -600, but the map stops at -480. Two 460 drags right
		// give -20, then 440, which stops at 0.
		Play.swipe(mMap, 400, 700, 0, 700);
		assertEquals(-480, map.getX(), 0.01);
		Play.swipe(mMap, 0, 700, 460, 700);
		Play.swipe(mMap, 0, 700, 460, 700);
		assertEquals(0, map.getX(), 0.01);
		// A second's run lets taps open houses again.
		Play.run(1);
		tapHouse(1);
		assertEquals(SelectActivity.class.getName(), shadowOf(mMap).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void returnOrBackLeaves() {
		Play.tap(mMap, 400, 770);
		assertTrue(mMap.isFinishing());
		assertNull(shadowOf(mMap).getNextStartedActivity());

		final MapActivity other = Play.start(MapActivity.class);
		Play.back(other);
		assertTrue(other.isFinishing());
	}

	private Sprite house(final int pIndex) {
		return Play.<java.util.List<Sprite>>field(mMap, "Touch").get(pIndex);
	}

	private Entity lock(final int pIndex) {
		return (Entity) house(pIndex).getUserData();
	}

	private void tapHouse(final int pIndex) {
		Play.tapCentre(mMap, house(pIndex));
	}
}
