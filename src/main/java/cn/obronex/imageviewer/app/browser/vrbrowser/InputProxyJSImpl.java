/*
 * Implements InputCallback for a page's input box through JavaScript instead of an
 * InputConnection. setInputContent only stores the text, and finishInput posts a script to the
 * WebView that writes that text into the focused INPUT element. getTotalText returns the text
 * passed in at construction, which setInputContent does not change. cancelInput does nothing.
 */
package cn.obronex.imageviewer.app.browser.vrbrowser;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.obronex.imageviewer.app.browser.InputCallback;

public class InputProxyJSImpl implements InputCallback {
    private String mType = null;
    private String mText = null;
    private String mCurrentText = null;
    private WebView mWebView;

    public InputProxyJSImpl(String type, String currentText, WebView webView) {
        mType = type;
        mCurrentText = currentText;
        mWebView = webView;
    }

    @Override
    public void cancelInput() {
    }

    @Override
    public void finishInput() {
        if (mWebView != null) {
            // Posted so that evaluateJavascript runs on the WebView's UI thread; the script's
            // result value is ignored.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(setJavaScript(mText), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            });
        }
    }

    @Override
    public String getTotalText() {
        return mCurrentText;
    }

    @Override
    public void setInputContent(String text) {
        mText = text;
    }

    private String setJavaScript(String text) {
        // escape the text so it stays inside the single-quoted JS string literal
        String escaped = text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Only an element whose tagName is INPUT receives the value, and any other focused element
        // is only logged through window.js_interaction. The escaped text fills the %s, so for
        // example it's is written as 'it\'s'.
        return String.format(
                "javascript:" +
                        "window.js_interaction.log(\"set Input If Input Focused\");" +
                        "var activeElement = document.activeElement;" +
                        "window.js_interaction.log(\"activeElement: \"+activeElement.tagName);" +
                        "if(activeElement.tagName == \"INPUT\"){" +
                        "    activeElement.value = '%s';" +
                        "} else {" +
                        "    window.js_interaction.log(\"not input focused\");" +
                        "}"
                , escaped
        );
    }
}
