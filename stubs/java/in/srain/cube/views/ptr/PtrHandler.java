// Stand-in for Ultra Pull-To-Refresh's PtrHandler: asked whether a pull may start and told when a pull is released.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
