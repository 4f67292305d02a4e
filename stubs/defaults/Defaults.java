// Stands in for the image loader's default request options.
package defaults;

import kotlinx.coroutines.Dispatchers;

import request.CacheMode;
import request.RequestDefaults;

import size.SizePrecision;

import android.graphics.Bitmap;

public final class Defaults {
    public static final RequestDefaults requestOptions = new RequestDefaults(Dispatchers.getMain().getImmediate(),
            Dispatchers.getIO(), Dispatchers.getIO(), Dispatchers.getIO(), null, SizePrecision.AUTOMATIC,
            Bitmap.Config.ARGB_8888, true, false, null, null, null, CacheMode.ENABLED, CacheMode.ENABLED,
            CacheMode.ENABLED);

    private Defaults() {}
}
