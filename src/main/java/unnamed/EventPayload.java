/*
 * Holds one analytics event with its category, namespace, timestamp, fixed format version and
 * items, and turns it into UTF-8 JSON bytes through the nested Serializer. Gson writes each field
 * under its @SerializedName key, such as "ts" for the timestamp. equals and hashCode use the same
 * five fields, so equal payloads hash alike.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Event payload serialized with Gson.
 */
public class EventPayload {
    @SerializedName("_category_")
    public final String category;
    @SerializedName("event_namespace")
    public final Card eventNamespace;
    @SerializedName("ts")
    public final String timestamp;
    @SerializedName("format_version")
    public final String formatVersion;
    @SerializedName("items")
    public final List<TweetMedia> items;

    public EventPayload(String category, Card eventNamespace, long timestamp,
                        List<TweetMedia> items) {
        this.category = category;
        this.eventNamespace = eventNamespace;
        // The timestamp is kept as its decimal string, so 42 becomes "42" and is written as a JSON
        // string.
        this.timestamp = String.valueOf(timestamp);
        this.formatVersion = "2";
        // Items are wrapped in a read-only view, so callers cannot change them through this
        // object; a null list throws NullPointerException here.
        this.items = Collections.unmodifiableList(items);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EventPayload that = (EventPayload) o;

        if (category != null ? !category.equals(that.category) : that.category != null) {
            return false;
        }
        if (eventNamespace != null ? !eventNamespace.equals(that.eventNamespace) : that.eventNamespace != null) {
            return false;
        }

        if (formatVersion != null ? !formatVersion.equals(that.formatVersion) : that.formatVersion != null) {
            return false;
        }

        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) {
            return false;
        }
        if (items != null ? !items.equals(that.items) : that.items != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing takes the fields in a different order than equals, but uses the same set of
        // fields, which keeps hashCode consistent with equals.
        int result = eventNamespace != null ? eventNamespace.hashCode() : 0;
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (formatVersion != null ? formatVersion.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Items are joined by their own toString inside brackets, so two items print as "[a, b]".
        return "event_namespace=" + eventNamespace +
                ", ts=" + timestamp +
                ", format_version=" + formatVersion +
                ", _category_=" + category +
                ", items=" + "[" + TextUtils.join(", ", items) + "]";
    }

    public static class Serializer implements PayloadSerializer<EventPayload> {
        public final Gson gson;

        public Serializer(Gson gson) {
            this.gson = gson;
        }

        @Override
        public byte[] serialize(EventPayload input) throws IOException {
            // getBytes with a charset name can throw UnsupportedEncodingException, which is an
            // IOException, so serialize declares it.
            return gson.toJson(input).getBytes("UTF-8");
        }
    }
}
