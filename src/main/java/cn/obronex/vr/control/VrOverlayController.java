/*
 * Runs the 2D overlay over the VR view. It inflates the layout, wires the speed, gyro, settings
 * and navigation buttons, animates two loading bars together, and turns Bluetooth link and headset
 * changes into state switches on the registry's scene handler. The constructor needs an Activity,
 * and bindSceneHandler() must supply the CameraStateHandler before any button fires.
 * attachToLayout() ends by starting a one-thread task, rerun 16 ms after each run, that pushes
 * tracking flags, hides the tip panel three seconds after a tap and posts the frame rate to the
 * main thread once a second. release() stops the task and unregisters Bluetooth.
 */
package cn.obronex.vr.control;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.obronex.bluemanager.callback.ConnectionListener;
import cn.obronex.bluemanager.callback.HeadsetListener;
import cn.obronex.bluemanager.manager.BluetoothFacade;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.SceneConfig;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import vr.obronex.runscene.R;
import vr.obronex.runscene.gl.RenderDefaults;

public class VrOverlayController
{
    /**
     * Created by initViews(), so it stays null until attachToLayout() has run.
     */
    public StatusPanel statusPanel;
    // Key UI components
    private TextView debugText;
    private LinearLayout settingsPanel;
    private LinearLayout autoHidePanel;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private Button bluetoothButton;
    private Button increaseSpeedButton;
    private Button decreaseSpeedButton;
    private Button cancelButton;
    private Button confirmButton;
    private Button cardboardButton;
    private TextView fpsText;
    private ValueAnimator progressAnimator;

    // Tasks and state
    private PeriodicUpdateTask updateTask = new PeriodicUpdateTask();
    private BluetoothFacade bluetoothManager;
    /**
     * Created by startScheduler() and shut down by stopScheduler(); updateTask is the only task it
     * reruns.
     */
    private ScheduledExecutorService scheduler;
    private CameraStateHandler sceneHandler;

    // Timers & flags
    private long lastDebugUpdate;
    /**
     * Uptime at which a tap on the layout last showed autoHidePanel; the periodic task hides the
     * panel once more than 3000 ms have passed since then.
     */
    private long lastTapTime;
    private long fuViewShownTime;
    /**
     * Guards startScheduler() so repeated calls do not create a second pool; stopScheduler()
     * clears it so that a later start builds a new one.
     */
    private boolean schedulerStarted;
    /**
     * Delay between the end of one task run and the start of the next, roughly one frame at 60 Hz.
     */
    private final long framePeriodMs = 16L;

