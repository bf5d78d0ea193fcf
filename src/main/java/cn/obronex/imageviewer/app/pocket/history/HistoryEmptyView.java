/*
 * Fills a container with the empty-history layout and an underlined toggle for the no-history
 * preference kept in MinePrefs. attachTo inflates and binds the views once, then updateState draws
 * the stored preference. Each click writes the flipped value, shows a toast and redraws with it,
 * so the button keeps alternating.
 */
package cn.obronex.imageviewer.app.pocket.history;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.app.view.ToastUtil;

public class HistoryEmptyView {
    private TextView placeHolder;
    private TextView historyToggle;
    private TextView actionButton; // 关闭 or 开启
    private TextView descriptionText;

    /**
     * The layout is inflated straight into container and the views are then looked up inside it,
     * so a second call would add a second copy; HistoryFragment only calls this while the
     * container is empty.
     */
    public void attachTo(Context context, ViewGroup container){
        LayoutInflater.from(context).inflate(R.layout.layout_history_empty, container);
        historyToggle = (TextView) container.findViewById(R.id.tv_history_on);
        actionButton = (TextView) container.findViewById(R.id.tv_action);
        descriptionText = (TextView) container.findViewById(R.id.tv_action_description);
        placeHolder = (TextView) container.findViewById(R.id.place_holder);
        boolean noHistoryState = MinePrefs.getInstance(context).isNoHistory();
        updateState(noHistoryState);
    }

    /**
     * The click listener is rebuilt on every call and captures this call's state, so each click
     * applies the opposite of what is currently shown.
     */
    private void updateState(boolean noHistoryState) {
        SpannableString actionText;
        if(noHistoryState){
            // INVISIBLE keeps the placeholder's space in the layout, while GONE in the other
            // branch gives that space up.
            placeHolder.setVisibility(View.INVISIBLE);
            historyToggle.setVisibility(View.GONE);
            descriptionText.setText("无痕模式，随时翻看浏览记录");
            actionText = new SpannableString("关闭");
            actionText.setSpan(new UnderlineSpan(), 0, "关闭".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            placeHolder.setVisibility(View.GONE);
            historyToggle.setVisibility(View.VISIBLE);
            descriptionText.setText("无痕模式");
            actionText = new SpannableString("开启");
            actionText.setSpan(new UnderlineSpan(), 0, "开启".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        actionButton.setText(actionText);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinePrefs.getInstance(v.getContext()).setNoHistory(!noHistoryState);
                ToastUtil.show(!noHistoryState? "无痕模式已开启": "无痕模式已关闭");
                updateState(!noHistoryState);
            }
        });
    }
}
