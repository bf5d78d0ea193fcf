/*
 * Declares what a VR web view offers: page navigation with load, back, forward, reload, stop and
 * the can-go checks, registration of browser, selection and input listeners, access to its
 * GestureListener, and the onResume, onPause and destroy lifecycle calls.
 */
package cn.obronex.imageviewer.app.browser.vrbrowser;

import cn.obronex.imageviewer.app.browser.BrowserListener;
import cn.obronex.imageviewer.app.browser.GestureListener;
import cn.obronex.imageviewer.app.browser.InputController;
import cn.obronex.imageviewer.app.browser.SelectionListener;

public interface VRWebView {
    void loadUrl(String url);
    
    void goBack();
    
    void stopLoading();
    
    void goForward();
    
    void reload();
    
    boolean canGoForward();
    
    boolean canGoBack();
    
    void setWebViewEventListener(BrowserListener loosenWebViewEventListener);
    
    GestureListener getWebViewController();
    
    void setOnElementStaredListener(SelectionListener listener);
    
    void setWebEventListener(InputController listener);
    
    void onResume();
    
    void onPause();
    
    void destroy();
    
}
