// Stands in for a shrunk font-loading callback: receives the loaded typeface.
package widget;

import android.graphics.Typeface;

public interface TypefaceConsumer {
    void applyTypeface(Typeface typeface);
}
