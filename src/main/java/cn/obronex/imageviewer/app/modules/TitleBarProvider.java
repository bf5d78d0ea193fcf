/*
 * Supplies the title bar view that ContentContainer adds above its content.
 */
package cn.obronex.imageviewer.app.modules;

import android.view.View;

public interface TitleBarProvider {
    View getTitleBar();
}
