/*
 * Supplies the icon bar view that ContentContainer may add below the content.
 */
package cn.obronex.imageviewer.app.modules;

import android.view.View;

public interface IconBarProvider {
    View getIconBar();
}
