/*
 * Sets lens and field-of-view parameters for a generic cardboard-style viewer. onResume takes
 * device parameters from one of three sources, in order: stored values when GameConfig.paused is
 * set, a preset chosen by the intent_glasses extra, or the glasses selected in preferences.
 * setRenderer then applies optional default field-of-view sizes and a global scale to each eye
 * before rendering.
 */
package cnvr.obronex.imageviewer.lihai.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.vr.GlassParams;
import cn.obronex.imageviewer.vr.GlassParamsLoader;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.runscene.intf.DeviceParams;
import cn.obronex.vr.runscene.intf.VRDisplay;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.FovParams;

import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

import vr.obronex.runscene.gl.RenderDefaults;

public class StandardCardboardActivity extends VrSceneActivity {

    @Override
    public void setRenderer(EyeView eye) {
        // 设置了使用默认值才用默认值
        FovParams fp = eye.getFov();
        if (RenderDefaults.enabled) {
            // All four sides take defaultSizes[0], so only the first entry matters here.
            fp.setAll(RenderDefaults.defaultSizes[0], RenderDefaults.defaultSizes[0],
                    RenderDefaults.defaultSizes[0], RenderDefaults.defaultSizes[0]);
            eye.invalidate();
        }

        // 这里可以对Fov进行修改
        if (AlphaController.scaleFactor != 1.0f) {
            fp.setTop(fp.getTop() * AlphaController.scaleFactor);
            fp.setBottom(fp.getBottom() * AlphaController.scaleFactor);
            fp.setRight(fp.getRight() * AlphaController.scaleFactor);
            fp.setLeft(fp.getLeft() * AlphaController.scaleFactor);
            eye.invalidate();
        }
        super.setRenderer(eye);
    }//end of perspective

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVrDisplay().setElectronicDisplayStabilizationEnabled(GameConfig.ready);
    }

    @Override
    public void onResume() {
        super.onResume();
        VRDisplay display = getVrDisplay();
        // load preset params
        Intent intent = getIntent(); // 看看intent是否携带了设备的类型id
        if (GameConfig.paused) {
            // 自己的眼镜还原
            DeviceParams myDeviceParameters = new DeviceParams(GameConfig.sizeFactorsA);
            myDeviceParameters.setValues(GameConfig.targetFps, GameConfig.targetFps, GameConfig.targetFps, GameConfig.targetFps);
            display.setDeviceParmas(myDeviceParameters);
        } else if (intent.getIntExtra("intent_glasses", -1) > 0) {
            // do load presets
            switch (intent.getIntExtra("intent_glasses", -1)) {
                case 3:
                    DeviceParams myDeviceParameters = new DeviceParams(GameConfig.sizeFactorsB);
                    display.setDeviceParmas(myDeviceParameters);
                    // Preset default sizes are written only while defaults are disabled; sizes
                    // already in use are left alone.
                    if (!RenderDefaults.enabled) RenderDefaults.defaultSizes = new float[]{40f, 40f, 40f, 40f};
                    break;
                case 4:
                    DeviceParams cardboardParams = display.getCardboardV1ViewerParams();
                    cardboardParams.getCoefficients().setValues(new float[]{0.04f, 0.002f});
                    display.setDeviceParmas(cardboardParams);
                    if (!RenderDefaults.enabled) RenderDefaults.defaultSizes = new float[]{30f, 30f, 30f, 30f};
                    break;
                default:
                    // Any preset other than 3 or 4 uses sizeFactorsB and leaves the default sizes
                    // untouched.
                    display.setDeviceParmas(new DeviceParams(GameConfig.sizeFactorsB));
                    break;
            }
        } else {
            // 读取用户选择的眼镜参数, 默认Daydream
            String selectedGlassId = MinePrefs.getInstance(this).getSelectedGlassId();
            // With no stored selection, the "Daydream" glasses are loaded.
            if (null == selectedGlassId) selectedGlassId = "Daydream";
            GlassParams g = GlassParamsLoader.loadGlassParams(this, selectedGlassId);
            // A fresh DeviceParams is filled from the loaded glasses: distortion coefficients,
            // screen and lens distances, and vertical lens offset.
            DeviceParams dp = new DeviceParams();
            dp.getCoefficients().setValues(g.getCoefficients());
            dp.setScreenDistance(g.getScreenDistance());
            dp.setLensDistance(g.getLensDistance());
            dp.setLensOffset(g.getVerticalOffset());

            display.setDeviceParmas(dp);
        }
    }
}
