/*
 * Keeps the coin total as one int, written with DataOutputStream into record 1 of the "coins"
 * record store, the first record ID a new store hands out. load gives 0 when the store is empty or
 * anything fails. If opening failed, rs stays null and every call only prints its message.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class CoinStore {
	private RecordStore rs;

	public CoinStore() {
		try {
			rs = RecordStore.openRecordStore("coins", true);
		} catch (Exception e) {
			System.out.println("Can't open coin RMS");
		}
	}

	public int load() {
		try {
			if (rs.getNumRecords() > 0)
				return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt();
		} catch (Exception e) {
			System.out.println("Can't load coin RMS");
		}
		return 0;
	}

	public void save(int coins) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new DataOutputStream(out).writeInt(coins);
			byte b[] = out.toByteArray();
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, b, 0, b.length);
			else
				rs.addRecord(b, 0, b.length);
		} catch (Exception e) {
			System.out.println("Can't save coin RMS");
		}
	}

	public void close() {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
