/*
 * Owns the USB link to the glasses as a process-wide singleton. findAndRequestDevice picks the
 * device by vendor and product id and asks for permission. openInterfaces then records the
 * endpoints and starts a ReadThread, whose constructor opens the device and claims interface 1, so
 * sendPacket works only after that. The reader appends each bulk read to a FrameBuffer, reacts to
 * command bytes, launches the glasses activity once, and hands the newest frame to PoseData, which
 * getPoseMatrix copies out under a lock. Render-state changes wait as a target plus deadline and
 * run on the activity's UI thread.
 */
package test.vr;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cnvr.obronex.imageviewer.vrscene.KeyEventController;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

/**
 * 通过USB与VR眼镜通信
 *
 * @description: 用来启动CasqueActivity，并控制其渲染状态
 */
public class UsbGlassesManager {
    /**
     * Static, so it survives resetInstance; only release clears it, allowing at most one launch
     * until then.
     */
    private static boolean launchRequested = false;
    UsbManager usbManager;
    Activity activity;
    /**
     * Uptime deadline in milliseconds for applying targetState, where -1 means nothing is pending.
     * It starts at 0, so the first loop pass finds the states equal and just sets it to -1.
     */
    long timeoutAt;
    /**
     * 防止重复启动CasqueActivity的标记
     */
    boolean launching;
    private UsbDevice device = null;
    UsbInterface[] interfaces = null;
    /**
     * Holds at most five interfaces with five endpoints each, or openInterfaces throws. Only
     * [1][0] is used for writes and [1][1] for reads.
     */
    UsbEndpoint[][] endpoints = new UsbEndpoint[5][5];
    UsbDeviceConnection connection = null;
    // 连接之后USB接收到的信息，小于等于它
    byte[] readBuffer = new byte[280];
    private int vendorId = 0x483;
    private int productId = 0x5740;
    /**
     * Same capacity as readBuffer, so one full read fills the ring and overwrites all older bytes.
     */
    FrameBuffer frameBuffer = new FrameBuffer(280);
    // 头盔是否穿戴
    public boolean headsetOn = false;
    ReadThread readThread = null;
    // 读取线程是否继续运行
    volatile boolean connected = false;
    // 和connected同时设置
    boolean active = false;
    boolean tracking = false;
    // 姿态数据，并且解析数据为矩阵
    PoseData poseData = new PoseData();
    StringBuilder logBuilder = new StringBuilder();
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:

