/*
 * Hosts the section page as a single fragment and wires it to a presenter built from the section
 * name read from the launching intent.
 */
package cn.obronex.imageviewer.app.section;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

public class SectionActivity extends BaseSingleFragmentActivity {

    private String sectionName;

    private SectionContract.SectionPresenter presenter;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Fragment createContentFragment() {
        SectionFragment fragment = SectionFragment.newInstance();
        // The presenter is constructed with the fragment it drives. getPresenter returns null
        // until this method has run.
        presenter = new SectionPresenter(fragment, sectionName);

        return fragment;
    }

    public SectionContract.SectionPresenter getPresenter() {
        return presenter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 必须在 super.onCreate 之前读取，创建内容 Fragment 时会用到
        sectionName = getIntent().getStringExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION");
        super.onCreate(savedInstanceState);
    }
}
