/*
 * Shows a full-screen debug dialog that loads stored preferences and static runtime settings into
 * its widgets, then writes them back. Most checkboxes and text fields save through PrefsUtil as
 * soon as they change. The confirm button instead runs saveSettings, which parses the remaining
 * fields into static settings on GameConfig, AlphaController, SceneConfig and related classes. The
 * constructor builds everything once through createDialog, which calls initViews to bind fields
 * before the on-show listener can use them; each show then reloads values through
 * fillDialogValues. Static helpers turn a content Uri into a file path, for the patch buttons that
 * pick, load and clear a Tinker patch.
 */
package cn.obronex.imageviewer.app.home;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.WeiboUserPhotosDialog;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.links.CachedLinkSource;
import cn.obronex.imageviewer.links.LinkSource;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.links.RemoteLinkSource;
import cn.obronex.imageviewer.settings.ParamConfigDialog;
import cn.obronex.imageviewer.vr.VRSwitchActivity;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.PictureSettings;
import cn.obronex.vr.viewreset.CountdownState;
import cn.obronex.vr.pick.Settings2;
import cn.obronex.vr.runscene.SceneConfig;

import cnvr.obronex.imageviewer.lihai.activity.DaydreamActivity;
import cnvr.obronex.imageviewer.lihai.activity.StandardCardboardActivity;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import test.vr.DistortionTestActivity;
import test.vr.FPSCtrlActivity;
import test.vr.HeadTrackingActivity;
import test.vr.SensorProActivity;
import vr.obronex.runscene.gl.RenderDefaults;

/**
 * Owns one Dialog rather than extending Dialog; callers create it with an activity context, call
 * show, and pass a picked file path to showPatchPath.
 */
public class DebugSettingsDialog {
    /**
     * Index 0 holds the scale mode for primaryPageState and index 1 the mode for
     * secondaryPageState. Both are loaded from the current modes in fillDialogValues, changed only
     * by the radio click listeners, and applied in saveSettings.
     */
    private int[] scaleTypes = new int[2];
    /**
     * Last accepted brightness percent, kept as text. The Done handler puts it back into the edit
     * field when the input is empty or does not parse; updateBrightnessUi and a valid Done entry
     * both reset it.
     */
    private String brightnessValue;
    /**
     * Must be an AppCompatActivity, because openFilePicker casts it to start the picker for a
     * result.
     */
    private Context context;
    /**
     * Built once in the constructor and reused for every show, so listeners and bound views
     * outlive a single display.
     */
    private Dialog dialog;
    /**
     * One-element holder written by the _3dtemp checkbox listener and read by saveSettings into
     * GameConfig.hudVisible; it changes only when the checkbox state actually changes.
     */
    private boolean[] tempFlag = new boolean[1];
    /**
     * Written by the cangazerest checkbox; saveSettings stores its inverse, so a checked box means
     * GameConfig.autoRotate becomes false.
     */
    private boolean[] gazeRestFlag = new boolean[1];
    /**
     * Reflects GameConfig.paused and decides whether saveSettings reads the distortion and
     * camera_fov fields at all.
     */
    private CheckBox distortionCheckBox;
    /**
     * Reflects GameConfig.soundEnabled and decides whether the three camera offset fields are
     * parsed on save.
     */
    private CheckBox cameraCheckBox;
    /**
     * Persisted as "set_brightness"; its state decides which of the brightness widgets below are
     * enabled.
     */
    private CheckBox systemBrightnessCheckBox;
    /**
     * The three labels are enabled and disabled together with the radio that owns them: label 1
     * with the fixed radio, labels 2 and 3 with the edit field.
     */
    private TextView brightnessLabel1;
    private TextView brightnessLabel2;
    private TextView brightnessLabel3;
    /**
     * Accepts a percent that the Done handler clamps to 0..100 before persisting it as
     * "custom_brightness_percent".
     */
    private EditText brightnessEdit;
    /**
     * Shown only while system brightness is off; its value is written to AlphaController.maxTilt
     * in saveSettings, not to preferences.
     */
    private EditText maxTiltEdit;
    private EditText minTiltEdit;
    /**
     * Container for the two tilt fields; visible only when the system brightness checkbox is
     * unchecked.
     */
    private View brightnessSecondLayout;
    /**
     * Selecting it stores brightness type 1; the custom radio stores type 2, and any type other
     * than 1 is treated as custom.
     */
    private RadioButton fixedBrightnessRadio;
    private RadioButton customBrightnessRadio;

    /**
     * Building the dialog here inflates the layout, queries Tinker for patch state and wires every
     * listener, so construction has side effects before show is ever called.
     */
    DebugSettingsDialog(Context context) {
        this.context = context;
        dialog = createDialog();
    }

    /**
     * Turns a Uri into an absolute path. Document Uris from API 19 on are handled per provider
     * authority; plain content Uris query the _data column, and file Uris return their path.
     * Anything unrecognised returns null.
     */
    public static String getFilePath(final Context context, final Uri uri)
    {
        String filepath = null;

        // The API check comes first so DocumentsContract.isDocumentUri, which exists only from API
        // 19, is never reached on older releases thanks to short-circuit evaluation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri))
        {
            if (isExternalStorageDocument(uri))//外部存储类型
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                // External storage document ids have the form volume:relative path. For example,
                // "primary:Pictures/a.png" becomes the external storage directory plus
                // "/Pictures/a.png". Volumes other than primary leave the result null.
                final String[] divide = docId.split(":");
                final String type = divide[0];
                if ("primary".equalsIgnoreCase(type))
                {
                    filepath = Environment.getExternalStorageDirectory() + "/" + divide[1];
                }
            }
            else if (isDownloadsDocument(uri))//下载类型
            {
                final String id = DocumentsContract.getDocumentId(uri);
                // Ids with the "raw:" prefix already carry an absolute path after those four
                // characters, so the prefix is simply cut off.
                if (id.startsWith("raw:"))
                {
                    filepath = id.substring(4);
                }
                else
                {
                    try
                    {
                        // Numeric ids are appended to the public downloads Uri and resolved
                        // through _data. A non-numeric id makes Long.valueOf throw
                        // NumberFormatException, which the catch below turns into a null result.
                        final Uri contenturi = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                        filepath = getDataColumn(context, contenturi, null, null);
                    }
                    catch (NumberFormatException e)
                    {
                        filepath = null;
                    }
                }
            }
            else if (isMediaDocument(uri))//媒体类型
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids pair a type with a row id. For example, "image:42" queries
                // the Images collection with _id bound to "42".
                final String[] Divide = docId.split(":");
                final String type = Divide[0];

                // Only the types image, video and audio select a collection Uri.
                Uri contentUri = null;
                if ("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//内容提供者的查询
                }
                else if ("video".equals(type))
                {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("audio".equals(type))
                {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                //通过内容提供者获得路径
                String selection = "_id=?";
                String[] selectionArgs = new String[]{Divide[1]};
                filepath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme()))//一般的类型
        {
            filepath = getDataColumn(context, uri, null, null);
        }
        else if ("file".equalsIgnoreCase(uri.getScheme()))//如果链接本来就是文件
        {
            // A file Uri already holds the filesystem path.
            filepath = uri.getPath();
        }
        return filepath;
    }

