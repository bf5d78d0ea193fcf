/*
 * Adds two optional hooks to the system WebView. The first is called after every scroll change.
 * The second is told about each input connection the WebView creates for the keyboard, along with
 * a flag saying whether the previous call returned a non-null connection. Each listener is a
 * single slot: setting one replaces the one before it, and setting null turns that hook off.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

/**
 * System WebView that reports scrolling and the input connections it hands to the keyboard.
 */
public class CustomWebView extends WebView {
    private OnScrollChangeListener onScrollChangeListener;
    private OnCreateInputConnectionListener onCreateInputConnectionListener;
    /**
     * Records the result of the previous onCreateInputConnection call, true when it returned a
     * non-null connection. It starts false, so the first call always reports that no connection
     * was handed out before.
     */
    private boolean hasInputConnection;

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    public void setOnCreateInputConnectionListener(OnCreateInputConnectionListener listener) {
        onCreateInputConnectionListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the WebView finishes its own scroll handling before the
        // listener sees the new position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (onCreateInputConnectionListener != null) {
            // The listener receives the flag as it stood before this call. For example, the first
            // call reports false, and a second call after a non-null connection reports true.
            onCreateInputConnectionListener.onCreateInputConnection(outAttrs, inputConnection, hasInputConnection);
        }
        // The flag is set only after the listener is notified, so it describes this call's result
        // for the next call. A null connection resets it to false.
        hasInputConnection = inputConnection != null;
        return inputConnection;
    }

    public interface OnScrollChangeListener {
        void onScrollChange(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * hasAttachedInputConnection tells whether an earlier call already handed out a connection.
     */
    public interface OnCreateInputConnectionListener {
        void onCreateInputConnection(EditorInfo outAttrs, InputConnection inputConnection, boolean hasAttachedInputConnection);
    }
}
