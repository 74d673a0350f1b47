package unnamed;

public enum UnboundedRequest implements Subscriber<DemandSubscription> {
    INSTANCE;

    @Override
    public void accept(DemandSubscription subscription) throws Exception {
        subscription.request(Long.MAX_VALUE);
    }
}
