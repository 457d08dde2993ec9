/*
 * Checks the SMS gate on the shared running game, reading the sent count that the game saves as an
 * int in record 1 of its record store. The methods run in name order: the unpaid send first leaves
 * the game on screen 888 with a count of 0, and only then does the paid run set the connection's
 * static paid flag, never reset, and send four messages, each counted and saved, which opens the
 * game.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest {
	private final LandlordCanvas c = Game.start();

	private static int savedCount() throws Exception {
		// true creates the store if it is missing, so the count reads 0 before anything was saved.
		RecordStore rs = RecordStore.openRecordStore("dycxjd", true);
		int n = rs.getNumRecords() > 0 ? new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt() : 0;
		rs.closeRecordStore();
		return n;
	}

	// 是 sends one message and waits for the sending overlay to close
	private void send() {
		Game.press(Game.LEFT_SOFT);
		Game.waitFor(() -> c.messageMode == 0);
	}

	@Test
	public void sendingUnpaidCountsNothing() throws Exception {
		Game.press(Game.CENTRE); // 开始游戏, not yet paid for
		assertEquals(60, c.screenState);
		Game.waitFor(() -> c.screenState == 888);
		send();
		// SmsSender counts only after send returns, so the unpaid send threw and nothing was
		// counted.
		assertEquals(0, c.smsSentCount);
		assertEquals(0, savedCount());
		assertEquals(888, c.screenState);
	}

	@Test
	public void sendingWhenPaidCountsAndOpensTheGame() throws Exception {
		org.microemu.cldc.sms.Connection.paid = true;
		for (int i = 1; i <= 4; i++) {
			send();
			assertEquals(i, c.smsSentCount);
			assertEquals(i, savedCount());
		}
		Game.waitFor(() -> c.screenState == 102);
		Game.press(Game.CENTRE);
		// Once the game opens, CENTRE goes into it, screenState 3.
		assertEquals(3, c.screenState);
	}
}
