/*
 * Boots the emulator without a screen on the first start, with record stores in memory, and waits
 * until screenState leaves 0. Later starts reuse the running game, so state such as the screen and
 * menu index carries over between tests, and tests set the fields they depend on. press calls the
 * canvas's key handlers on the test thread with pauses so the game thread sees the key. waitFor
 * polls every 20 ms and fails after 15 s.
 */
import java.util.Vector;

import org.microemu.app.Headless;

// Starts the MIDlet once in this JVM, as the phone would, and drives its canvas.
public final class Game {
	/**
	 * Key codes these tests send for the arrows, centre and soft keys; other keys go as their
	 * chars, so '#' is 35, MIDP's KEY_POUND.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CENTRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public interface Condition {
		boolean holds();
	}

	public static LandlordCanvas start() {
		if (LandlordCanvas.instance == null)
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "SK_MIDlet" });
		waitFor(() -> LandlordCanvas.instance != null && LandlordCanvas.instance.screenState != 0);
		return LandlordCanvas.instance;
	}

	public static void waitFor(Condition c) {
		long end = System.currentTimeMillis() + 15000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			sleep(20);
		}
	}

	// a key held for three frames, as a player presses it
	public static void press(int key) {
		LandlordCanvas.instance.keyPressed(key);
		sleep(200);
		LandlordCanvas.instance.keyReleased(key);
		// A short gap so two presses in a row stay apart.
		sleep(80);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// from the main menu, behind the SMS gate, to the bid menu of a new game
	public static LandlordCanvas toBid() {
		LandlordCanvas c = start();
		// Four sent messages open the game, so the SMS screens are skipped.
		c.smsSentCount = 4;
		c.screenState = 2;
		c.menuIndex = 0;
		press(CENTRE);
		waitFor(() -> c.screenState == 3);
		// subState 19 is the rules screen that a new game may show first.
		if (c.subState == 19)
			press(CENTRE);
		waitFor(() -> c.subState == 16);
		return c;
	}

	public static void deal(PlayerHand hand, int[] ranks) {
		hand.ranks.removeAllElements();
		hand.suits.removeAllElements();
		for (int i = 0; i < ranks.length; i++)
			CardUtil.addCard(hand, (ranks[i] >= 16 ? 4 : i % 4) * 100 + ranks[i]);
	}

	public static Vector ranks(int[] ranks) {
		// Integers in a Vector, so assertEquals can compare them with a hand's Vectors element by
		// element.
		Vector v = new Vector();
		for (int i = 0; i < ranks.length; i++)
			v.addElement(new Integer(ranks[i]));
		return v;
	}
}
