import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// sends one activation message; only a message that went through is counted
public final class SmsSender implements Runnable {
	private LandlordCanvas canvas;

	public SmsSender(LandlordCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + canvas.shortCode);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(canvas.smsCommand);
			conn.send(msg);
			canvas.smsSentCount++;
			canvas.saveProgress();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
			// Set whether the send worked or failed, so the sending overlay closes either way; the
			// tests wait on this.
			canvas.messageMode = 0;
		}
	}
}
