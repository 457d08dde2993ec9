/*
 * Starts the game and picks the menu item that quits: from the first item UP wraps to the last. It
 * then waits for the game thread to end and checks that the emulator no longer holds a context for
 * the MIDlet.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidlet() {
		Game.start();
		assertNotNull(MIDletBridge.getMIDletContext(SK_MIDlet.instance));
		Game.press(Game.UP);
		Game.press(Game.CENTRE);
		Game.waitFor(() -> !LandlordCanvas.gameThread.isAlive());
		assertNull(MIDletBridge.getMIDletContext(SK_MIDlet.instance));
	}
}
