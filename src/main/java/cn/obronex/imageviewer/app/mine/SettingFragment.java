/*
 * Settings page with four on/off rows, the image cache size with a clear action, and a hidden
 * three-way quality picker. On resume it asks the presenter to load stored values, which come back
 * through saveSettings and selectItem. Each tap flips a row's selected state and passes the new
 * value to the presenter to store. Clearing the cache swaps the size text for a running animation
 * until the presenter calls reset, and pausing makes the presenter drop unfinished loads.
 */
package cn.obronex.imageviewer.app.mine;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.base.BaseFragment;

public class SettingFragment extends BaseFragment implements SettingsContract.SettingsView
{
    private ImageView noHistoryCheck;
    private ImageView mobileDownloadCheck;
    private ImageView autoUpdateCheck;
    private ImageView notificationCheck;
    /**
     * Set by SettingPresenter's constructor through setPresenter; onResume uses it, so the
     * presenter must exist before the page resumes.
     */
    private SettingsContract.SettingsPresenter presenter;
    private TextView cacheSizeView;
    private ImageView clearButton;
    private TextView clearLoadingView;
    private TextView qualityLowView;
    private TextView qualityAutoView;
    private TextView qualityHighView;
    private LinearLayout qualityBlock;
    private ImageView backButton;

    public SettingFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance()
    {
        Bundle args = new Bundle();

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 监听事件
     */
    private void setupListeners()
    {
        // 左侧返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 关闭当前页面
                getActivity().finish();
            }
        });

        // 无痕浏览按钮点击事件
        noHistoryCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each toggle flips its view's selected state first and then stores that new
                // state, so screen and storage agree; this row ends in MinePrefs.setNoHistory.
                noHistoryCheck.setSelected(!noHistoryCheck.isSelected());
                presenter.setDarkMode(noHistoryCheck.isSelected());
            }
        });

        // 移动网络下载图片按钮点击事件
        mobileDownloadCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stored under the mobile_network_download key by the presenter's setVrEnabled.
                mobileDownloadCheck.setSelected(!mobileDownloadCheck.isSelected());
                presenter.setVrEnabled(mobileDownloadCheck.isSelected());
            }
        });

        // 自动检查更新按钮点击事件
        autoUpdateCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ends in MinePrefs.setAutoCheckUpdate.
                autoUpdateCheck.setSelected(!autoUpdateCheck.isSelected());
                presenter.setNotifyEnabled(autoUpdateCheck.isSelected());
            }
        });

        // 推送消息通知按钮点击事件
        notificationCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Ends in MinePrefs.setNotification.
                notificationCheck.setSelected(!notificationCheck.isSelected());
                presenter.setAutoPlay(notificationCheck.isSelected());
            }
        });

        // 清除图片缓存按钮点击事件
        ((ViewGroup)cacheSizeView.getParent().getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener sits on the size text's grandparent, so the whole row is the tap
                // target; this relies on the layout nesting the text two ViewGroups deep.
                presenter.clearCache();
            }
        });

        // 图片质量（低）按钮点击事件
        qualityLowView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exactly one quality view stays selected; the values -1, 0 and 1 are what the
                // presenter stores as graphics quality and what selectItem maps back to a view.
                qualityLowView.setSelected(true);
                qualityAutoView.setSelected(false);
                qualityHighView.setSelected(false);

                presenter.showImageCount(-1);
            }
        });

        // 图片质量（自动）按钮点击事件
        qualityAutoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                qualityLowView.setSelected(false);
                qualityAutoView.setSelected(true);
                qualityHighView.setSelected(false);
                presenter.showImageCount(0);
            }
        });

        // 图片质量（高）按钮点击事件
        qualityHighView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                qualityLowView.setSelected(false);
                qualityAutoView.setSelected(false);
                qualityHighView.setSelected(true);
                presenter.showImageCount(1);
            }
        });
    }

    /**
     * 绑定控件
     *
     * @param view 当前控件
     */
    private void bindViews(View view)
    {
        // 左侧返回按钮
        backButton = (ImageView) view.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);

        // 标题
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("设置");
        title.setVisibility(View.VISIBLE);

        // 无痕浏览按钮
        noHistoryCheck = (ImageView) view.findViewById(R.id.cb_no_history);

        // 移动网络下载图片
        mobileDownloadCheck = (ImageView) view.findViewById(R.id.cb_mobile_network_download);

        // 自动检查更新
        autoUpdateCheck = (ImageView) view.findViewById(R.id.cb_auto_check_update);

        // 推送消息通知
        notificationCheck = (ImageView) view.findViewById(R.id.cb_notification);

        // 图片缓存大小
        cacheSizeView = (TextView) view.findViewById(R.id.tv_cache_size);

        // 清除图片缓存
        clearButton = view.findViewById(R.id.iv_cache_clear);
        clearLoadingView = view.findViewById(R.id.tv_clear_loading);

        // 图片质量
        qualityBlock = view.findViewById(R.id.block_m_1);
        // The quality block is hidden but still wired, so selectItem can drive it and the stored
        // quality keeps being written.
        qualityBlock.setVisibility(View.GONE);
        qualityLowView = qualityBlock.findViewById(R.id.quality_low);
        qualityAutoView = qualityBlock.findViewById(R.id.quality_auto);
        // Auto is preselected until the stored value arrives through selectItem.
        qualityAutoView.setSelected(true);
        qualityHighView = qualityBlock.findViewById(R.id.quality_high);

        // The listeners use every field assigned above, so this call must come last.
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // 绑定控件
        bindViews(view);

        return view;
    }

    @Override
    public void clearCache()
    {
        // Swaps the size text for the loading text and the clear button's animation; reset
        // reverses this.
        cacheSizeView.setVisibility(View.GONE);
        clearLoadingView.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        // The button background must be an Animatable drawable, or the cast below throws
        // ClassCastException.
        Drawable background = clearButton.getBackground();
        ((Animatable)background).start();
    }

    @Override
    public void selectItem(int option)
    {
        if (option == 0)
        {
            // callOnClick reuses the tap handlers, so restoring a value also updates the selection
            // and writes the same value back; e.g. an unset quality of -1 selects low and stores
            // -1 again.
            qualityAutoView.callOnClick();
        }
        else if (option < 0)
        {
            qualityLowView.callOnClick();
        }
        else if (option > 0)
        {
            qualityHighView.callOnClick();
        }
    }

    @Override
    public void setPresenter(SettingsContract.SettingsPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void saveSettings(boolean noHistory, boolean mobileDownload, boolean autoUpdate, boolean notification, String cacheSize)
    {
        // Applies loaded values without calling the presenter, so restoring state writes no
        // preferences.
        noHistoryCheck.setSelected(noHistory);
        mobileDownloadCheck.setSelected(mobileDownload);
        autoUpdateCheck.setSelected(autoUpdate);
        notificationCheck.setSelected(notification);
        cacheSizeView.setText(cacheSize);
    }

    @Override
    public void reset()
    {
        // The old text is read before it is overwritten with "0 B", so the toast reports the
        // amount that was cleared.
        CharSequence cache = cacheSizeView.getText();
        cacheSizeView.setText("0 B");
        cacheSizeView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the row's layout from shifting.
        clearLoadingView.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.INVISIBLE);
        Drawable background = clearButton.getBackground();
        ((Animatable)background).stop();

        ToastUtil.show("已清除" + cache + "缓存");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads stored values on every resume, so changes made elsewhere show when the page
        // returns.
        presenter.openSection();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Drops unfinished loads so that their callbacks do not reach the view while it is paused.
        presenter.getSection();
    }
}
