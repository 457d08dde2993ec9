// Stand-in for the operator's SMS billing, which is not rebuilt: MicroEmulator opens "sms://"
// through this class. Its send answers unpaid (an IOException) unless a test's own call has set
// paid; no start, setting or run of the program sets it.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Each open returns a new connection, and newMessage ignores its type and drops the payload text,
 * unlike JSR 120, which rejects unknown message types.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
	public static boolean paid = false;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		return new Connection();
	}

	public Message newMessage(String type) {
		return new TextMessage() {
			public void setPayloadText(String data) {
			}
		};
	}

	public void send(Message msg) throws IOException {
		if (!paid)
			throw new IOException("message not paid");
	}

	public void close() {
	}
}
