/*
 * Picasso request handler that loads bitmaps from Android resources, chosen either by resource id
 * or by an android.resource URI. load resolves the Resources and the id through ResourceUtils,
 * decodes the bitmap and reports it as loaded from disk.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class ResourceRequestHandler extends RequestHandler {
    public final Context context;

    public ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // A non-zero resource id is enough; otherwise the URI scheme must be android.resource.
        return data.resourceId != 0 || "android.resource".equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        Resources res = ResourceUtils.getResources(context, data);
        return new RequestHandler.Result(decodeResource(res, ResourceUtils.getResourceId(res, data), data), Picasso.LoadedFrom.DISK);
    }

    public static Bitmap decodeResource(Resources resources, int id, Request data) {
        BitmapFactory.Options options = RequestHandler.createBitmapOptions(data);
        // When Picasso's options ask for sampling, a first decode reads only the bounds.
        // calculateInSampleSize then picks a sample size for the target width and height and turns
        // off bounds-only mode, so the second decode yields the downsampled bitmap.
        if (RequestHandler.requiresInSampleSize(options)) {
            BitmapFactory.decodeResource(resources, id, options);
            RequestHandler.calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(resources, id, options);
    }
}
