// Stands in for the image loader's builder: the slots TvApplication.newImageLoader fills.
package imageloader;

import android.content.Context;

public final class LoaderBuilder {
    public Context context;
    public Object defaults;
    public Object memoryCacheLazy;
    public Object diskCacheLazy;
    public Object httpClientLazy;
    public Object options;
}
