// Stand-in for the Wireless Messaging API (JSR 120), which no served package holds: a message.
package javax.wireless.messaging;

/**
 * Empty, unlike JSR 120's Message, which declares getAddress and getTimestamp.
 */
public interface Message {
}
