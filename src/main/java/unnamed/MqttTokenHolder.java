/*
 * Implements paho's IMqttToken by forwarding each call to a wrapped internal Token, which holds
 * the completion state, callback, user context, response and exception.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.Token;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * Forwards all calls to an internal token.
 */
public class MqttTokenHolder implements IMqttToken {
    /**
     * Wrapped token; the no-argument constructor leaves it null, so it must be assigned before any
     * method here is called, or that call throws a NullPointerException.
     */
    public Token delegate = null;

    public MqttTokenHolder() {
        super();
    }

    /**
     * Creates a fresh internal token tagged with the given log context.
     */
    public MqttTokenHolder(String logContext) {
        delegate = new Token(logContext);
    }

    @Override
    public IMqttAsyncClient getClient() {
        return delegate.getClient();
    }

    public IMqttActionListener getActionCallback() {
        return delegate.getActionCallback();
    }

    @Override
    public Object getUserContext() {
        return delegate.getUserContext();
    }

    public void setActionCallback(IMqttActionListener listener) {
        delegate.setActionCallback(listener);
    }

    public void setUserContext(Object userContext) {
        delegate.setUserContext(userContext);
    }

    public MqttException getException() {
        return delegate.getException();
    }
    
    public boolean isComplete() {
        return delegate.isComplete();
    }

    @Override
    public MqttWireMessage getResponse() {
        return delegate.getResponse();
    }

    // The members below belong to paho's IMqttToken too; the copied version had lost them.
    @Override
    public void waitForCompletion() throws MqttException {
        // Blocks until the wrapped token reports completion.
        delegate.waitForCompletion();
    }

    @Override
    public void waitForCompletion(long timeout) throws MqttException {
        // Same wait, but bounded by the given timeout.
        delegate.waitForCompletion(timeout);
    }

    @Override
    public String[] getTopics() {
        return delegate.getTopics();
    }

    @Override
    public int getMessageId() {
        // Forwards to the differently cased getMessageID of the internal token.
        return delegate.getMessageID();
    }

    @Override
    public int[] getGrantedQos() {
        return delegate.getGrantedQos();
    }

    @Override
    public boolean getSessionPresent() {
        return delegate.getSessionPresent();
    }
}
