package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteModuleSelector implements DynamiteModule.VersionPolicy {
    @Override
    public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String name,
            DynamiteModule.VersionPolicy.IVersions loader) throws DynamiteModule.LoadingException {
        // A loader result of 0 leaves c at 0; any other value, including a negative one, sets it
        // to 1.
        DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();
        result.b = loader.a(context, name, false);
        // Select the remote module only when one is available
        result.c = result.b != 0 ? 1 : 0;
        return result;
    }
}
