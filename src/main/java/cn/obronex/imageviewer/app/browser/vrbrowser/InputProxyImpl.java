/*
 * Connects an InputCallback to an Android InputConnection and the WebView behind it. The
 * constructor takes a snapshot of the field's full text. setInputContent replaces the whole text
 * through the connection, and cancelInput commits the snapshot back. cancelInput and finishInput
 * both end editing by sending a synthetic tap outside the view, so the focused input box loses
 * focus. getTotalText rebuilds the text on every call from the parts before, inside and after the
 * selection. Either reference may be null, and each method skips the work that needs the missing
 * one.
 */
package cn.obronex.imageviewer.app.browser.vrbrowser;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import cn.obronex.imageviewer.app.browser.InputCallback;

public class InputProxyImpl implements InputCallback {
    /**
     * Text the field held when this proxy was built, which cancelInput commits back; it stays null
     * when no connection was given.
     */
    private String mTextOrigin;
    private final InputConnection mInputConnection;
    private final WebView mWebView;

    public InputProxyImpl(InputConnection ic, WebView webView) {
        mInputConnection = ic;
        mWebView = webView;
        if (mInputConnection != null) {
            // Taken before any edit, so a later cancel can restore exactly what the field showed
            // at the start.
            mTextOrigin = getInputConnectionTotalText(mInputConnection);
        }
    }

    @Override
    public void cancelInput() {
        if (mInputConnection != null) {
            // Deleting Integer.MAX_VALUE characters on both sides of the cursor clears the whole
            // field before the saved text is committed; newCursorPosition 1 leaves the cursor
            // after the inserted text.
            mInputConnection.deleteSurroundingText(Integer.MAX_VALUE, Integer.MAX_VALUE);
            mInputConnection.commitText(mTextOrigin, 1);
        }
        if (mWebView != null) {
            // The connection is restored first and the tap comes after it, so the restored text is
            // in place when the box loses focus.
            clearInputBoxFocus(mWebView);
        }

    }

    @Override
    public void finishInput() {
        if (mWebView != null) {
            clearInputBoxFocus(mWebView);
        }
    }

    @Override
    public String getTotalText() {
        return getInputConnectionTotalText(mInputConnection);
    }

    @Override
    public void setInputContent(String text) {
        if (mInputConnection != null) {
            // Replaces rather than inserts: the whole field is cleared the same way as in
            // cancelInput, then the new text is committed with the cursor after it.
            mInputConnection.deleteSurroundingText(Integer.MAX_VALUE, Integer.MAX_VALUE);
            mInputConnection.commitText(text, 1);
        }
    }

    /**
     * 模拟点击一次，当点击一定位置导致输入框失去焦点，使用自身内容设置输入框得以实现
     */
    private void callSimulateClick(View targetView, float x, float y) {
        // Down and up events share the same coordinates; the up event is stamped 1000 ms after the
        // down, and metaState 0 means no modifier keys.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(
                downTime,
                downTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                0);
        long upTmie = downTime + 1000;
        MotionEvent upEvent = MotionEvent.obtain(
                upTmie,
                upTmie,
                MotionEvent.ACTION_UP,
                x,
                y,
                0
        );
        // Calling onTouchEvent directly skips dispatchTouchEvent and any OnTouchListener; both
        // events are then recycled because MotionEvent.obtain takes them from a shared pool.
        targetView.onTouchEvent(downEvent);
        targetView.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    private void clearInputBoxFocus(View webView) {
        // (-1, -1) lies outside the view's bounds, where no input box can be, so the tap lands
        // away from the focused box.
        callSimulateClick(webView, -1, -1);
    }

    private String getInputConnectionSelectedText(InputConnection ic) {
        String text = null;
        if (ic != null) {
            // Flags 0 ask for plain text without styling; the connection returns null when nothing
            // is selected.
            CharSequence content = ic.getSelectedText(0);
            if (content != null) {
                text = content.toString();
            }
        }
        return text;
    }

    private String getInputConnectionTextAfterCursor(InputConnection ic) {
        String text = null;
        if (ic != null) {
            // Integer.MAX_VALUE asks for everything after the cursor; the editor may return less,
            // or null, and null leaves the result null.
            CharSequence content = ic.getTextAfterCursor(Integer.MAX_VALUE, 0);
            if (content != null) {
                text = content.toString();
            }
        }
        return text;
    }

    private String getInputConnectionTextBeforeCursor(InputConnection ic) {
        String text = null;
        if (ic != null) {
            CharSequence content = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
            if (content != null) {
                text = content.toString();
            }
        }
        return text;
    }

    /**
     * Concatenates before, selection and after in that order, skipping any null part; for "abcdef"
     * with "cd" selected this gives "ab" + "cd" + "ef" = "abcdef". The result is an empty string
     * when all three parts are null, and null only when ic is null.
     */
    private String getInputConnectionTotalText(InputConnection ic) {
        if (ic == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String before = getInputConnectionTextBeforeCursor(ic);
        if (before != null) {
            sb.append(before);
        }
        String center = getInputConnectionSelectedText(ic);
        if (center != null) {
            sb.append(center);
        }
        String after = getInputConnectionTextAfterCursor(ic);
        if (after != null) {
            sb.append(after);
        }
        return sb.toString();
    }

}