    /**
     * Queries only the _data column and returns its value from the first row. It returns null when
     * the resolver gives no cursor or the cursor has no rows. getColumnIndexOrThrow throws
     * IllegalArgumentException if the provider has no such column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try
        {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null)
                return null;
            if (cursor.moveToFirst())
            {
                final int index = cursor.getColumnIndexOrThrow(column);
                // The string is read before the finally block closes the cursor, so returning from
                // inside the try is valid.
                return cursor.getString(index);
            }
        }
        finally
        {
            // Runs on every exit path, including the early null return and exceptions from the
            // query.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Binds the fields and listeners for the rendering, test and brightness controls. createDialog
     * calls it before the on-show listener exists, so the bound fields are set before
     * fillDialogValues or updateBrightnessUi first run.
     */
    private void initViews(final Dialog dialog) {
        distortionCheckBox = (CheckBox) dialog.findViewById(R.id.checkBox_distortion);
        distortionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the two main distortion fields and the extra parameter block are
                // shown. When unchecked, the two fields use INVISIBLE and keep their space, while
                // the block uses GONE and collapses.
                if (isChecked) {
                    dialog.findViewById(R.id.edit_distortion1).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.edit_distortion2).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.other_params).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(R.id.edit_distortion1).setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.edit_distortion2).setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.other_params).setVisibility(View.GONE);
                }
            }
        });
        cameraCheckBox = (CheckBox) dialog.findViewById(R.id.checkBox_camera);
        cameraCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The offset rows collapse entirely when the box is off; saveSettings also skips
                // parsing them in that case.
                if (isChecked) {
                    dialog.findViewById(R.id.layout_camera_off_x).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.layout_camera_off_y).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.layout_camera_off_z).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(R.id.layout_camera_off_x).setVisibility(View.GONE);
                    dialog.findViewById(R.id.layout_camera_off_y).setVisibility(View.GONE);
                    dialog.findViewById(R.id.layout_camera_off_z).setVisibility(View.GONE);
                }
            }
        });

        ((CheckBox) dialog.findViewById(R.id._3dtemp)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking also forces usePercussion on, which saveSettings writes to
                        // AlphaController.gyroEnabled. Unchecking leaves usePercussion as it is.
                        tempFlag[0] = isChecked;

                        if (isChecked) {
                            final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.usePercussion);
                            checkBox.setChecked(true);
                        }
                    }
                });
        ((CheckBox) dialog.findViewById(R.id.cangazerest)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        gazeRestFlag[0] = isChecked;

                    }
                });

        dialog.findViewById(R.id.vrTips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSettings.hasDisplayVrTips(context, true);
            }
        });

        dialog.findViewById(R.id.setScale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local dialog shadows the outer dialog parameter only inside this click
                // handler.
                final ParamConfigDialog dialog = new ParamConfigDialog(context);
                dialog.show();
            }
        });

        dialog.findViewById(R.id.vrservice_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names only an action string and no component, so the system picks the
                // activity that handles it.
                Intent intent = new Intent();
                intent.setAction("com.google.vrtoolkit.cardboard.CONFIGURE");
                dialog.getContext().startActivity(intent);
            }
        });

        //brightness
        systemBrightnessCheckBox = (CheckBox) dialog.findViewById(R.id.cb_brightness_system);
        fixedBrightnessRadio = (RadioButton) dialog.findViewById(R.id.rb_brightness_1);
        customBrightnessRadio = (RadioButton) dialog.findViewById(R.id.rb_brightness_2);
        brightnessLabel1 = (TextView) dialog.findViewById(R.id.tv_brightness_1);
        brightnessLabel2 = (TextView) dialog.findViewById(R.id.tv_brightness_2);
        brightnessLabel3 = (TextView) dialog.findViewById(R.id.tv_brightness_3);
        brightnessEdit = (EditText) dialog.findViewById(R.id.et_brightness);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text size is in raw pixels, scaled by
        // AutoUtils from a design value of 24 to the screen width.
        brightnessLabel1.setTextSize(0, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(24));
        brightnessLabel2.setTextSize(0, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(24));
        brightnessLabel3.setTextSize(0, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(24));
        brightnessEdit.setTextSize(0, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(24));

        // The tilt fields are filled from AlphaController in updateBrightnessUi and read back in
        // saveSettings.
        brightnessSecondLayout = dialog.findViewById(R.id.ll_brightness_second);
        maxTiltEdit = (EditText) dialog.findViewById(R.id.et_brightness_second1);
        minTiltEdit = (EditText) dialog.findViewById(R.id.et_brightness_second2);

        systemBrightnessCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Saves the choice at once, then updateBrightnessUi rereads all brightness
                // preferences. Its setChecked call on this box passes the same state, so this
                // listener does not fire again.
                PrefsUtil.put(AppHolder.context, "set_brightness", isChecked);
                updateBrightnessUi();
            }
        });
        customBrightnessRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // These are click listeners rather than check listeners, so the programmatic
                // setChecked calls in updateBrightnessUi never persist a brightness type.
                brightnessLabel1.setEnabled(false);
                brightnessLabel2.setEnabled(true);
                brightnessLabel3.setEnabled(true);
                brightnessEdit.setEnabled(true);
                brightnessEdit.setFocusable(true);
                brightnessEdit.setFocusableInTouchMode(true);
                PrefsUtil.put(AppHolder.context, "custom_brightness_type", 2);
            }
        });
        fixedBrightnessRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Fixed mode turns off the percent field and its labels and stores type 1.
                brightnessLabel1.setEnabled(true);
                brightnessLabel2.setEnabled(false);
                brightnessLabel3.setEnabled(false);
                brightnessEdit.setEnabled(false);
                brightnessEdit.setFocusable(false);
                brightnessEdit.setFocusableInTouchMode(false);
                PrefsUtil.put(AppHolder.context, "custom_brightness_type", 1);
            }
        });

        brightnessEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action is consumed; other actions return false so the
                // framework's default handling still runs.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                    try {
                        CharSequence text = v.getText();
                        // An empty field is refilled with the last accepted value and nothing is
                        // persisted.
                        if (TextUtils.isEmpty(text)) {
                            brightnessEdit.setText(String.valueOf(brightnessValue));
                            brightnessEdit.setSelection(brightnessEdit.getText().length());
                        } else {
                            // Clamps to 0..100: "150" becomes 100, "-5" becomes 0, and "40" stays
                            // 40. The clamped value is shown, persisted and remembered as
                            // brightnessValue.
                            int value = Integer.parseInt(text.toString());
                            value = value < 0 ? 0 : value > 100 ? 100
                                    : value;
                            brightnessEdit.setText(String.valueOf(value));
                            brightnessEdit.setSelection(brightnessEdit.getText().length());
                            PrefsUtil.put(AppHolder.context, "custom_brightness_percent", value);
                            brightnessValue = brightnessEdit.getText().toString();
                        }
                    } catch (Exception e) {
                        // Text that does not parse as an int lands here; the field and preference
                        // are reset to the last accepted value.
                        e.printStackTrace();
                        brightnessEdit.setText(brightnessValue);
                        brightnessEdit.setSelection(brightnessEdit.getText().length());
                        PrefsUtil.put(AppHolder.context, "custom_brightness_percent", Integer.parseInt(brightnessValue));
                    }
                }
                return handled;
            }
        });

        // Opens the distortion test. It first triggers the confirm button so the current fields
        // are saved and the dialog dismissed, then launches VRSwitchActivity with both position
        // extras set to 0.
        dialog.findViewById(R.id.distortionTestActivity).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        // save config in this activity
                        dialog.findViewById(R.id.button).callOnClick();

                        Intent intent = new Intent(dialog
                                .getContext(), VRSwitchActivity.class);
                        intent.setAction(
                                "VRSwitchActivity.ACTION_BACK_TO_SAME_PAGE");
                        intent.putExtra("VRSwitchActivity.EXTRA_POSITION_FOR_VR", 0);
                        intent.putExtra("VRSwitchActivity.EXTRA_POSITION_FOR_VR_POSITION_IN_GROUP", 0);
                        // Assigned after the confirm click because saveSettings sets activityClass
                        // from the spinner; doing it earlier would be overwritten.
                        GameConfig.activityClass = DistortionTestActivity.class;
                        dialog.getContext().startActivity(intent);

                    }
                });
    }

    /**
     * True only when the authority is the external storage documents provider; a null authority
     * compares false because equals is called on the constant.
     */
    public static boolean isExternalStorageDocument(Uri uri)//分区格式
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }


    /**
     * Creates the full-screen dialog from dialog_debug and wires the controls that save
     * preferences as they change, the patch buttons, and confirm and cancel. It then installs the
     * on-show listener that reloads everything. The dialog is returned without being shown.
     */
    private Dialog createDialog() {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.dialog_debug);

        final CheckBox checkBoxClickFlip = (CheckBox) dialog.findViewById(R.id.checkbox_click_flip);
        checkBoxClickFlip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on user toggles and also when onShow calls setChecked with a stored value
                // that differs from the widget, in which case it writes back the value just read.
                PrefsUtil.put(buttonView.getContext(), "click_flip", isChecked);
            }
        });

        final CheckBox checkBoxNoGyroscope =
                (CheckBox) dialog.findViewById(R.id.checkbox_no_gyroscope);
        checkBoxNoGyroscope.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.put(buttonView.getContext(), "no_gyroscope", isChecked);
            }
        });

        final CheckBox checkboxNormalBrowserEntrance =
                (CheckBox) dialog.findViewById(R.id.checkbox_normal_browser_entrance);
        checkboxNormalBrowserEntrance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.put(buttonView.getContext(), "normal_browser_entrance", isChecked);
            }
        });

        final CheckBox checkboxNormalUseChromium =
                (CheckBox) dialog.findViewById(R.id.checkbox_normal_browser_use_chromium);
        checkboxNormalUseChromium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.put(buttonView.getContext(), "normal_browser_use_chromium", isChecked);
            }
        });

        final CheckBox checkboxVRUseChromium =
                (CheckBox) dialog.findViewById(R.id.checkbox_vr_browser_use_chromium);
        checkboxVRUseChromium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.put(buttonView.getContext(), "vr_browser_use_chromium", isChecked);
            }
        });

        final EditText editTextVrScrollDistance =
                (EditText) dialog.findViewById(R.id.et_vr_browser_scroll_distance);
        // Saves on every keystroke through onTextChanged. Empty text is skipped, so clearing the
        // field keeps the previously stored distance.
        editTextVrScrollDistance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    int value = Integer.parseInt(s.toString());
                    // onShow's setText triggers this watcher too, which rewrites the value that
                    // was just loaded.
                    PrefsUtil.put(context, "vr_browser_scroll_distance", value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final EditText editTextPictureListTimeout =
                (EditText) dialog.findViewById(R.id.et_picture_timeout);
        // Parsed as an int and widened to long, matching the long type used when onShow reads the
        // key back with a default of 5000.
        editTextPictureListTimeout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    int value = Integer.parseInt(s.toString());
                    PrefsUtil.put(context, "fetch_picture_list_timeout", (long) value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final EditText editTextShowListTimeout =
                (EditText) dialog.findViewById(R.id.et_show_timeout);
        editTextShowListTimeout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    int value = Integer.parseInt(s.toString());
                    PrefsUtil.put(context, "fetch_show_list_timeout", (long) value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final EditText editTextComicListTimeout =
                (EditText) dialog.findViewById(R.id.et_comic_timeout);
        editTextComicListTimeout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    int value = Integer.parseInt(s.toString());
                    PrefsUtil.put(context, "fetch_comic_list_timeout", (long) value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        final CheckBox checkBoxCheckPictureForbidden =
                (CheckBox) dialog.findViewById(R.id.checkbox_check_picture_forbidden);
        checkBoxCheckPictureForbidden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.put(buttonView.getContext(), "check_picture_list_forbidden", isChecked);
            }
        });

        final CheckBox checkboxShowVideoParams =
                (CheckBox) dialog.findViewById(R.id.checkbox_show_video_params);
        checkboxShowVideoParams.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.put(buttonView.getContext(), "show_video_params", isChecked);
            }
        });

        final CheckBox checkboxInsertMGTVBilibili =
                (CheckBox) dialog.findViewById(R.id.checkbox_insert_mgtv_bilibili);
        checkboxInsertMGTVBilibili.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.put(buttonView.getContext(), "insert_test_video", isChecked);
            }
        });


        final CheckBox checkBoxAutoPatch =
                (CheckBox) dialog.findViewById(R.id.checkBox_auto_patch);
        checkBoxAutoPatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.put(buttonView.getContext(), "prefs_debug_auto_patch", isChecked);
            }
        });

        final Button btnChangeHint =
                (Button) dialog.findViewById(R.id.button_change_guide);
        btnChangeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the guide and hint flags to true so those prompts come back, and writes
                // -1 to the last-hint-day key.
                PrefsUtil.put(v.getContext(), "should_guide", true);
                PrefsUtil.put(v.getContext(), "should_show_vr_hint_home", true);
                PrefsUtil.put(v.getContext(), "prefs_hint_change_page", true);
                PrefsUtil.put(v.getContext(), "prefs_hint_change_page_comic", true);
                PrefsUtil.put(v.getContext(), "prefs_hint_3d", true);
                PrefsUtil.put(v.getContext(), "day_last_vr_glass_market_hint", -1);
            }
        });

        // The picker result goes to the host activity's onActivityResult with request code 11;
        // loadPatch acts only after showPatchPath has shown a path.
        dialog.findViewById(R.id.button_select_patch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker();
            }
        });

        dialog.findViewById(R.id.button_load_patch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPatch();
            }
        });

        dialog.findViewById(R.id.button_clean_patch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanPatch();
            }
        });

        // Checked once, when the dialog is built; the status text is not refreshed on later shows
        // or after loading or clearing a patch.
        boolean isPatched = com.tencent.tinker.lib.tinker.Tinker.with(context.getApplicationContext())
                .isTinkerLoaded();
        TextView tvPatchState = (TextView) dialog.findViewById(R.id.tv_patch_state);
        // The placeholder receives one of two characters, so the text reads as "hot update status:
        // loaded" or "hot update status: not loaded".
        tvPatchState.setText(String.format("热更新状态：%s加载更新", (isPatched ? "已" : "未")));


        final CheckBox checkBoxSettingContentDebug = (CheckBox) dialog.findViewById(R.id.checkbox_setting_content_debug);
        checkBoxSettingContentDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides saving the flag, this swaps the LinksManager source at once: a
                // RemoteLinkSource when checked, a CachedLinkSource otherwise, refreshed before it
                // is installed. Because onShow calls setChecked, a stored value that differs from
                // the widget also triggers this swap when the dialog opens.
                PrefsUtil.put(context, "prefs_debug_setting_content_debug", isChecked);

                LinkSource source;
                if (isChecked) {
                    source = new RemoteLinkSource(context);
                } else {
                    source = new CachedLinkSource(context);
                }
                source.refresh();
                LinksManager.getInstance(context).setSource(source);
            }
        });
        final EditText setting_content_debug_url = (EditText) dialog.findViewById(R.id.et_debug_setting_content_url);
        View set_setting_content_debug_url = dialog.findViewById(R.id.button_set_setting_content_debug_url);
        set_setting_content_debug_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved verbatim on tap only, unlike the checkbox above, which saves on toggle.
                String url = setting_content_debug_url.getText().toString();
                PrefsUtil.put(v.getContext(), "prefs_debug_setting_content_debug_url", url);
            }
        });

        // Local holders captured by the listeners below; they are persisted only when confirm is
        // pressed. engineFlags[3] has no checkbox here: onShow loads it from preferences and
        // confirm writes it back.
        final boolean[] sourceFlag = new boolean[1];
        final boolean[] engineFlags = new boolean[4];
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Kept in step with the checkbox only through this listener; onShow's setChecked
                // fires it only when the stored value differs from the widget.
                sourceFlag[0] = isChecked;
            }
        });

        final CheckBox checkBoxBaindu = (CheckBox) dialog.findViewById(R.id.checkBox2);
        checkBoxBaindu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                engineFlags[0] = isChecked;
            }
        });

        final CheckBox checkBoxSougou = (CheckBox) dialog.findViewById(R.id.checkBox3);
        checkBoxSougou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                engineFlags[1] = isChecked;
            }
        });

        final CheckBox checkBox2 = (CheckBox) dialog.findViewById(R.id.checkBox4);
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                engineFlags[2] = isChecked;
            }
        });

        dialog.findViewById(R.id.button_weibo_user_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WeiboUserPhotosDialog(v.getContext()).show();
            }
        });

        // Binds the fields that fillDialogValues and updateBrightnessUi use; it must run before
        // the dialog is first shown.
        initViews(dialog);

        dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm saves the source and engine flags, copies the batch fields into static
                // settings, then dismisses. The preference writes come before any parsing, so they
                // stay stored even if a field in saveSettings fails to parse and stops the click.
                PrefsUtil.put(context, "debug_source", sourceFlag[0]);
                PrefsUtil.put(context, "debug_engine_baidu", engineFlags[0]);
                PrefsUtil.put(context, "debug_engine_sougou", engineFlags[1]);
                PrefsUtil.put(context, "debug_engine_haosou", engineFlags[2]);
                PrefsUtil.put(context, "debug_engine_bing", engineFlags[3]);
                saveSettings(dialog);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips saveSettings, but controls that save on change have already been
                // stored; only the batch fields and flag holders are discarded.
                dialog.dismiss();
            }
        });
        // Runs on every show. Widgets are reloaded from preferences with defaults, then
        // fillDialogValues reloads static settings, so anything abandoned with cancel is replaced
        // by the stored values next time.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                boolean clickFlip = PrefsUtil.get(context, "click_flip", false);
                checkBoxClickFlip.setChecked(clickFlip);
                boolean noGyroscope = PrefsUtil.get(context, "no_gyroscope", false);
                checkBoxNoGyroscope.setChecked(noGyroscope);
                // The two browser engine flags default to true, while the other checkbox
                // preferences here default to false.
                boolean normalUseChromium = PrefsUtil.get(context, "normal_browser_use_chromium",
                        true);
                checkboxNormalUseChromium.setChecked(normalUseChromium);
                boolean vrUseChromium = PrefsUtil.get(context, "vr_browser_use_chromium",
                        true);
                checkboxVRUseChromium.setChecked(vrUseChromium);
                int vrBrowserScrollDistance = PrefsUtil.get(context, "vr_browser_scroll_distance",
                        10);
                // setText triggers the scroll distance TextWatcher, which stores the same value
                // again.
                editTextVrScrollDistance.setText(String.valueOf(vrBrowserScrollDistance));

                long pictureListTimeout = PrefsUtil.get(context, "fetch_picture_list_timeout",
                        5000L);
                editTextPictureListTimeout.setText(String.valueOf(pictureListTimeout));

                long showListTimeout = PrefsUtil.get(context, "fetch_show_list_timeout", 5000L);
                editTextShowListTimeout.setText(String.valueOf(showListTimeout));

                long comicListTimeout = PrefsUtil.get(context, "fetch_comic_list_timeout", 5000L);
                editTextComicListTimeout.setText(String.valueOf(comicListTimeout));

                boolean checkPictureListForbidden = PrefsUtil.get(context, "check_picture_list_forbidden",
                        false);
                checkBoxCheckPictureForbidden.setChecked(checkPictureListForbidden);

                boolean usNormalBrowserEntrance = PrefsUtil.get(context, "normal_browser_entrance",
                        false);
                checkboxNormalBrowserEntrance.setChecked(usNormalBrowserEntrance);

                boolean showVideoParams = PrefsUtil.get(context, "show_video_params",
                        false);
                checkboxShowVideoParams.setChecked(showVideoParams);

                boolean insertTestVideo = PrefsUtil.get(context, "insert_test_video",
                        false);
                checkboxInsertMGTVBilibili.setChecked(insertTestVideo);

                boolean debugAutoPatch = PrefsUtil.get(context, "prefs_debug_auto_patch",
                        false);
                checkBoxAutoPatch.setChecked(debugAutoPatch);

                String debugSettingContentUrl = PrefsUtil.get(context, "prefs_debug_setting_content_debug_url",
                        "http://links.example/android/imageviewer/debug/links_v16/links");
                setting_content_debug_url.setText(debugSettingContentUrl);

                boolean debugSettingContentDebug = PrefsUtil.get(context, "prefs_debug_setting_content_debug",
                        false);
                checkBoxSettingContentDebug.setChecked(debugSettingContentDebug);

                boolean isDebug = PrefsUtil.get(context, "debug_source", false);
                checkBox.setChecked(isDebug);

                // Each engine flag defaults to true and is assigned to the holder directly, so the
                // holder matches the preference even when setChecked causes no state change.
                boolean isDebugBaidu = PrefsUtil.get(context, "debug_engine_baidu", true);
                checkBoxBaindu.setChecked(isDebugBaidu);
                engineFlags[0] = isDebugBaidu;
                boolean isDebugSougou = PrefsUtil.get(context, "debug_engine_sougou", true);
                checkBoxSougou.setChecked(isDebugSougou);
                engineFlags[1] = isDebugSougou;
                boolean isDebugHaosou = PrefsUtil.get(context, "debug_engine_haosou", true);
                checkBox2.setChecked(isDebugHaosou);
                engineFlags[2] = isDebugHaosou;
                // Uses the holder's current value as the default, so on first show, when the
                // holder is false, a missing preference loads as false and an existing one is
                // kept.
                engineFlags[3] = PrefsUtil.get(context, "debug_engine_bing", engineFlags[3]);

                // dialog1 is the same Dialog instance; the cast gives fillDialogValues its
                // findViewById lookups.
                fillDialogValues((Dialog) dialog1);
            }
        });
        return dialog;
    }

    /**
     * Copies static runtime settings into the widgets. Several values are scaled for display, by
     * 1000, 1/1000 or 100, and saveSettings reverses each scaling, so both sides must change
     * together. The scale-mode radio click listeners are set again on every show.
     */
    private void fillDialogValues(final Dialog dialog) {
        // setChecked fires the distortion listener when the state changes, so field visibility
        // follows GameConfig.paused. sizeFactorsA[2..4] are shown multiplied by 1000; for example
        // 0.5 displays as "500.0".
        distortionCheckBox.setChecked(GameConfig.paused);
        ((EditText) dialog.findViewById(R.id.edit_distortion1)).setText(
                String.valueOf(GameConfig.sizeFactorsA[0]));
        ((EditText) dialog.findViewById(R.id.edit_distortion2)).setText(
                String.valueOf(GameConfig.sizeFactorsA[1]));
        ((EditText) dialog.findViewById(R.id.edit_distortion3)).setText(
                String.valueOf(GameConfig.sizeFactorsA[2] * 1000));
        ((EditText) dialog.findViewById(R.id.edit_distortion4)).setText(
                String.valueOf(GameConfig.sizeFactorsA[3] * 1000));
        ((EditText) dialog.findViewById(R.id.edit_distortion5)).setText(
                String.valueOf(GameConfig.sizeFactorsA[4] * 1000));
        ((EditText) dialog.findViewById(R.id.edit_fovmax1)).setText(
                String.valueOf(GameConfig.targetFps));
        ((EditText) dialog.findViewById(R.id.edit_fovscale)).setText(
                String.valueOf(AlphaController.scaleFactor));
        ((EditText) dialog.findViewById(R.id.camera_off_x)).setText(
                String.valueOf(GameConfig.damping));
        ((EditText) dialog.findViewById(R.id.camera_off_y)).setText(
                String.valueOf(GameConfig.offsetX));
        ((EditText) dialog.findViewById(R.id.camera_off_z)).setText(
                String.valueOf(GameConfig.rotationSpeed));
        // Also fires the camera listener, so the offset rows appear or collapse to match
        // GameConfig.soundEnabled.
        cameraCheckBox.setChecked(GameConfig.soundEnabled);
        ((EditText) dialog.findViewById(R.id.bg_duration)).setText(
                String.valueOf(AlphaController.fadeInMs));
        ((EditText) dialog.findViewById(R.id.bg_duration2)).setText(
                String.valueOf(AlphaController.fadeOutMs));
        ((EditText) dialog.findViewById(R.id.defPictureWidth)).setText(
                String.valueOf(AlphaController.farDistance));
        ((EditText) dialog.findViewById(R.id.size_list_pic1)).setText(
                String.valueOf(GameConfig.primaryPageState.getSize()[0]));
        ((EditText) dialog.findViewById(R.id.size_list_pic2)).setText(
                String.valueOf(GameConfig.primaryPageState.getSize()[1]));
        ((EditText) dialog.findViewById(R.id.size_list_pic3)).setText(
                String.valueOf(GameConfig.primaryPageState.getScale()));

        // Primary mode 1 checks the size radio; any other value checks the simple radio. A stored
        // mode other than 1 or 3 stays in scaleTypes[0] and is saved unchanged unless one of the
        // radios is clicked.
        final RadioButton sizeRadio = (RadioButton) dialog.findViewById(R.id.scale_type_size);
        final RadioButton simpleRadio = (RadioButton) dialog.findViewById(R.id.scale_type_simple);
        scaleTypes[0] = GameConfig.primaryPageState.getMode();
        if (scaleTypes[0] == 1) {
            sizeRadio.setChecked(true);
            simpleRadio.setChecked(false);
        } else {
            sizeRadio.setChecked(false);
            simpleRadio.setChecked(true);
        }

        // Each click records its mode (1 or 3) and unchecks the other button directly; these
        // listeners are replaced on every show.
        sizeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleTypes[0] = 1;
                simpleRadio.setChecked(false);
            }
        });
        simpleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleTypes[0] = 3;
                sizeRadio.setChecked(false);
            }
        });

        ((EditText) dialog.findViewById(R.id.size_list_pic1_pic)).setText(
                String.valueOf(GameConfig.secondaryPageState.getSize()[0]));
        ((EditText) dialog.findViewById(R.id.size_list_pic2_pic)).setText(
                String.valueOf(GameConfig.secondaryPageState.getSize()[1]));
        ((EditText) dialog.findViewById(R.id.size_list_pic3_pic)).setText(
                String.valueOf(GameConfig.secondaryPageState.getScale()));

        final RadioButton sizeRadioPic = (RadioButton) dialog.findViewById(R.id.scale_type_size_pic);
        final RadioButton simpleRadioPic = (RadioButton) dialog.findViewById(R.id.scale_type_simple_pic);
        final RadioButton sizeRadioNoPic = (RadioButton) dialog.findViewById(R.id.scale_type_size_pic_no);
        // Secondary mode 0 checks the no-size radio, 1 the size radio, and any other value the
        // simple radio. Clicks record 0, 1 or 3.
        scaleTypes[1] = GameConfig.secondaryPageState.getMode();
        if (scaleTypes[1] == 0) {
            sizeRadioNoPic.setChecked(true);
            sizeRadioPic.setChecked(false);
            simpleRadioPic.setChecked(false);
        } else if (scaleTypes[1] == 1) {
            sizeRadioNoPic.setChecked(false);
            sizeRadioPic.setChecked(true);
            simpleRadioPic.setChecked(false);
        } else {
            sizeRadioNoPic.setChecked(false);
            sizeRadioPic.setChecked(false);
            simpleRadioPic.setChecked(true);
        }
        sizeRadioNoPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleTypes[1] = 0;
                sizeRadioPic.setChecked(false);
                simpleRadioPic.setChecked(false);
            }
        });

        sizeRadioPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleTypes[1] = 1;
                sizeRadioNoPic.setChecked(false);
                simpleRadioPic.setChecked(false);
            }
        });
        simpleRadioPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleTypes[1] = 3;
                sizeRadioNoPic.setChecked(false);
                sizeRadioPic.setChecked(false);
            }
        });

        ((CheckBox) dialog.findViewById(R.id._3dtemp)).setChecked(GameConfig.hudVisible);
        ((CheckBox) dialog.findViewById(R.id.cangazerest)).setChecked(!GameConfig.autoRotate);

        ((EditText) dialog.findViewById(R.id.camera_fov)).setText(
                String.valueOf(RenderDefaults.defaultSizes[0]));
        ((EditText) dialog.findViewById(R.id.setFps)).setText(
                String.valueOf(GameConfig.getFpsLimit()));

        ((EditText) dialog.findViewById(R.id.setCameraZ)).setText(
                String.valueOf(GameConfig.baseScale));

        ((EditText) dialog.findViewById(R.id.trigger1)).setText(
                String.valueOf(GameConfig.iconSizeSmall));
        ((EditText) dialog.findViewById(R.id.trigger2)).setText(
                String.valueOf(GameConfig.iconSizeLarge));
        ((EditText) dialog.findViewById(R.id.reset1)).setText(
                String.valueOf(SceneConfig.scaleY));
        ((EditText) dialog.findViewById(R.id.reset2)).setText(
                String.valueOf(SceneConfig.threshold));
        ((EditText) dialog.findViewById(R.id.reset3)).setText(
                String.valueOf(SceneConfig.scaleX));
        ((EditText) dialog.findViewById(R.id.reset4)).setText(
                String.valueOf((float) AlphaController.animDurationMs / 1000));
        ((EditText) dialog.findViewById(R.id.starW)).setText(
                String.valueOf(GameConfig.spacing));
        ((EditText) dialog.findViewById(R.id.starZ)).setText(
                String.valueOf(GameConfig.cameraZ));
        ((EditText) dialog.findViewById(R.id.InterLensDistance)).setText(
                String.valueOf(GameConfig.gap));
        ((EditText) dialog.findViewById(R.id.vr_webview)).setText(
                String.valueOf(GameConfig.helpUrl));
        ((EditText) dialog.findViewById(R.id.pickintervalmin)).setText(
                String.valueOf(GameConfig.timeoutMs));
        ((EditText) dialog.findViewById(R.id.Reset_Longitude_Only1)).setText(
                String.valueOf(GameConfig.offsetUp));
        ((EditText) dialog.findViewById(R.id.Reset_Longitude_Only2)).setText(
                String.valueOf(GameConfig.offsetDown));
        ((EditText) dialog.findViewById(R.id.reset_second)).setText(
                String.valueOf(CountdownState.duration));
        ((EditText) dialog.findViewById(R.id.pick_stay_time1)).setText(
                String.valueOf(GameConfig.defaultPlacement.left / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_stay_time2)).setText(
                String.valueOf(GameConfig.landscapePlacement.left / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_stay_time3)).setText(
                String.valueOf(GameConfig.portraitPlacement.left / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_stay_timeb)).setText(
                String.valueOf(GameConfig.panoramaPlacement.left / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_static_time1)).setText(
                String.valueOf(GameConfig.defaultPlacement.width / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_static_time2)).setText(
                String.valueOf(GameConfig.landscapePlacement.width / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_static_time3)).setText(
                String.valueOf(GameConfig.portraitPlacement.width / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_static_timeb)).setText(
                String.valueOf(GameConfig.panoramaPlacement.width / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_gaze_time1)).setText(
                String.valueOf(GameConfig.defaultPlacement.height / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_gaze_time2)).setText(
                String.valueOf(GameConfig.landscapePlacement.height / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_gaze_time3)).setText(
                String.valueOf(GameConfig.portraitPlacement.height / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_gaze_timeb)).setText(
                String.valueOf(GameConfig.panoramaPlacement.height / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_buffer_time1)).setText(
                String.valueOf(GameConfig.defaultPlacement.depth / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_buffer_time2)).setText(
                String.valueOf(GameConfig.landscapePlacement.depth / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_buffer_time3)).setText(
                String.valueOf(GameConfig.portraitPlacement.depth / 1000f));
        ((EditText) dialog.findViewById(R.id.pick_buffer_timeb)).setText(
                String.valueOf(GameConfig.panoramaPlacement.depth / 1000f));
        ((EditText) dialog.findViewById(R.id.webView_gaze_time)).setText(
                String.valueOf(GameConfig.frameInterval / 1000f));
        ((EditText) dialog.findViewById(R.id.videoMenuAngle)).setText(
                String.valueOf(GameConfig.maxCount));
        ((EditText) dialog.findViewById(R.id.EnvironmentLightRatio)).setText(
                String.valueOf(GameConfig.minAlpha));
        ((EditText) dialog.findViewById(R.id.WebViewLight)).setText(
                String.valueOf(GameConfig.maxAlpha));
        // Only these four classes select a spinner position; any other activityClass leaves the
        // current selection in place.
        if (GameConfig.activityClass == StandardCardboardActivity.class) {
            ((Spinner) dialog.findViewById(R.id.vractivity)).setSelection(0);
        } else if (GameConfig.activityClass == SensorProActivity.class) {
            ((Spinner) dialog.findViewById(R.id.vractivity)).setSelection(1);
        } else if (GameConfig.activityClass == HeadTrackingActivity.class) {
            ((Spinner) dialog.findViewById(R.id.vractivity)).setSelection(2);
        } else if (GameConfig.activityClass == DaydreamActivity.class) {
            ((Spinner) dialog.findViewById(R.id.vractivity)).setSelection(3);
        }
        ((CheckBox) dialog.findViewById(R.id.display_debugparams)).setChecked(
                AlphaController.debugMode);
        ((CheckBox) dialog.findViewById(R.id.display_bgplane)).setChecked(GameConfig.loopEnabled);
        ((CheckBox) dialog.findViewById(R.id.daydream_mode)).setChecked(GameConfig.ready);
        ((EditText) dialog.findViewById(R.id.bgplane_alpha)).setText(
                String.valueOf(AlphaController.zoomFactor * 100));
        ((EditText) dialog.findViewById(R.id.fuzzyEdge)).setText(
                String.valueOf(Settings2.epsilon));
        ((EditText) dialog.findViewById(R.id.vr_webview)).setText(
                String.valueOf(GameConfig.helpUrl));
        ((CheckBox) dialog.findViewById(R.id.usePercussion)).setChecked(
                AlphaController.gyroEnabled);
        ((EditText) dialog.findViewById(R.id.multisampling)).setText(
                String.valueOf(AndroidGraphics.x));
        // Rereads the brightness preferences on each show, which also refills the percent field
        // and both tilt fields.
        updateBrightnessUi();

        // Modes 0..4 check the matching radio. Any other value leaves the group as it was; if
        // nothing is checked, saveSettings keeps selectedMode unchanged.
        switch (GameConfig.selectedMode) {
            case 0:
                ((RadioGroup) dialog.findViewById(R.id.profmode)).check(
                        R.id.profmodel0);
                break;
            case 1:
                ((RadioGroup) dialog.findViewById(R.id.profmode)).check(
                        R.id.profmodel1);
                break;
            case 2:
                ((RadioGroup) dialog.findViewById(R.id.profmode)).check(
                        R.id.profmodel2);
                break;
            case 3:
                ((RadioGroup) dialog.findViewById(R.id.profmode)).check(
                        R.id.profmodel3);
                break;
            case 4:
                ((RadioGroup) dialog.findViewById(R.id.profmode)).check(
                        R.id.profmodel4);
                break;

        }
    }

    /**
     * True only for the downloads documents provider authority.
     */
    public static boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Reads three preferences, with defaults of false, type 2 and 40 percent. With system
     * brightness off, the radios show the type but every brightness control is disabled and the
     * tilt block is shown. With it on, the radios are enabled and the percent field only in custom
     * mode, which is any type other than 1.
     */
    private void updateBrightnessUi() {
        final boolean systemBrightness = PrefsUtil.get(AppHolder.context, "set_brightness", false);
        final int brightnessType = PrefsUtil.get(AppHolder.context, "custom_brightness_type", 2);
        final int brightness = PrefsUtil.get(AppHolder.context, "custom_brightness_percent", 40);

        // Calling setChecked with the widget's current state does not fire its listener, so this
        // call does not recurse through the system checkbox listener.
        systemBrightnessCheckBox.setChecked(systemBrightness);

        if (!systemBrightness) {
            fixedBrightnessRadio.setChecked(brightnessType == 1);
            customBrightnessRadio.setChecked(brightnessType != 1);
            fixedBrightnessRadio.setEnabled(false);
            brightnessLabel1.setEnabled(false);
            customBrightnessRadio.setEnabled(false);
            brightnessEdit.setEnabled(false);
            brightnessLabel2.setEnabled(false);
            brightnessLabel3.setEnabled(false);
            brightnessEdit.setFocusable(false);
            brightnessEdit.setFocusableInTouchMode(false);
            brightnessSecondLayout.setVisibility(View.VISIBLE);
            // Tilt values come from the static AlphaController fields, not from preferences, and
            // only saveSettings writes them back.
            int maxTile = AlphaController.maxTilt;
            int minTile = AlphaController.minTilt;
            maxTiltEdit.setText(String.valueOf(maxTile));
            minTiltEdit.setText(String.valueOf(minTile));
        } else {
            // Type 1 (fixed) disables the percent field and its labels and leaves only label 1
            // enabled.
            if (brightnessType == 1) {
                fixedBrightnessRadio.setEnabled(true);
                brightnessLabel1.setEnabled(true);
                customBrightnessRadio.setEnabled(true);
                brightnessEdit.setEnabled(false);
                brightnessLabel2.setEnabled(false);
                brightnessLabel3.setEnabled(false);
                customBrightnessRadio.setChecked(false);
                fixedBrightnessRadio.setChecked(true);
                brightnessEdit.setFocusable(false);
                brightnessEdit.setFocusableInTouchMode(false);
            } else {
                fixedBrightnessRadio.setEnabled(true);
                brightnessLabel1.setEnabled(false);
                customBrightnessRadio.setEnabled(true);
                brightnessEdit.setEnabled(true);
                brightnessLabel2.setEnabled(true);
                brightnessLabel3.setEnabled(true);
                fixedBrightnessRadio.setChecked(false);
                customBrightnessRadio.setChecked(true);
                brightnessEdit.setFocusable(true);
                brightnessEdit.setFocusableInTouchMode(true);
                // Dropping focus means the keyboard does not open on the percent field just
                // because it became focusable again.
                brightnessEdit.clearFocus();
            }
            // INVISIBLE keeps the tilt block's space in the layout while it is hidden.
            brightnessSecondLayout.setVisibility(View.INVISIBLE);
        }

        // Resets the fallback the Done handler restores on empty or invalid input to the stored
        // percent.
        brightnessValue = String.valueOf(brightness);
        brightnessEdit.setText(brightnessValue);
    }

    /**
     * Parses each field straight into static settings, in order. Empty or malformed text throws
     * NumberFormatException at that field; settings assigned earlier keep their new values and
     * later ones are not touched.
     */
    private void saveSettings(final Dialog dialog) {
        // Distortion fields and camera_fov are read only when the box is checked; otherwise only
        // paused is cleared and those fields are ignored.
        if (distortionCheckBox.isChecked()) {
            GameConfig.paused = true;
            GameConfig.sizeFactorsA[0] = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.edit_distortion1)).getText().toString());
            GameConfig.sizeFactorsA[1] = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.edit_distortion2)).getText().toString());
            // Reverses the ×1000 used for display: "500.0" becomes 0.5.
            GameConfig.sizeFactorsA[2] = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.edit_distortion3)).getText().toString()) / 1000;
            GameConfig.sizeFactorsA[3] = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.edit_distortion4)).getText().toString()) / 1000;
            GameConfig.sizeFactorsA[4] = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.edit_distortion5)).getText().toString()) / 1000;
            GameConfig.targetFps = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.edit_fovmax1)).getText().toString());
            AlphaController.scaleFactor = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.edit_fovscale)).getText().toString());

            // Cleared only in the checked branch; unchecking the box leaves RenderDefaults.enabled
            // as it was.
            RenderDefaults.enabled = false;
            RenderDefaults.defaultSizes[0] = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.camera_fov)).getText().toString());
        } else {
            GameConfig.paused = false;
        }
        // Offsets are parsed only with the box checked, matching the rows being collapsed when it
        // is off.
        if (cameraCheckBox.isChecked()) {
            GameConfig.soundEnabled = true;
            GameConfig.damping = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.camera_off_x)).getText().toString());
            GameConfig.offsetX = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.camera_off_y)).getText().toString());
            GameConfig.rotationSpeed = Float.valueOf(
                    ((EditText)dialog.findViewById(R.id.camera_off_z)).getText().toString());
        } else {
            GameConfig.soundEnabled = false;
        }
        AlphaController.fadeInMs = Integer.parseInt(
                ((EditText)dialog.findViewById(R.id.bg_duration)).getText().toString());
        AlphaController.fadeOutMs = Integer.parseInt(
                ((EditText)dialog.findViewById(R.id.bg_duration2)).getText().toString());
        AlphaController.farDistance = Float.parseFloat(
                ((EditText)dialog.findViewById(R.id.defPictureWidth)).getText().toString());

        // Uses the mode chosen by the radio listeners, or the value loaded in fillDialogValues if
        // no radio was clicked.
        GameConfig.primaryPageState.setMode(scaleTypes[0]);

        GameConfig.primaryPageState.setScale(
                Float.parseFloat(
                        ((EditText)dialog.findViewById(R.id.size_list_pic3)).getText().toString()));

        GameConfig.primaryPageState.setSize(
                Integer.parseInt(
                        ((EditText)dialog.findViewById(R.id.size_list_pic1)).getText().toString()), 0);


        GameConfig.secondaryPageState.setMode(scaleTypes[1]);
        GameConfig.secondaryPageState.setScale(
                Float.parseFloat(
                        ((EditText)dialog.findViewById(R.id.size_list_pic3_pic)).getText().toString()));

        GameConfig.secondaryPageState.setSize(
                Integer.parseInt(
                        ((EditText)dialog.findViewById(R.id.size_list_pic1_pic)).getText().toString()), 0);

        // gazeRestFlag is stored inverted, so a checked box turns automatic rotation off.
        GameConfig.hudVisible = tempFlag[0];
        GameConfig.autoRotate = !gazeRestFlag[0];

        // The same setFps text feeds both the GameConfig limit and FPSCtrlActivity.defaultFps.
        GameConfig.setFpsLimit(Integer.valueOf(((EditText) dialog.findViewById(R.id.setFps)).getText().toString()));
        FPSCtrlActivity.defaultFps = Integer.valueOf(((EditText) dialog.findViewById(R.id.setFps)).getText().toString());

        GameConfig.baseScale = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.setCameraZ)).getText().toString());

        GameConfig.iconSizeSmall = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.trigger1)).getText().toString());
        GameConfig.iconSizeLarge = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.trigger2)).getText().toString());

        SceneConfig.scaleY = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.reset1)).getText().toString());

        SceneConfig.threshold = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.reset2)).getText().toString());
        SceneConfig.scaleX = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.reset3)).getText().toString());
        // Seconds become milliseconds with truncation toward zero: "1.5" gives 1500, and "0.0015"
        // gives 1.
        AlphaController.animDurationMs = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.reset4)).getText().toString()) * 1000);
        GameConfig.spacing = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.starW)).getText().toString());
        GameConfig.cameraZ = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.starZ)).getText().toString());
        GameConfig.gap = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.InterLensDistance)).getText().toString());
        // Stored as raw text; fillDialogValues fills this field from GameConfig.helpUrl.
        GameConfig.helpUrl =
                ((EditText)dialog.findViewById(R.id.vr_webview)).getText().toString();
        GameConfig.timeoutMs = Integer.parseInt(((EditText)dialog.findViewById(R.id.pickintervalmin)).getText().toString());
        // Positions 0 to 3 each map to an activity class; any other position keeps the current
        // activityClass.
        if (((Spinner) dialog.findViewById(R.id.vractivity)).getSelectedItemPosition() == 0) {
            GameConfig.activityClass = FPSCtrlActivity.class;
        } else if (((Spinner) dialog.findViewById(R.id.vractivity)).getSelectedItemPosition() == 1) {
            GameConfig.activityClass = SensorProActivity.class;
        } else if (((Spinner) dialog.findViewById(R.id.vractivity)).getSelectedItemPosition() == 2) {
            GameConfig.activityClass = HeadTrackingActivity.class;
        } else if (((Spinner) dialog.findViewById(R.id.vractivity)).getSelectedItemPosition() == 3) {
            GameConfig.activityClass = DaydreamActivity.class;
        }
        AlphaController.debugMode = ((CheckBox) dialog.findViewById(R.id.display_debugparams)).isChecked();
        GameConfig.loopEnabled = ((CheckBox) dialog.findViewById(R.id.display_bgplane)).isChecked();
        GameConfig.ready = ((CheckBox) dialog.findViewById(R.id.daydream_mode)).isChecked();
        // The field shows a percent: "50" is stored as 0.5, and fillDialogValues multiplies by 100
        // for display.
        AlphaController.zoomFactor = Float.valueOf(((EditText)dialog.findViewById(R.id.bgplane_alpha)).getText().toString()) / 100;
        Settings2.epsilon = Float.valueOf(((EditText)dialog.findViewById(R.id.fuzzyEdge)).getText().toString());
        AndroidGraphics.x =  Integer.parseInt(((EditText)dialog.findViewById(R.id.multisampling)).getText().toString());
        AlphaController.gyroEnabled = ((CheckBox) dialog.findViewById(R.id.usePercussion)).isChecked();
        GameConfig.offsetUp = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.Reset_Longitude_Only1)).getText().toString());
        GameConfig.offsetDown = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.Reset_Longitude_Only2)).getText().toString());
        CountdownState.duration = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.reset_second)).getText().toString());
        // Each placement value is entered in seconds and stored as whole milliseconds: "2" gives
        // 2000 and "0.25" gives 250.
        GameConfig.defaultPlacement.left = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_stay_time1)).getText().toString()) * 1000);
        GameConfig.landscapePlacement.left = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_stay_time2)).getText().toString()) * 1000);
        GameConfig.portraitPlacement.left = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_stay_time3)).getText().toString()) * 1000);
        GameConfig.panoramaPlacement.left = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_stay_timeb)).getText().toString()) * 1000);
        GameConfig.defaultPlacement.width = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_static_time1)).getText().toString()) * 1000);
        GameConfig.landscapePlacement.width = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_static_time2)).getText().toString()) * 1000);
        GameConfig.portraitPlacement.width = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_static_time3)).getText().toString()) * 1000);
        GameConfig.panoramaPlacement.width = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_static_timeb)).getText().toString()) * 1000);
        GameConfig.defaultPlacement.height = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_gaze_time1)).getText().toString()) * 1000);
        GameConfig.landscapePlacement.height = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_gaze_time2)).getText().toString()) * 1000);
        GameConfig.portraitPlacement.height = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_gaze_time3)).getText().toString()) * 1000);
        GameConfig.panoramaPlacement.height = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_gaze_timeb)).getText().toString()) * 1000);
        GameConfig.defaultPlacement.depth = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_buffer_time1)).getText().toString()) * 1000);
        GameConfig.landscapePlacement.depth = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_buffer_time2)).getText().toString()) * 1000);
        GameConfig.portraitPlacement.depth = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_buffer_time3)).getText().toString()) * 1000);
        GameConfig.panoramaPlacement.depth = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.pick_buffer_timeb)).getText().toString()) * 1000);
        // Same seconds-to-milliseconds conversion as the placement values; fillDialogValues
        // divides by 1000f for display.
        GameConfig.frameInterval = (int)(Float.valueOf(
                ((EditText)dialog.findViewById(R.id.webView_gaze_time)).getText().toString()) * 1000);
        GameConfig.maxCount = Integer.parseInt(
                ((EditText)dialog.findViewById(R.id.videoMenuAngle)).getText().toString());
        GameConfig.minAlpha = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.EnvironmentLightRatio)).getText().toString());
        GameConfig.maxAlpha = Float.valueOf(
                ((EditText)dialog.findViewById(R.id.WebViewLight)).getText().toString());

        // Logs the mode from before this save, at error level, just before it may change.
        Logger.error("" + GameConfig.selectedMode);

        // Modes 0 and 1 also set Settings2.enabled to false and true, and mode 4 sets it to true;
        // modes 2 and 3 leave it alone. With no radio checked the id is -1, no case matches, and
        // selectedMode stays as it was.
        switch (((RadioGroup) dialog.findViewById(R.id.profmode)).getCheckedRadioButtonId()) {
            case R.id.profmodel0:
                GameConfig.selectedMode = 0;
                Settings2.enabled = false;
                break;

            case R.id.profmodel1:
                GameConfig.selectedMode = 1;
                Settings2.enabled = true;
                break;
            case R.id.profmodel2:
                GameConfig.selectedMode = 2;
                break;
            case R.id.profmodel3:
                GameConfig.selectedMode = 3;
                break;
            case R.id.profmodel4:
                GameConfig.selectedMode = 4;
                Settings2.enabled = true;
                break;
        }

        // The "0" prefix lets an empty field parse as 0: "" becomes "0", and "30" becomes "030",
        // which parses as 30.
        AlphaController.maxTilt = Integer.parseInt("0" + maxTiltEdit.getText().toString());
        AlphaController.minTilt = Integer.parseInt("0" + minTiltEdit.getText().toString());
    }

    /**
     * True only for the media documents provider authority.
     */
    public static boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Asks for any openable file of any MIME type through a chooser. The result returns to the
     * activity with request code 11. If no activity can handle the intent, a short toast is shown
     * instead.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            ((android.support.v7.app.AppCompatActivity) context).startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"), 11);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(((android.support.v7.app.AppCompatActivity) context).getApplication(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only after showPatchPath has made the path view visible with non-empty text. The path
     * is passed to Tinker with the application context; the dialog's status text is not updated
     * afterwards.
     */
    private void loadPatch() {
        TextView tvPatchPath = (TextView) dialog.findViewById(R.id.tv_patch_path);
        if (tvPatchPath.getVisibility() == View.VISIBLE) {
            CharSequence path = tvPatchPath.getText();
            if (!TextUtils.isEmpty(path)) {
                com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(context.getApplicationContext(), path.toString());
            }
        }
    }

    /**
     * Delegates to Tinker for the application context; the dialog gives no feedback and keeps the
     * status text set at construction.
     */
    private void cleanPatch() {
        com.tencent.tinker.lib.tinker.Tinker.with(context.getApplicationContext()).cleanPatch();
    }

    /**
     * Each show runs the on-show listener, which reloads every widget from preferences and static
     * settings.
     */
    void show() {
        dialog.show();
    }

    /**
     * A null path is ignored and leaves the view as it was; a non-null path reveals the view,
     * which is the state loadPatch requires.
     */
    void showPatchPath(final String path) {
        if (path != null) {
            TextView tvPatchPath = (TextView) dialog.findViewById(R.id.tv_patch_path);
            tvPatchPath.setVisibility(View.VISIBLE);
            tvPatchPath.setText(path);
        }
    }
}
