package unnamed;

import tw.solbelio.wrapper.WrapperHttpSend;

/**
 * Listener of the doorbell-service logout. Once the service has answered, the cached login is
 * dropped; every event is then passed on to the caller's listener, if there is one.
 */
public class ExitApplicationCallback implements HttpCallback<Object> {
    public final WrapperHttpSend send;
    public final HttpCallback<Object> next;

    public ExitApplicationCallback(WrapperHttpSend send, HttpCallback<Object> next) {
        this.send = send;
        this.next = next;
    }

    @Override
    public void onStart() {
        if (next != null) {
            next.onStart();
        }
    }

    @Override
    public void onNext(Object result) {
        send.clearLoginResult();
        if (next != null) {
            next.onNext(result);
        }
    }

    @Override
    public void onError(String code, Throwable error) {
        send.clearLoginResult();
        if (next != null) {
            next.onError(code, error);
        }
    }
}
