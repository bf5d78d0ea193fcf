/*
 * Base for the four tab pages of PocketFragment. At creation it casts f_() to PocketFragment and
 * keeps it, and it declares the delete, edit-mode and select-all operations the host calls.
 */
package cn.obronex.imageviewer.app.pocket;

import android.os.Bundle;

import cn.obronex.imageviewer.base.BaseFragment;

public abstract class PocketPage extends BaseFragment {
    protected PocketFragment pocketFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if f_() is not a PocketFragment.
        pocketFragment = (PocketFragment) f_();
    }

    public abstract void deleteSelected();

    public abstract void setEditMode(boolean mode);

    public abstract void setSelectAll(boolean selectAll);
}
