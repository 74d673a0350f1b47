/*
 * Value class for a stored event: an id, a transport context and the event itself. The constructor
 * rejects a null context or event with a NullPointerException. equals and hashCode combine all
 * three fields, so two instances with the same id, context and event compare equal and hash alike.
 */
package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public final class PersistedEvent extends com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent {
    public final EventInternal event;
    public final long eventId;
    public final TransportContext transportContext;

    public PersistedEvent(long eventId, TransportContext transportContext, EventInternal event) {
        this.eventId = eventId;
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = transportContext;
        if (event == null) {
            throw new NullPointerException("Null event");
        }
        this.event = event;
    }

    @Override
    public long getId() {
        return this.eventId;
    }

    @Override
    public TransportContext getTransportContext() {
        return this.transportContext;
    }

    @Override
    public EventInternal getEvent() {
        return this.event;
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against the base type through its getters, so an instance of any PersistedEvent
        // subclass with equal id, context and event counts as equal.
        if (!(o instanceof com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent)) {
            return false;
        }
        com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent that = (com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) o;
        if (this.eventId != that.getId() || !this.transportContext.equals(that.getTransportContext()) || !this.event.equals(that.getEvent())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long j = this.eventId;
        // The long id is folded to an int by XORing its high and low halves, then mixed with the
        // constant 1000003 and with each field's hash. For id 1 the folded value 1 XOR 1000003
        // gives 1000002, which is multiplied by 1000003 before the context hash is XORed in. That
        // result is multiplied again before the event hash is XORed in, and the int arithmetic
        // wraps on overflow.
        return ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }
}
