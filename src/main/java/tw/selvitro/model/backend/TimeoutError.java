/*
 * Checked IOException subtype signalling a timeout, optionally wrapping the cause behind it.
 */
package tw.selvitro.model.backend;

import java.io.IOException;

public class TimeoutError extends IOException {

    public static final long serialVersionUID = -6469766654369165864L;

    public TimeoutError() {
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }

}