                    break;

            }
        }
    };


    // 为true时，收到0xC2后先发送停止命令再发送开始命令
    boolean autoRecenter = false;

    /**
     * lastState is the state last applied, and targetState is what the newest 0xC2 or 0xC1 asked
     * for. delay is how long a start waits.
     */
    int lastState = CasqueActivity.STATE_PAUSED;
    int targetState = CasqueActivity.STATE_PAUSED;
    long delay = 1000;



    private UsbGlassesManager() {
    }

    /**
     * 单例模式结合内部类
     *
     * @return the instance
     */
    public static UsbGlassesManager getInstance() {
        return InstanceHolder.instance;
    }

    public static void resetInstance() {
        InstanceHolder.recreate();
    }

    /**
     * 启动眼镜对应的Activity并结束当前Activity
     *
     * @param glassesModule 眼镜型号
     */
    public void startGlassesActivity(int glassesModule) {
        // launching is never cleared on this instance, so this runs once per manager. It needs an
        // activity already set, and drops it afterwards, so later render-state changes need a
        // fresh setActivity.
        if (!launching) {
            launching = true;
            Logger.error("进入Acivity");
            Intent intent = new Intent(activity, CasqueActivity.class);
            // BeatActivity replaces CasqueActivity when AlphaController.gyroEnabled is set; the
            // model number travels as the intent_glasses extra.
            if(AlphaController.gyroEnabled){
                intent = new Intent(activity, BeatActivity.class);
            }
            intent.putExtra("intent_glasses", glassesModule);
            activity.startActivity(intent);
            activity.finish();
            activity = null;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void findAndRequestDevice(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Log.e("lihai", "getTaskAt device list  = " + deviceList.size());
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        // Stops at the first device matching both ids. If none matches, device is left as the last
        // one listed, which is why the match is tested again below.
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            String desc = "vid: " + device.getVendorId() + "\t pid: " + device.getProductId() + "\n" +
                    "device name: " + device.getDeviceName() + "\n" +
                    "vendor id:" + device.getVendorId();
            Log.i("lihai", desc);
            if ((device.getVendorId() == vendorId) && (device.getProductId() == productId)) {
                break;
            }
        }
        if (device != null && (device.getVendorId() == vendorId) && (device.getProductId() == productId)) {
            log("找到设备:" + device.getVendorId() + "\t pid: " + device.getProductId());
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("cn.obronex.imageviewer.USB_PERMISSION"), 0);
            // requestPermission returns at once and the answer arrives later as a broadcast of
            // this action, so the check below only logs the current state.
            if (!usbManager.hasPermission(device)) {
                usbManager.requestPermission(device, pi);
            }
            if (usbManager.hasPermission(device)) {
                Log.e("lihai", "拥有访问权限");
            } else {
                Log.e("lihai", "未获得访问权限");
            }
        } else {
            log("未发现支持设备");
            // With no matching device, including an empty list, the whole process exits.
            System.exit(0);
        }

    }

    public void log(String string) {
        Logger.error(string);
    }

    public void sendPacket(byte[] cmd, int length) {
        // Writes to endpoint 0 of interface 1 with a 1 ms timeout and ignores the result.
        // connection is set only by the ReadThread constructor.
        connection.bulkTransfer(endpoints[1][0], cmd, length, 1);
    }

    public float[] getPoseMatrix() {
        return poseData.getMatrix();
    }


    public void openInterfaces(Context context) {
        log(device.getDeviceName());
        Logger.error("接口数为：" + device.getInterfaceCount());

        interfaces = new UsbInterface[device.getInterfaceCount()];
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            interfaces[i] = device.getInterface(i);
            for (int j = 0; j < interfaces[i].getEndpointCount(); j++) {
                endpoints[i][j] = interfaces[i].getEndpoint(j);
                if (endpoints[i][j].getDirection() == UsbConstants.USB_DIR_OUT)
                    ;
            }
        }

        // The old reader is stopped before connected is set again, because stopping works by
        // clearing that same flag.
        stopReadThread();

        connected = true;
        active = true;
        readThread = new ReadThread();
        readThread.start();

    }

    public void release() {
        connected = false;
        active = false;
        activity = null;
        launchRequested = false;
        // The reader is joined before the interface is released and the connection closed, so the
        // loop never runs on a closed connection.
        stopReadThread();
        if (connection != null) {
            connection.releaseInterface(interfaces[1]);
            connection.close();
        }
    }

    /** Clears connected, which ends the read loop after its current pass, and waits for that pass. */
    private void stopReadThread() {
        connected = false;
        // A thread joining itself would wait forever, so that case only clears the flag. An
        // interrupt during the wait is re-asserted for the caller.
        if (readThread != null && readThread != Thread.currentThread()) {
            try {
                readThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void sendStartCommand() {
        // Two leading marker bytes come first, then a command byte and a zero parameter byte. Next
        // come their sum and XOR cut to bytes, which both equal the command here (-64 + 0 = -64),
        // and then two trailing markers.
        byte[] cmd = new byte[8];
        cmd[0] = (byte) 60;
        cmd[1] = (byte) -86;
        cmd[2] = (byte) -64;
        cmd[3] = (byte) 0;
        cmd[4] = (byte) (cmd[2] + cmd[3]);
        cmd[5] = (byte) (cmd[2] ^ cmd[3]);
        cmd[6] = (byte) 85;
        cmd[7] = (byte) 62;
        UsbGlassesManager.getInstance().sendPacket(cmd, 8);
    }

    public void sendStopCommand() {
        byte[] cmd = new byte[8];
        cmd[0] = (byte) 60;
        cmd[1] = (byte) -86;
        cmd[2] = (byte) -54;
        cmd[3] = (byte) 0;
        cmd[4] = (byte) (cmd[2] + cmd[3]);
        cmd[5] = (byte) (cmd[2] ^ cmd[3]);
        cmd[6] = (byte) 85;
        cmd[7] = (byte) 62;
        UsbGlassesManager.getInstance().sendPacket(cmd, 8);
    }

    // PoseData为内部类
    public class PoseData {

        // sequence 流水号
        int sequence;
        // 4*4 矩阵
        float[] matrix = {1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f};

        /**
         * Writing here and reading in getMatrix both lock this PoseData, so a reader never gets
         * half of one matrix and half of another.
         */
        private void copyMatrix(float[] src) {
            synchronized (this) {
                System.arraycopy(src, 0, matrix, 0, 16);
            }
        }

        public void updateFromPacket(byte[] data) {
            try {
                String str = frameBuffer.bytesToHex(data);
                // Byte 3 is the payload length. The frame must total 8 header bytes plus payload,
                // which is 16 + 2*len hex characters, so a 28-byte array passes only when byte 3
                // is 20. It must also start 3c55 and end aa3e. An empty array yields null, and the
                // exception that follows is caught below.
                int paramsLength = Integer.parseInt(str.substring(6, 8), 16);
                //判断是否符合格式
                if (!(str.length() == (16 + paramsLength * 2) &&
                        str.substring(0, 4).equals("3c55") &&
                        str.substring(str.length() - 4, str.length()).equals("aa3e"))) {
                    return;
                }

                // Byte 2 selects the payload kind; other kinds pass the checks but change nothing.
                String statesNum = str.substring(4, 6);

                // d1: 数据为3x3矩阵
                if (statesNum.equals("d1")) {
                    // Bytes 4-7 are read as eight hex digits. Values from 80000000 up overflow
                    // parseInt, so the frame is dropped by the catch.
                    sequence = Integer.parseInt(str.substring(8, 16), 16);
                    float[] matrix = RotationMatrixDecoder.parseMatrix3x3(data);
                    copyMatrix(matrix);
                    StringBuilder builder = new StringBuilder();
                    for (float opt : matrix) {
                        builder.append(opt + " ");
                    }
                    Log.d("M", builder.toString());
                    // d0/dd: 数据为四元数
                } else if (statesNum.equals("d0") || statesNum.equals("dd")) {
                    sequence = Integer.parseInt(str.substring(8, 16), 16);
                     float[] matrix = RotationMatrixDecoder.parseQuaternion(data);
                     copyMatrix(matrix);
                    StringBuilder builder = new StringBuilder();
                    for (float opt : matrix) {
                        builder.append(opt + " ");
                    }
                    Log.d("M", builder.toString());
                }

            } catch (Exception e) {
                Log.d("M", e.toString());
            }


        }


        public float[] getMatrix() {
            synchronized (this) {
                float[] matrixCopy = new float[16];
                System.arraycopy(matrix, 0, matrixCopy, 0, 16);
                return matrixCopy;
            }
        }
    }


    /**
     * USB读取线程.
     */
    class ReadThread extends Thread {

        public ReadThread() {
            // Runs on the thread that calls openInterfaces. The previous connection is closed
            // before reopening, and forcing the claim detaches any kernel driver bound to
            // interface 1.
            if (connection != null) {
                connection.close();
            }
            connection = usbManager.openDevice(device);
            connection.claimInterface(interfaces[1], true);
        }

        @Override
        public void run() {
            // Each bulk read has a 1 ms timeout, so connected and the deadline are checked often.
            // A negative count means failure and writes nothing, since writeBytes then loops zero
            // times.
            while (connected) {
                // bulkTransfer函数会将接收到的数据写入readBuffer
                int bytesReic = connection.bulkTransfer(endpoints[1][1], readBuffer, readBuffer.length, 1);

                // bytesReic是读进来的字节数，从readBuffer取出bytesReic个字节放到frameBuffer中
                frameBuffer.writeBytes(readBuffer,bytesReic);
                // 解析接收到的bytes
                if(bytesReic>=0){
                    int frameBuffSize = frameBuffer.getSize();
                    // Sized to everything stored. A found frame fills the first 28 entries and the
                    // rest stay 0.
                    byte[] frameData = new byte[frameBuffSize];
                    // Command checks read the start of this read rather than the ring: 0x3c at
                    // index 0, 0 at index 3, and the type at index 2.
                    if (readBuffer[0] == 0x3c && readBuffer[3] == 0x00) {
                        // 0xD0 and 0xDD also set the frame cap, 60 when the headset is worn and 30
                        // when it is not.
                        if (readBuffer[2] == (byte) 0xD0) {
                            GameConfig.setFpsLimit(60);
                            headsetOn = true;
                        }else if(readBuffer[2] == (byte) 0xDD){
                            GameConfig.setFpsLimit(30);
                            headsetOn = false;
                        } else if (readBuffer[2] == (byte) 0xC2) {
                            // The start is applied delay ms later. With autoRecenter, the glasses
                            // receive stop and then start.
                            targetState = CasqueActivity.STATE_RUNNING;
                            timeoutAt = SystemClock.uptimeMillis() + delay;


                            if (autoRecenter) {
                                // 停掉之后才开启
                                sendStopCommand();
                            }
                            sendStartCommand();
                            Logger.error("0xC2!!!!!!!!!");
                        } else if (readBuffer[2] == (byte) 0xC1) {
                            // Due at once: timeoutAt 0 is already past, so the end of this pass
                            // applies the pause.
                            targetState = CasqueActivity.STATE_PAUSED;
                            timeoutAt = 0;
                            sendStopCommand();
                            Logger.error("0xC1!!!!!!!!!");
                            if (bytesReic > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < bytesReic; i++) {
                                    sb.append(Integer.toHexString(new Integer(readBuffer[i])));
                                    sb.append(",");
                                }
                                Logger.error("当前: " + sb);
                            }



                            // 眼镜单击事件
                        } else if (readBuffer[2] == (byte) 0xC3) {
                            Log.d("[0122]", "    单击！！！！");
                            KeyEventController.getInstance().press();
                            if (ComponentRegistry.stopScheduler() != null) {
                                ComponentRegistry.stopScheduler().tick();
                            }

                        } else if (readBuffer[2] == (byte) 0xC4) {
                            Log.d("[0122]", "    双击！！！！");
                            KeyEventController.getInstance().sendExitEvent();
                        } else if (readBuffer[2] == (byte) 0xC5) {
                            Log.d("[0122]", "    长按！！！！");

                            KeyEventController.getInstance().sendLongPressEvent();
                        }


                    }
                    // 根据眼镜型号启动对应的Activity，只执行一次
                    if (!launchRequested) {
                        // Type byte -46 selects model 4 when byte 5 is -51 and model 3 when it is
                        // -2. Any other value leaves launchRequested clear, so later reads are
                        // checked again.
                        if (readBuffer[2] == -46 && readBuffer[5] == -51) {
                            launchRequested = true;
                            startGlassesActivity(4);
                        } else if (readBuffer[2] == -46 && readBuffer[5] == -2) {
                            launchRequested = true;
                            startGlassesActivity(3);
                        }
                    }
                    // The result is ignored. With no frame found, frameData stays all zero and
                    // fails the format check; the ring is emptied either way.
                    frameBuffer.extractFrame(frameData, frameBuffSize);
                    poseData.updateFromPacket(frameData);

                }

                // Setting -1 first handles each scheduled change once. lastState is updated even
                // with no CasqueActivity attached, so such a change is not retried.
                if (timeoutAt != -1 && SystemClock.uptimeMillis() > timeoutAt) {
                    timeoutAt = -1;
                    if (lastState != targetState) {
                        // Read once, so the posted Runnable uses this same activity even if the
                        // field changes. Both branches post through runOnUiThread, so
                        // setRenderState runs on the activity's UI thread rather than this reader.
                        final Activity current = activity;
                        if (current != null && current instanceof CasqueActivity) {
                            if (targetState == CasqueActivity.STATE_PAUSED) {
                                // 在Activity中定义了一个setRenderState()方法
                                current.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CasqueActivity) (current)).setRenderState(CasqueActivity.STATE_PAUSED);
                                    }
                                });
                            } else {
                                current.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CasqueActivity) (current)).setRenderState(CasqueActivity.STATE_RUNNING);
                                    }
                                });
                            }
                        }
                        lastState = targetState;
                    }
                }
            }
        }
    }


    /**
     * Holder
     */
    private static class InstanceHolder {
        /**
         * Created when getInstance is first used. recreate swaps in a manager with default fields,
         * while the static launchRequested carries over.
         */
        private static UsbGlassesManager instance = new UsbGlassesManager();

        private static void recreate() {
            instance = new UsbGlassesManager();
        }
    }

}
