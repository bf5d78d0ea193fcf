/*
 * Shows the update prompt as a dialog-style activity built from the UpdateInfo passed as a
 * parcelable extra. It finishes at once when the extra is missing. Otherwise confirm hands the
 * info to UpdateManagerImpl.startUpdate and closes. Cancel, or a tap on the root content area,
 * closes without updating, and taps on the description text do nothing.
 */
package cn.obronex.imageviewer.app.update;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseActivity;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_UPDATE_INFO = "cn.obronex.imageviewer.app.update.UpdateActivity.EXTRA_UPDATE_INFO";
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView contentView;

    private UpdateManager updater;
    private UpdateInfo updateInfo;

    /**
     * The default branch catches the android.R.id.content root registered in onCreate, so tapping
     * outside the dialog widgets dismisses it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_dialog_update:
                finish();
                break;
            case R.id.confirm_dialog_update:
                //开始更新
                updater.startUpdate(this, updateInfo);
                // finish runs right after startUpdate returns; the update itself carries on in the
                // thread that startUpdate starts.
                finish();
                break;
            case R.id.content_dialog_update://点击内容不应该有反应
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        updateInfo = getIntent().getParcelableExtra(EXTRA_UPDATE_INFO);
        if (updateInfo == null) {
            this.finish();
            return;
        }
        updater = new UpdateManagerImpl();
        cancelButton = (TextView) findViewById(R.id.cancel_dialog_update);
        confirmButton = (TextView) findViewById(R.id.confirm_dialog_update);
        contentView = (TextView) findViewById(R.id.content_dialog_update);
        contentView.setText(updateInfo.getDescription());
        contentView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        //点击空白处隐藏
        findViewById(android.R.id.content).setOnClickListener(this);
    }

}
