/*
 * Base for fragments layered above the pocket tabs. At creation it casts f_() to PocketFragment
 * and keeps it for subclasses. It declares the delete, edit-mode, selection-count, cancel and
 * back-handling operations that PocketFragment invokes on the layer.
 */
package cn.obronex.imageviewer.app.pocket;

import android.os.Bundle;

import cn.obronex.imageviewer.base.BaseFragment;

public abstract class PocketEditablePage extends BaseFragment {
    protected PocketFragment pocketFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if f_() is not a PocketFragment.
        pocketFragment = (PocketFragment) f_();
    }

    public abstract void deleteSelected();

    public abstract void setEditMode(boolean mode);

    public abstract int getSelectedCount();

    public abstract void cancelEdit();

    /**
     * 消费返回按钮，告知PocketFragment：我对返回按钮的处理完了，不要走PocketFragment的流程了
     */
    public abstract boolean consumeBack();
}
