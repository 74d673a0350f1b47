/*
 * Singleton consumer that requests Long.MAX_VALUE items from a subscription, which Reactive
 * Streams treats as unbounded demand.
 */
package unnamed;

import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public enum UnboundedRequest implements Consumer<Subscription> {
    INSTANCE;

    @Override
    public void accept(Subscription subscription) throws Exception {
        subscription.request(Long.MAX_VALUE);
    }
}
