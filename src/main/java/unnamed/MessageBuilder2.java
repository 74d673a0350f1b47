/*
 * Builder for PayloadMessage: each setter first calls copyMessage and clears isBuilt when a
 * message was already built, then writes the code or payload into message and returns this for
 * chaining.
 */
package unnamed;

public final class MessageBuilder2 extends
		AbstractMessageBuilder<PayloadMessage, MessageBuilder2> implements MessageLiteOrBuilder {
	public MessageBuilder2() {
		super(PayloadMessage.getDefaultInstance());
	}

	public final MessageBuilder2 setCode(int value) {
		if (isBuilt) {
			copyMessage();
			isBuilt = false;
		}
		PayloadMessage.setCode((PayloadMessage)message, value);
		return this;
	}

	public final MessageBuilder2 setPayload(ByteString value) {
		if (isBuilt) {
			copyMessage();
			isBuilt = false;
		}
		PayloadMessage.setPayload((PayloadMessage)message, value);
		return this;
	}
}
