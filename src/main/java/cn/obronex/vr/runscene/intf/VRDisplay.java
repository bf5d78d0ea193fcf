/*
 * Controls VR output: mode, distortion and stabilisation, render loop, head tracking, foreground
 * alpha and viewer DeviceParams.
 */
package cn.obronex.vr.runscene.intf;

/**
 * display输出使用，仅暴露和需要控制cardboard渲染相关的接口
 */
public interface VRDisplay {

    void setVRXParams();

    void setZTE_A2017DayDreamParams();

    /**
     * 对显示的模式进行控制，切换VR模式
     */
    void setVRModeEnabled(boolean isVrMode);

    void setSettingsButtonEnabled(boolean isVrMode);


    void setDistortionCorrectionEnabled(boolean isVrMode);

    void setElectronicDisplayStabilizationEnabled(boolean isEnabled);

    void resetCamera();

    /**
     * startContinueRender and stopContinueRender switch continuous rendering, while requestRender
     * asks for a single frame.
     */
    void startContinueRender();

    void stopContinueRender();

    void requestRender();

    void setRenderMode(int fps);

    /**
     * Starts or stops Cardboard head tracking, and resetHeadTracker resets the tracker state.
     */
    void startCardboardTracking();

    void stopCardboardTracking();

    void setAlignmentMarkerEnabled(boolean enabled);

    void resetHeadTracker();

    float getForeGroundAlpha(float alpha);

    void setForeGroundAlpha(float alpha);

    /**
     * 获取CB信息
     */
    DeviceParams getDeviceParmas();

    void setDeviceParmas(DeviceParams parmas);

    DeviceParams getCardboardV1ViewerParams();
}
