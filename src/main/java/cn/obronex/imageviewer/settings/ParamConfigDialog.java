/*
 * Shows a full-screen dialog with one text box that is filled from the strategies file, written
 * back to the file on save and closed on either save or cancel. The static copy step replaces the
 * file with the bundled asset when the build changes. The text is saved exactly as typed; nothing
 * checks that it is valid JSON.
 */
package cn.obronex.imageviewer.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.storage.FileStorage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Edits the picture scale strategies (image_params.json in the app's files, which the VR scene
 * reads). The file starts as a copy of the asset of the same name, taken again on every new build.
 */
public class ParamConfigDialog extends Dialog {
    private static final String FILE = "image_params.json";

    public ParamConfigDialog(final Context context) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_param_config);
        final EditText params = (EditText) findViewById(R.id.et_params);
        // If the read fails, setText is skipped and the box keeps its layout text, which a save
        // would then write over the file.
        try {
            params.setText(FileStorage.readText(context, FILE));
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean returned by save is not checked here, so the dialog closes even if
                // the write fails.
                FileStorage.save(context, params.getText().toString(), FILE);
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void copyAssetsIfBuildChanged(Context context) {
        int build = DeviceUtils.getVersionCode(context);
        // The -1 default forces a copy on the first run. For example, a stored build of 41 against
        // a current build of 42 copies the asset, while a stored 42 returns here.
        if (PrefsUtil.getInt(context, "param_config_build", -1) == build) {
            return;
        }
        // try-with-resources closes the asset stream on both the success path and the failure
        // path.
        try (InputStream in = context.getAssets().open(FILE)) {
            // The build is recorded only after a successful save, so a failed write or an
            // exception is tried again on the next call. A copy also overwrites any edits saved
            // through the dialog.
            if (FileStorage.save(context, new String(in.readAllBytes(), StandardCharsets.UTF_8), FILE)) {
                PrefsUtil.putInt(context, "param_config_build", build);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
