/*
 * Offers four share targets in a one-row grid popup and hands the chosen one to ShareHelper with
 * the content callback given at construction. The constructor builds the window and dims the
 * activity to alpha 0.8 at once, not when show() runs; only dismissal resets alpha to 1. A tap
 * maps the label to a platform name, starts the share with a listener that reports the outcome as
 * a toast, and closes the popup without waiting for that outcome.
 */
package cn.obronex.imageviewer.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.ShareHelper;

import com.zhy.autolayout.utils.AutoUtils;

public class SharePopup {

    private static final String TAG = SharePopup.class.getSimpleName();
    /**
     * Labels by grid position; entry i pairs with iconIds[i] in the adapter, so both arrays must
     * keep the same order.
     */
    private static final String[] shareTargets = {"QQ", "微信好友", "朋友圈", "微博"};
    private Activity activity;
    /**
     * Passed unchanged to ShareHelper.share as the content for whichever target is tapped.
     */
    private ShareHelper.ShareContent callback;
    private PopupWindow popup;
    /**
     * The view show() anchors to; fixed at construction.
     */
    private View anchorView;

    public SharePopup(Activity activity, View anchorView, ShareHelper.ShareContent callback) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.callback = callback;
        initPopup(activity);
    }

    private void initPopup(final Context context) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_share);
        // Four columns for four targets, so all of them sit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        ShareAdapter shareAdapter = new ShareAdapter(context);
        recyclerView.setAdapter(shareAdapter);
        // Size is scaled by AutoUtils from 700 by 300; the window is focusable and also
        // outside-touchable.
        int width = AutoUtils.getPercentWidthSize(700);
        int height = AutoUtils.getPercentHeightSize(300);
        popup = new PopupWindow(contentView, width, height, true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        //背景半透明
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        // Applied at construction rather than in show(); the dismiss listener is the only place
        // alpha returns to 1.
        params.alpha = 0.8f;
        ((Activity) context).getWindow().setAttributes(params);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消半透明
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });

    }

    private void share(String target) {
        String targetPlatForm = mapShareName(target);
        // A label with no mapping just closes the popup without sharing.
        if (targetPlatForm == null) {
            dismiss();
        } else {
            // The listener turns error, success and cancel into a toast that includes the platform
            // name; an error's throwable, when present, is printed first.
            ShareHelper.share(activity, targetPlatForm, callback, "", new ShareHelper.EmptyShareListener() {
                @Override
                public void onError(String name, Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    ToastUtil.show("分享到" + name + "失败");
                }

                @Override
                public void onResult(String name) {
                    ToastUtil.show("分享到" + name + "成功");
                }

                @Override
                public void onCancel(String name) {
                    ToastUtil.show("取消分享到" + name);
                }
            });
            // Closes the popup without waiting for any of the listener callbacks.
            dismiss();
        }
    }

    /**
     * Maps a grid label to the name ShareHelper expects: three labels pass through unchanged, the
     * third label gets a longer name, and anything else yields null.
     */
    private String mapShareName(String target) {
        String name = null;
        switch (target) {
            case "QQ":
                name = "QQ";
                break;
            case "微信好友":
                name = "微信好友";
                break;
            case "朋友圈":
                name = "微信朋友圈";
                break;
            case "微博":
                name = "微博";
                break;
        }
        return name;
    }

    public void show() {
        // Anchored at the bottom of the anchor's window, raised by an AutoUtils-scaled offset of
        // 210.
        popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, AutoUtils.getPercentHeightSize(210));
    }

    public void dismiss() {
        popup.dismiss();
    }

    /**
     * Fixed four-item adapter; each position indexes both iconIds and shareTargets.
     */
    private class ShareAdapter extends RecyclerView.Adapter {
        private Context context;
        private int[] iconIds = {
                R.drawable.selector_share_icon_qq,
                R.drawable.selector_share_icon_wechat,
                R.drawable.selector_share_icon_circle,
                R.drawable.selector_share_icon_weibo
        };

        private ShareAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The count comes from iconIds, so shareTargets needs at least as many entries or
            // bindItem throws ArrayIndexOutOfBoundsException.
            return iconIds.length;
        }

        public ShareViewHolder createViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ShareViewHolder) holder, position);
        }

        public void bindItem(ShareViewHolder holder, int position) {

            holder.icon.setImageDrawable(context.getResources().getDrawable(iconIds[position]));
            final String target = shareTargets[position];
            holder.label.setText(target);
            // One listener shared by the row, its label and its icon, so a tap on any of them
            // shares the target captured at this bind.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(target);
                }
            };
            holder.itemView.setOnClickListener(listener);
            holder.label.setOnClickListener(listener);
            holder.icon.setOnClickListener(listener);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(parent, viewType);
        }


        class ShareViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView label;

            public ShareViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_item_share);
                label = (TextView) itemView.findViewById(R.id.tv_item_share);
            }

        }
    }
}
