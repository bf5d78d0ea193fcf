/*
 * Builds the Mine tab from a layout with three tappable rows and sends each tap to its matching
 * screen. On every resume it refreshes the selected viewer's name and whether the browser row is
 * visible. The browser row appears only when the normal_browser_entrance preference is true.
 */
package cn.obronex.imageviewer.app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.browser.normalbrowser.WebActivity;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.config.PrefsUtil;

/**
 * The Mine tab: the chosen VR viewer, the settings and, when the debug switch turned it on, the
 * web browser.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView glassName;
    private View browserEntry;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        glassName = (TextView) view.findViewById(R.id.tv_glass_name);
        browserEntry = view.findViewById(R.id.ll_browser);
        view.findViewById(R.id.ll_glasses).setOnClickListener(this);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);
        browserEntry.setOnClickListener(this);
        return view;
    }

    /**
     * Both rows may have changed in a screen opened from here, so they are read on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The name is read from MinePrefs, so a viewer chosen in VRGlassesActivity appears here on
        // return.
        glassName.setText(MinePrefs.getInstance(getContext()).getSelectedGlassName());
        // A missing preference reads as false, so the browser row stays hidden until the switch is
        // set.
        browserEntry.setVisibility(PrefsUtil.get(getContext(), "normal_browser_entrance", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed do nothing. Only the three rows register this listener.
        switch (v.getId()) {
            case R.id.ll_glasses:
                startActivity(new Intent(getContext(), VRGlassesActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.ll_browser:
                // WebActivity is started here without EXTRA_URL.
                startActivity(new Intent(getContext(), WebActivity.class));
                break;
        }
    }
}
