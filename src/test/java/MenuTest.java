/*
 * Drives the main menu of the shared running game. Loading ends on screenState 2; the five items
 * wrap at both ends; item 1 toggles sound and its label; items 2 and 3 open screens 5 and 44,
 * which the right soft key leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
	private final LandlordCanvas c = Game.start();

	private void select(int item) {
		// The menu wraps, so pressing DOWN always reaches the item.
		while (c.menuIndex != item)
			Game.press(Game.DOWN);
	}

	@Test
	public void loadingEndsOnTheMenuWhoseItemsCycle() {
		assertTrue(c.loadStep >= 21);
		assertEquals(2, c.screenState);
		select(0);
		Game.press(Game.UP);
		assertEquals(4, c.menuIndex);
		// From the last item, five DOWN presses go round once and land on item 4 again; one more
		// reaches 0.
		for (int i = 0; i < 5; i++)
			Game.press(Game.DOWN);
		assertEquals(4, c.menuIndex);
		Game.press(Game.DOWN);
		assertEquals(0, c.menuIndex);
		assertEquals("开始游戏", c.mainMenuItems[c.menuIndex]);
	}

	@Test
	public void soundTurnsOffAndOn() {
		select(1);
		Game.press(Game.CENTRE);
		assertFalse(c.soundEnabled);
		// The label changes on the game thread, so the test waits for it, while the flag is
		// checked at once.
		Game.waitFor(() -> c.mainMenuItems[1].equals("声音：关"));
		Game.press(Game.CENTRE);
		assertTrue(c.soundEnabled);
		Game.waitFor(() -> c.mainMenuItems[1].equals("声音：开"));
	}

	@Test
	public void helpAndAboutGoBackOnTheRightSoftKey() {
		select(2);
		Game.press(Game.CENTRE);
		assertEquals(5, c.screenState);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(2, c.screenState);
		select(3);
		Game.press(Game.CENTRE);
		assertEquals(44, c.screenState);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(2, c.screenState);
	}
}
