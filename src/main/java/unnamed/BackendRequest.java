/*
 * Immutable value holding BackendEvent objects plus an optional extras byte array, built through
 * the nested Builder, which requires events and lets extras stay null. Equality and hashing use
 * the events' own equals and hashCode and the array contents, so two requests holding different
 * array objects with equal bytes compare equal.
 */
package unnamed;

import java.util.Arrays;

public final class BackendRequest extends BackendRequestBase {
    public final Iterable<BackendEvent> events;
    public final byte[] extras;

    @Override
    public Iterable<BackendEvent> getEvents() {
        return this.events;
    }

    @Override
    public byte[] getExtras() {
        return this.extras;
    }

    @Override
    public boolean equals(Object object) {
        byte[] otherExtras;
        if (object == this) {
            return true;
        }
        // Any BackendRequestBase can be equal, not only this class, as long as its events and
        // extras match.
        if (!(object instanceof BackendRequestBase)) {
            return false;
        }
        BackendRequestBase backendRequestBase = (BackendRequestBase) object;
        if (this.events.equals(backendRequestBase.getEvents())) {
            // The field of a BackendRequest is read directly; other subclasses are asked through
            // getExtras.
            if (backendRequestBase instanceof BackendRequest) {
                otherExtras = ((BackendRequest) backendRequestBase).extras;
            } else {
                otherExtras = backendRequestBase.getExtras();
            }
            // Arrays.equals compares byte by byte and treats two null arrays as equal.
            if (Arrays.equals(this.extras, otherExtras)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode gives 0 for null extras, so such a request hashes to (events.hashCode()
        // ^ 1000003) * 1000003.
        return ((this.events.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.extras);
    }

    @Override
    public String toString() {
        return "BackendRequest{events=" + this.events + ", extras=" + Arrays.toString(this.extras) + "}";
    }

    /**
     * Both references are stored as given, so changing the extras array afterwards changes the
     * results of equals and hashCode.
     */
    public BackendRequest(Iterable<BackendEvent> events, byte[] extras) {
        this.events = events;
        this.extras = extras;
    }

    public static final class Builder extends BackendRequestBase.Builder {
        public Iterable<BackendEvent> events;
        public byte[] extras;

        @Override
        public BackendRequestBase.Builder setEvents(Iterable<BackendEvent> events) {
            // Null is rejected here, so build fails only when setEvents was never called.
            if (events != null) {
                this.events = events;
                return this;
            }
            throw new NullPointerException("Null events");
        }

        @Override
        public BackendRequestBase.Builder setExtras(byte[] extras) {
            this.extras = extras;
            return this;
        }

        @Override
        public BackendRequestBase build() {
            String str = "";
            // Each missing required property appends its name, and events is the only one, so a
            // failure reads "Missing required properties: events".
            if (this.events == null) {
                str = "" + " events";
            }
            if (str.isEmpty()) {
                return new BackendRequest(this.events, this.extras);
            }
            throw new IllegalStateException("Missing required properties:" + str);
        }
    }
}
