/*
 * Hosts the local-video picker: it creates the grid fragment and its presenter, and wires two
 * buttons. Cancel closes the screen; add saves the chosen videos and returns RESULT_OK.
 */
package cn.obronex.imageviewer.app.pocket.video.addLocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseActivity;

public class AddLocalVideoActivity extends BaseActivity {
    private TextView titleView;
    private ImageView cancelView;
    private TextView addView;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_local_video);
        // inject fragment
        LocalVideoFragment addLocalVideoFragment = LocalVideoFragment.newInstance();
        // The presenter's constructor hands itself to the fragment through onResult, so it must be
        // built before the fragment's view is created, because onViewCreated calls
        // presenter.openSection.
        LocalVideoPresenter addLocalVideoPresenter = new LocalVideoPresenter(this, addLocalVideoFragment);
        getSupportFragmentManager().beginTransaction().add(R.id.container, addLocalVideoFragment, addLocalVideoFragment.getClass().getSimpleName()).commit();

        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (ImageView) findViewById(R.id.iv_cancel);
        addView = (TextView) findViewById(R.id.tv_add);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save is started on a background thread and not waited on, so the result
                // below is sent and the screen finishes while the write may still be running.
                addLocalVideoPresenter.saveSelectedVideos();
                Intent data = new Intent("cn.obronex.imageviewer.app.pocket.video.addLocal.AddLocalVideoActivity.RESULT_ACTION_TO_LOCAL_VIDEO");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

}
