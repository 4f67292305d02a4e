// Stands in for the image loader's builder under its shrunk name: the slots TvApplication.newImageLoader fills.
package metadata;

import android.content.Context;

public final class MetadataBuilder {
    public Context context;
    public Object defaults;
    public Object memoryCacheLazy;
    public Object diskCacheLazy;
    public Object httpClientLazy;
    public Object options;
}
