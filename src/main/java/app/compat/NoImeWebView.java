/*
 * A WebView that never hands out an input connection and reports that it is not a text editor, so
 * no input method can attach to it.
 */
package app.compat;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public final class NoImeWebView extends WebView {
    public NoImeWebView(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return null;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return false;
    }
}
