/*
 * Protocol message holding a Metadata field and a text string. A single DEFAULT_INSTANCE is
 * registered with s62.a when the class loads, and parseFrom hands DEFAULT_INSTANCE, the data and
 * the registry to s62.a.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzzw;

public final class ProtoRequest extends s62<ProtoRequest, ProtoRequestBuilder> implements mg1 {
    public static final ProtoRequest DEFAULT_INSTANCE;
    // Field names are looked up by name by the message schema.
    public Metadata zze;
    public String zzb = "";

    static {
        ProtoRequest protoRequest = new ProtoRequest();
        // The field is assigned before registration, so it is already set if anything reads it
        // during that call.
        DEFAULT_INSTANCE = protoRequest;
        s62.a(ProtoRequest.class, protoRequest);
    }

    public static ProtoRequest parseFrom(q52 data, f62 registry) throws zzzw {
        return s62.a(DEFAULT_INSTANCE, data, registry);
    }

    public static ProtoRequest defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final Metadata getMetadata() {
        Metadata metadata = this.zze;
        // Falls back to Metadata.defaultInstance() when zze was never set, rather than returning
        // null.
        return metadata == null ? Metadata.defaultInstance() : metadata;
    }

    public final String getText() {
        // zzb starts as an empty string, so unset text reads as that rather than null.
        return this.zzb;
    }

    // Generated message operations: initialized flag, message info, new instance, new builder, default instance.
    @Override
    public final Object a(int method, Object arg0, Object arg1) {
        // The method is offset by one, so method 1 reaches case 0, and method 2 or any value
        // outside 1 to 6 returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = {"", ""};
                return s62.a(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoRequest();
            case 4:
                return new ProtoRequestBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
