/*
 * Shows a full-width bar pinned to the bottom of the screen with a selected-count label, a
 * select-all toggle and a delete button, and reports taps to a DeleteActionListener. Each tap
 * flips the tapped icon's selected state before the listener is told. The listener receives the
 * new select-all state, while delete taps carry only the view. updateSelection keeps the label,
 * the delete row's enabled state and the select-all icon in step with the caller's selection. show
 * resets all of these to "nothing selected" before the bar appears, so each showing starts with
 * delete disabled. The popup takes no focus and ignores outside touches, so key events and touches
 * elsewhere stay with the window underneath.
 */
package cn.obronex.imageviewer.app.pocket;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;

import com.zhy.autolayout.utils.AutoUtils;

public class DeletePopup {

    /**
     * Created once in initViews and reused for every show/dismiss cycle.
     */
    private PopupWindow popupWindow;
    private TextView selectedText;
    private ImageView selectAllIcon;
    private TextView deleteText;
    /**
     * May be null; both click handlers check it before calling.
     */
    private DeleteActionListener listener;
    private LinearLayout selectAllLayout;
    private LinearLayout deleteLayout;
    private ImageView deleteIcon;

    DeletePopup(Context context) {
        initViews(context);
    }

    /**
     * Must finish before show or dismiss is used, because popupWindow and every view field are
     * assigned here.
     */
    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.pop_pocket_delete, null);
        AutoUtils.autoSize(v);
        selectedText = (TextView) v.findViewById(R.id.tv_current_selected);
        selectAllIcon = (ImageView) v.findViewById(R.id.iv_select_all_icon);
        deleteIcon = (ImageView) v.findViewById(R.id.iv_delete_icon);
        deleteText = (TextView) v.findViewById(R.id.tv_delete);
        // The click targets are the LinearLayout parents of the icons, so a tap anywhere in each
        // row counts. The layout must wrap each icon directly in a LinearLayout, or these casts
        // throw ClassCastException.
        selectAllLayout = (LinearLayout) selectAllIcon.getParent();
        deleteLayout = (LinearLayout) deleteIcon.getParent();
        // Listeners are bound after all four views are found, because both handlers read the icon
        // fields.
        bindListeners();
        // The bar spans the full screen width at a fixed height of AutoUtils.getPercentHeightSize(176).
        popupWindow = new PopupWindow(v, DeviceUtils.getScreenWidth(), AutoUtils.getPercentHeightSize(176));
        popupWindow.setAnimationStyle(R.style.TranslatePopupSelfUDAnimation);
        popupWindow.setTouchable(true);
        // Outside touches do not dismiss the bar; dismiss must be called explicitly.
        popupWindow.setOutsideTouchable(false);
        // A non-focusable popup leaves key events, including back, with the window below.
        popupWindow.setFocusable(false);
    }

    private void bindListeners() {

        View.OnClickListener onSelectAllListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is toggled first, so the listener receives the state the user just
                // chose; for example, unchecked becomes checked and onSelectAll gets true.
                selectAllIcon.setSelected(!selectAllIcon.isSelected());
                if (listener != null) {
                    listener.onSelectAll(v, selectAllIcon.isSelected());
                }
            }
        };

        selectAllLayout.setOnClickListener(onSelectAllListener);

        View.OnClickListener onDeleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon's selected state flips on every tap, but the listener is not
                // given that state.
                deleteIcon.setSelected(!deleteIcon.isSelected());
                if (listener != null) {
                    listener.onDelete(v);
                }
            }
        };

        deleteLayout.setOnClickListener(onDeleteListener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Callers pass the current selection after every change. A count of 3 shows "已选：3".
     */
    public void updateSelection(int count, boolean selectedAll) {
        selectedText.setText(String.format("已选：%s", count));

        // Zero and negative counts both disable the delete row. A disabled row does not deliver
        // clicks, so onDelete cannot fire with nothing selected.
        if (count <= 0){
            deleteLayout.setEnabled(false);
            deleteIcon.setEnabled(false);
            deleteText.setEnabled(false);
        }else{
            deleteLayout.setEnabled(true);
            deleteIcon.setEnabled(true);
            deleteText.setEnabled(true);
        }
        // The caller's value overrides whatever the user last toggled, so the icon unchecks once a
        // single item is deselected.
        selectAllIcon.setSelected(selectedAll);
    }

    public void show(View v) {
        // Resets to count 0 and unchecked before showing, so the bar never carries over state from
        // an earlier edit session.
        updateSelection(0, false);
        setSelectAllChecked(false);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Set delete action listener;
     *
     * @param listener {@link DeleteActionListener}.
     */
    public void setListener(DeleteActionListener listener) {
        this.listener = listener;
    }

    /**
     * Toggle selection
     *
     * @param select If true, the select-all icon is shown as selected.
     */
    public void setSelectAllChecked(boolean select) {
        // Changes only the icon; unlike a tap, it does not notify the listener.
        if (select){
            selectAllIcon.setSelected(true);
        }else{
            selectAllIcon.setSelected(false);
        }
    }

    /**
     * onDelete fires on each tap of the enabled delete row. onSelectAll fires on each select-all
     * tap with the icon's new selected state.
     */
    public interface DeleteActionListener {
        void onDelete(View v);

        void onSelectAll(View v, boolean selected);
    }
}
