package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteModuleSelector implements DynamiteModule.VersionPolicy {
    @Override
    public final DynamiteModule.VersionPolicy.zza zza(Context context, String name,
            DynamiteModule.VersionPolicy.zzb loader) throws DynamiteModule.LoadingException {
        // A loader result of 0 leaves zzc at 0; any other value, including a negative one, sets it
        // to 1.
        DynamiteModule.VersionPolicy.zza result = new DynamiteModule.VersionPolicy.zza();
        result.zzb = loader.zza(context, name, false);
        // Select the remote module only when one is available
        result.zzc = result.zzb != 0 ? 1 : 0;
        return result;
    }
}
