/*
 * Channel that passes every call through to the Channel returned by delegate(). A subclass
 * supplies delegate() and overrides only the calls it needs to change.
 */
package unnamed;

import java.util.concurrent.Executor;

public abstract class ForwardingChannel implements Channel {
    /**
     * Called again on each forwarded method, so whatever it returns at the moment of each call
     * receives that call.
     */
    public abstract Channel delegate();

    @Override
    public Runnable createRunnable(TaskScheduler.Task track) {
        return this.delegate().createRunnable(track);
    }

    @Override
    public void removeListener(final StateListener listener) {
        this.delegate().removeListener(listener);
    }

    @Override
    public String toString() {
        // The text names this object and includes the delegate's own string form.
        MoreObjects.ToStringHelper toStringStringHelper = MoreObjects.toStringHelper(this);
        toStringStringHelper.add("delegate", this.delegate());
        return toStringStringHelper.toString();
    }

    @Override
    public void addListener(final StateListener listener) {
        this.delegate().addListener(listener);
    }

    @Override
    public ChannelCredentials getCredentials() {
        return this.delegate().getCredentials();
    }

    @Override
    public ClientCall newCall(final MethodDescriptor<?, ?> methodDescriptor, final
    CallOptions callOptions, final Metadata metadata) {
        return this.delegate().newCall(methodDescriptor, callOptions, metadata);
    }

    @Override
    public void watchState(final ChannelState.StateCallback stateCallback, final
    Executor executor) {
        this.delegate().watchState(stateCallback, executor);
    }
}
