// Stand-in for the Wireless Messaging API (JSR 120), which no served package holds: a text message.
package javax.wireless.messaging;

/**
 * Lacks getPayloadText, which the JSR 120 interface declares.
 */
public interface TextMessage extends Message {
	void setPayloadText(String data);
}