    // Context & handlers
    private Activity activity;
    /**
     * Bound to the main looper so the FPS text is set on the UI thread rather than the scheduler
     * thread; msg.what carries the frame count.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (VrOverlayController.this.fpsText != null) {
                VrOverlayController.this.fpsText.setText("" + msg.what);
            }
        }
    };

    // State flags
    private boolean debugMode;
    private boolean deviceConnected;
    private boolean headsetConnected;
    private boolean trackingEnabled;


    public VrOverlayController(SceneHost runScene)
    {
        // runScene must be the hosting Activity; otherwise the exception is only printed and
        // activity stays null.
        if (!(runScene instanceof Activity))
        {
            new Exception("RunSceneIntf接口 必须为 Activity").printStackTrace();
        }
        else
        {
            activity = (Activity) runScene;
        }
    }
    /**
     * Called on the UI thread; it cancels any running animation and then animates both bars from
     * the first bar's current value to the target.
     */
    private void animateProgress(int targetProgress) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(progressBar1.getProgress(), targetProgress);
        // Each step takes 10 ms, so 20 to 50 takes 300 ms. A drop such as 50 to 30 gives -200 and
        // is replaced by 100 ms, and an equal target gives 0 ms.
        int duration = (targetProgress - progressBar1.getProgress()) * 10;
        if (duration < 0)
        {
            duration = 100;
        }
        progressAnimator.setDuration(duration); // 动画持续时间
        progressAnimator.setInterpolator(new LinearInterpolator()); // 使用线性插值器，确保匀速增长
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                progressBar1.setProgress(animatedValue);
                progressBar2.setProgress(animatedValue);
            }
        });
        progressAnimator.start();
    }
    public CameraStateHandler getSceneHandler()
    {
        return this.sceneHandler;
    }

    public void setProgressAnimated(int progress)
    {
        Logger.info("setProgress"+progress);
        // Zero or negative progress is ignored, as is any call made before initViews() has found
        // the bars.
        if (progress<=0||progressBar1==null)
        {
            return;
        }
        // 更新进度条
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animateProgress(progress);
            }
        });
    }
    public void initBluetooth(Activity activity)
    {
        bluetoothManager = BluetoothFacade.getInstance(activity.getApplicationContext());
        // Link changes record deviceConnected and switch the registry scene handler to state 13 on
        // connect or 14 on disconnect, both with true flags.
        bluetoothManager.registerAclListener(new ConnectionListener()
        {
            @Override
            public void onConnectionChanged(boolean isConnected, String deviceName)
            {
                VrOverlayController.this.deviceConnected = isConnected;
                if (isConnected)
                {
                    ComponentRegistry.getSceneHandler().switchState(13, true, true);
                }
                else
                {
                    ComponentRegistry.getSceneHandler().switchState(14, true, true);
                }
            }
        });
        // Seeds deviceConnected from the devices connected right now; an empty list means not
        // connected.
        this.deviceConnected = !bluetoothManager.getConnectedDevices().isEmpty();
        // Headset changes record headsetConnected and switch to state 15 when plugged or 16 when
        // unplugged.
        bluetoothManager.registerHeadsetListener(new HeadsetListener()
        {
            @Override
            public void onHeadsetPlugged(boolean isPlugged, String deviceName)
            {
                VrOverlayController.this.headsetConnected = isPlugged;
                if (isPlugged)
                {
                    ComponentRegistry.getSceneHandler().switchState(15, true, true);
                }
                else
                {
                    ComponentRegistry.getSceneHandler().switchState(16, true, true);
                }
            }
        });
        bluetoothManager.setDeviceMode(400);

        // Registers this controller with the object returned by
        // ComponentRegistry.refreshSettings(); that object's manager becomes the facade's state
        // listener below.
        ComponentRegistry.refreshSettings().bindMainThreadController(this);

        bluetoothManager.setReserved(true);

        bluetoothManager.setLoggingEnabled(false);
        bluetoothManager.setStateListener(ComponentRegistry.refreshSettings().getManager());
    }

    /**
     * The layout must belong to the activity's content, because initViews() finds the inflated
     * views through activity.findViewById().
     */
    public void attachToLayout(FrameLayout layout)
    {
        // Step 1: inflate layout and add as child
        View inflatedLayout = activity.getLayoutInflater().inflate(R.layout.pbactivity, null);
        layout.addView(inflatedLayout);

        // A tap anywhere on the layout toggles the tip panel; showing it stamps lastTapTime, which
        // starts the three-second auto-hide.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoHidePanel.getVisibility() != View.VISIBLE)
                {
                    lastTapTime = SystemClock.uptimeMillis();
                    autoHidePanel.setVisibility(View.VISIBLE);
                }
                else
                {
                    autoHidePanel.setVisibility(View.GONE);
                }
            }
        });
        // Step 2: bind UI controls
        try {
            // An IOException from an asset is only printed, which leaves every view after the
            // failing open unassigned.
            initViews();
        } catch (IOException e) {
            e.printStackTrace();
        }

        increaseSpeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds scale, so 7.0 + 1.0 gives 8.0, and the new value is shown on the
                // speed button; the change is saved only if confirmed.
                sceneHandler.speedFactor += sceneHandler.scale;
                increaseSpeedButton.setText("速度+" + sceneHandler.speedFactor);
            }
        });
        decreaseSpeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses any step that would fall below 0.5, so with scale 1.0 the speed stops at
                // 1.0 (1.0 - 1.0 = 0.0 < 0.5).
                if (sceneHandler.speedFactor-sceneHandler.scale<0.5f)
                {
                    return;
                }
                sceneHandler.speedFactor -= sceneHandler.scale;
                // The speed label lives on the increase button, so both buttons write that text.
                increaseSpeedButton.setText("速度+" + sceneHandler.speedFactor);
            }
        });

        // Bind settings panel
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the saved sensor flag and speed, dropping unconfirmed speed changes,
                // before hiding the panel.
                refreshSettings();
                settingsPanel.setVisibility(View.GONE);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the static gyro flag and the current speed, then reads the three tilt
                // offsets back from the text fields.
                PictureSettings.hasUseSensor(getRunScene().getContext(), CameraStateHandler.cardboardEnabled);
                PictureSettings.hasSpeed(getRunScene().getContext(), sceneHandler.speedFactor);
                settingsPanel.setVisibility(View.GONE);
                try {
                    // Float.valueOf throws on empty or non-numeric text. Offsets before the bad
                    // field are stored and the rest keep their old values, so a bad second field
                    // updates only tiltOffsets[0].
                    AlphaController.tiltOffsets[0] = Float.valueOf(((EditText) activity.findViewById(R.id.picture_click_y1)).getText().toString());
                    AlphaController.tiltOffsets[1] = Float.valueOf(((EditText) activity.findViewById(R.id.picture_click_y2)).getText().toString());
                    AlphaController.tiltOffsets[2] = Float.valueOf(((EditText) activity.findViewById(R.id.picture_click_x)).getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        bluetoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBluetoothTap();
            }
        });

        cardboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trackingEnabled starts false, so the first tap stops cardboard tracking and
                // later taps alternate. The label follows the static cardboardEnabled flag, not
                // trackingEnabled.
                if (!trackingEnabled)
                {
                    getRunScene().getVrDisplay().stopCardboardTracking();
                }
                else
                {
                    getRunScene().getVrDisplay().startCardboardTracking();
                }
                trackingEnabled = !trackingEnabled;
                String string = CameraStateHandler.cardboardEnabled ? "禁止陀螺仪" : "使用陀螺仪";
                cardboardButton.setText(string);
            }
        });

        // Started only after initViews(), because each run reads autoHidePanel.
        startScheduler();
    }

    public void bindSceneHandler(SceneNode renderScene)
    {
        // Only a RenderHandlerProvider can supply a handler; any other scene is reported and
        // leaves the previous handler in place.
        if (renderScene instanceof RenderHandlerProvider)
        {
            this.sceneHandler = ((RenderHandlerProvider)renderScene).getHolder();
        }
        else
        {
            new Exception("类型错误请检查").printStackTrace();
        }
    }

    public void showDebugText(String info)
    {
        // Both the local and the global debug flags must be on, and the text is set on the UI
        // thread.
        if (debugMode&&AlphaController.debugMode) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    debugText.setText(info);
                }
            });
        }
    }

    /**
     * initViews() reads this flag once, together with AlphaController.debugMode, so it must be set
     * before attachToLayout() for the debug controls to stay visible.
     */
    public void setDebugEnabled(boolean flag)
    {
        debugMode = flag;
    }

    public SceneHost getRunScene()
    {
        // Casts the Activity back to the SceneHost that the constructor was given.
        return (SceneHost)activity;
    }

    public PeriodicUpdateTask getUpdateTask()
    {
        return updateTask;
    }

    public void startScheduler()
    {
        // Synchronized so that concurrent callers cannot each create a pool.
        synchronized (this)
        {
            if (!schedulerStarted)
            {
                scheduler = Executors.newScheduledThreadPool(1);
                // The first run comes after 2 ms and each later run 16 ms after the previous one
                // finishes, on one thread, so runs never overlap.
                scheduler.scheduleWithFixedDelay(updateTask, 2, framePeriodMs, TimeUnit.MILLISECONDS);
                schedulerStarted = true;
            }
        }
    }

    public void stopScheduler()
    {
        // Shutdown lets a run in progress finish but schedules no more; resetting the flag allows
        // startScheduler() to build a new pool.
        if (scheduler != null && !scheduler.isShutdown())
        {
            scheduler.shutdown();
            schedulerStarted = false;
        }
    }

    public void release()
    {
        // Stops the periodic task, then on the UI thread restores saved settings, drops the
        // Bluetooth receivers and removes children from the container.
        stopScheduler();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sceneHandler != null)
                {
                    boolean hasUseSensor = PictureSettings.getUseSensor(getRunScene().getContext(), CameraStateHandler.cardboardEnabled);
                    float speed = PictureSettings.getSpeed(getRunScene().getContext(), 7.0f);
                    // Same settings restore as refreshSettings(), but without touching the
                    // buttons.
                    int speedFactor = (int) speed;
                    sceneHandler.setCardboardMode(hasUseSensor, speedFactor);
                }
                if (bluetoothManager != null)
                {
                    bluetoothManager.unregisterAclReceiver();
                    bluetoothManager.unregisterHeadsetReceiver();
                    // Nulled so that getBluetoothManager() returns null and later task runs skip
                    // their Bluetooth step.
                    bluetoothManager = null;
                }
                if (activity != null && activity.findViewById(0) != null)
                {
                    try
                    {
                        FrameLayout tabView = (FrameLayout) activity.findViewById(0);
                        for (int index = 0; index < tabView.getChildCount(); index++)
                        {
                            tabView.removeViewAt(index);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void refreshSettings()
    {
        boolean hasUseSensor = PictureSettings.getUseSensor(getRunScene().getContext(),CameraStateHandler.cardboardEnabled);
        float speed = PictureSettings.getSpeed(getRunScene().getContext(),7.0f);
        // Needs sceneHandler and the buttons to be bound. The saved speed is truncated, so 7.9
        // becomes 7.
        int speedFactor = (int) speed;
        // 刷新之前按照配置重新设置参数
        sceneHandler.setCardboardMode(hasUseSensor,speedFactor);
        increaseSpeedButton.setText("速度+" + sceneHandler.speedFactor);
        String string = CameraStateHandler.cardboardEnabled ? "禁止陀螺仪" : "使用陀螺仪";
        cardboardButton.setText(string);
    }

    public void onBluetoothTap()
    {
    }

    public void requestRecenter()
    {
        if (sceneHandler != null)
        {
            sceneHandler.recenterRequested = true;
        }
    }

    public void hideTipPanel()
    {
        // Touches the view directly, so it must run on the UI thread after initViews().
        autoHidePanel.setVisibility(View.GONE);
    }

    /**
     * Looks up views through the Activity, so the inflated layout must already be attached. Each
     * asset stream is closed after decoding, but an open that fails throws out of the method.
     */
    public void initViews() throws IOException {
        ImageView fu_view = (ImageView) activity.findViewById(R.id.mask);
        InputStream inputStream = activity.getAssets().open("vr/image/blackmask.png");
        fu_view.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        inputStream.close();

        fpsText = (TextView) activity.findViewById(R.id.fps);
        settingsPanel = (LinearLayout) activity.findViewById(R.id.setting);
        // 8 is View.GONE, so the settings panel starts hidden.
        settingsPanel.setVisibility(8);
        Button moveTypeButton = (Button) activity.findViewById(R.id.moveType);
        increaseSpeedButton = (Button) activity.findViewById(R.id.accc);
        decreaseSpeedButton = (Button) activity.findViewById(R.id.accd);
        confirmButton = (Button) activity.findViewById(R.id.confirm);
        cancelButton = (Button) activity.findViewById(R.id.cancelSetting);
        cardboardButton = (Button) activity.findViewById(R.id.setbluetoothenable);
        bluetoothButton = (Button) activity.findViewById(R.id.setbluetooth);
        debugText = (TextView) activity.findViewById(R.id.testtype1);
        autoHidePanel = (LinearLayout) activity.findViewById(R.id.rl_Setting2);

        // 第二个界面点击的事情 (s2)
        final ImageButton imgButton = (ImageButton) activity.findViewById(R.id.s2_phone);
        inputStream = activity.getResources().getAssets().open("vr/image/btn_nav_back_default.png");
        imgButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        inputStream.close();
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the back button's click and the second phone button's touch-up call the
                // handler's onStop().
                sceneHandler.onStop();
            }
        });

        activity.findViewById(R.id.s2_phone2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN)
                {
                }
                else if (event.getAction() == event.ACTION_UP)
                {
                    sceneHandler.onStop();
                }
                // Returning false leaves the event to the view's own touch handling.
                return false;
            }
        });
        final ImageButton imgButton2 = (ImageButton) activity.findViewById(R.id.s2_setting);
        inputStream = activity.getResources().getAssets().open("vr/image/btn_setting.png");
        imgButton2.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        inputStream.close();
        imgButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPanel.setVisibility(View.VISIBLE);
            }
        });

        // Debug-only controls are hidden unless both debug flags are on when the views are bound.
        if (!debugMode||!AlphaController.debugMode)
        {
            // 测试不使用
            imgButton2.setVisibility(View.INVISIBLE);
            fpsText.setVisibility(View.INVISIBLE);
            debugText.setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.picture_size).setVisibility(View.INVISIBLE);
            fpsText.setVisibility(View.INVISIBLE);
        }

        // The text fields show the current tilt offsets, which the confirm button parses back.
        TextView mWordsView = (TextView) activity.findViewById(R.id.search_words);
        ((EditText) activity.findViewById(R.id.picture_click_y1)).setText(String.valueOf(AlphaController.tiltOffsets[0]));
        ((EditText) activity.findViewById(R.id.picture_click_y2)).setText(String.valueOf(AlphaController.tiltOffsets[1]));
        ((EditText) activity.findViewById(R.id.picture_click_x)).setText(String.valueOf(AlphaController.tiltOffsets[2]));
        ((TextView) activity.findViewById(R.id.picture_size)).setText(String.valueOf(AlphaController.farDistance));
        // debug 信息的内容
        activity.findViewById(R.id.log_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneStack.getInstance().printStackInfo();
            }
        });
        // 进度条的更新
        progressBar1 = (ProgressBar) activity.findViewById(R.id.progress_bar_entry_vr1);
        // Both bars start empty, and setProgressAnimated() then moves them together.
        progressBar2 = (ProgressBar) activity.findViewById(R.id.progress_bar_entry_vr2);
        // 设置进度条的进度
        progressBar1.setProgress(0);
        progressBar2.setProgress(0);

        // 穿戴提示：vrx 使用单独的图片
        if (AlphaController.isVrx())
        {
            ((ImageView)activity.findViewById(R.id.vr_loading1)).setImageResource(R.drawable.vr_switch_guide_vrx);
            ((ImageView)activity.findViewById(R.id.vr_loading2)).setImageResource(R.drawable.vr_switch_guide_vrx);
        }
        // The status panel writes to picture_size and picture_size2; when isVrx() is true, both
        // loading images use a separate wearing guide.
        this.statusPanel = new StatusPanel();
        this.statusPanel.bindViews(activity, (TextView)activity.findViewById(R.id.picture_size), (TextView)activity.findViewById(R.id.picture_size2));
    }

    public void showFuView()
    {
        // Touches the view directly, so call it on the UI thread; the time it was shown is stamped
        // in fuViewShownTime.
        this.activity.findViewById(R.id.fu_view).setVisibility(View.VISIBLE);
        this.fuViewShownTime = SystemClock.uptimeMillis();
    }

    public void hideFuViewDelayed()
    {
        // The fade itself is started by fadeOutFuView(), which also switches to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VrOverlayController.this.fadeOutFuView();
            }
        });
    }

    public void fadeOutFuView()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                // A 500 ms fade from opaque to clear; the view is set to GONE right after the
                // animation starts.
                alphaAnimation.setDuration(500L);
                View view = activity.findViewById(R.id.fu_view);
                if (view != null)
                {
                    view.startAnimation(alphaAnimation);
                    VrOverlayController.this.activity.findViewById(R.id.fu_view).setVisibility(View.GONE);
                }
            }
        });
    }

    public BluetoothFacade getBluetoothManager()
    {
        return bluetoothManager;
    }

    public void showCrosshairInfo()
    {
        if (debugMode&&AlphaController.debugMode)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (debugText != null && ComponentRegistry.renderer != null)
                    {
                        // With RenderDefaults.enabled, the four default sizes are shown as l, r, d
                        // and u; otherwise the renderer's crosshair position and width are shown.
                        if (RenderDefaults.enabled)
                        {
                            String text = "l:" + RenderDefaults.defaultSizes[0] + " r:"
                                    + RenderDefaults.defaultSizes[1] + " d:"
                                    + RenderDefaults.defaultSizes[2] + " u:"
                                    + RenderDefaults.defaultSizes[3];
                            debugText.setText(text);
                        }
                        else
                        {
                            String text = "准星位置:" + ComponentRegistry.renderer.getPositionCopy().toString() + " 准星尺寸:"
                                    + ComponentRegistry.renderer.getWidth();
                            debugText.setText(text);
                        }
                    }
                }
            });
        }
    }

    /**
     * 周期性更新任务
     */
    public class PeriodicUpdateTask implements Runnable
    {
        /**
         * Each run passes tracking as sensorEnabled, paused as cameraLocked, resetRequested as
         * distortionEnabled and recentered as fullscreenEnabled.
         */
        public boolean paused;
        public boolean tracking;
        public boolean resetRequested;
        public boolean recentered;
        public int lastFrame = -1;
        public int intervalMs = 200;

        public PeriodicUpdateTask()
        {
        }

        @Override
        public void run()
        {
            // 1. 更新场景设置
            if (sceneHandler != null)
            {
                // Skipped until bindSceneHandler() has supplied a handler.
                sceneHandler.setTrackingFlags(tracking, paused, resetRequested, recentered, sceneHandler.speedFactor);
            }

            // 2. 更新蓝牙保留状态
            if (bluetoothManager != null)
            {
                // Each branch sets reserved to true, so it is reasserted on every run.
                if (bluetoothManager.isLoggingEnabled())
                {
                    if (SceneConfig.enabled)
                    {
                        bluetoothManager.setReserved(true);
                    }
                    else
                    {
                        bluetoothManager.setReserved(true);
                    }
                }
                else
                {
                    bluetoothManager.setReserved(true);
                }
            }

            // 3. 自动隐藏设置面板
            if (autoHidePanel.getVisibility() == View.VISIBLE && SystemClock.uptimeMillis() - VrOverlayController.this.lastTapTime > 3000L)
            {
                // The visibility check runs on the scheduler thread, but the panel is hidden on
                // the UI thread; a tap at uptime 10000 hides it on the first run after 13000.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (autoHidePanel != null)
                        {
                            autoHidePanel.setVisibility(View.GONE);
                        }
                    }
                });

            }

            // 4. 周期性更新 FPS
            if (SystemClock.uptimeMillis() - lastDebugUpdate > 1000L)
            {
                // Once more than 1000 ms have passed, Gdx's frames-per-second count is sent as the
                // message code, and the main-thread handler writes it to fpsText.
                if (activity != null)
                {
                    long fps = com.badlogic.gdx.Gdx.graphics.getFramesPerSecond();
                    messageHandler.sendEmptyMessage((int) fps);
                }
                // Stamped even when activity is null, so the check keeps its one-second spacing.
                lastDebugUpdate = SystemClock.uptimeMillis();
            }
        }
    }

    /**
     * Debug text sink created by initViews(); it does nothing until bindViews() has supplied a
     * context and views.
     */
    public class StatusPanel
    {

        public String title = "";
        public String subtitle = "";
        public String footer = "";
        Context context;
        TextView leftText;
        TextView rightText;

        public void clearTexts()
        {
            // Clears both texts on the UI thread, and only when both debug flags are on.
            if (debugMode&&AlphaController.debugMode&&context!=null&&leftText!=null)
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (leftText != null && rightText != null)
                        {
                            leftText.setText("");
                            rightText.setText("");
                        }
                    }
                });
            }
        }

        public void bindViews(Context context,TextView leftText,TextView rightText)
        {
            this.context = context;
            this.leftText = leftText;
            this.rightText = rightText;
        }

    }
}
