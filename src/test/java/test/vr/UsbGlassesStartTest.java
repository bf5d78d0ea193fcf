package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.obronex.imageviewer.R;
import cn.obronex.vr.control.ComponentRegistry;

import com.badlogic.gdx.math.Vector3;

import java.nio.ByteBuffer;
import java.security.Permission;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Plugging in the USB glasses starts the app on the glasses' VR screen, which follows the glasses'
 * frames: put on, head poses, taken off, put on again, unplugged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = UsbGlassesStartTest.Glasses.class)
public class UsbGlassesStartTest {

    @After
    public void unplug() {
        UsbGlassesManager.getInstance().release();
    }

    @Test
    public void theGlassesPluggedInOpenTheirVrScreenThatFollowsThem() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(glasses(), true);

        UsbLaunchActivity launch = Robolectric.buildActivity(UsbLaunchActivity.class,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().get();
        runUntil(launch::isFinishing);

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(BeatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("intent_glasses", 0));
        assertTrue(Glasses.greeted);

        // the glasses' screen comes up past its loading page
        BeatActivity vr = VrHost.start(BeatActivity.class, next);

        // put on: the screen runs
        Glasses.frames.add(command(0xC2));
        runUntil(() -> "重启".equals(toast()));
        // the head turns: the view follows the glasses' pose
        Glasses.pose = pose(0.9659f, 0.2588f, 0, 0);
        runUntil(() -> looksAt(0, 0.5f, -0.866f));
        Glasses.pose = pose(0.7071f, 0, 0.7071f, 0);
        runUntil(() -> looksAt(-1, 0, 0));
        // taken off: the screen pauses and the glasses are told to stop
        Glasses.frames.add(command(0xC1));
        runUntil(() -> "暂停".equals(toast()));
        assertTrue(Glasses.stopped);
        // put on again: the screen runs, turned back to straight ahead
        Glasses.frames.add(command(0xC2));
        runUntil(() -> "重启".equals(toast()) && looksAt(0, 0, -1));

        // unplugged: the app exits
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
            runUntil(() -> false);
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(vr.isFinishing());
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    /** Whether the VR view looks along the given direction. */
    private static boolean looksAt(float x, float y, float z) {
        Vector3 direction = ComponentRegistry.primaryView.getPickRay().direction;
        return Math.abs(direction.x - x) < 0.01f && Math.abs(direction.y - y) < 0.01f && Math.abs(direction.z - z) < 0.01f;
    }

    /** A command frame of the glasses: 0xC2 put on, 0xC1 taken off. */
    private static byte[] command(int type) {
        return new byte[]{0x3c, 0x55, (byte) type, 0x00, 0x00, 0x00, (byte) 0xAA, 0x3e};
    }

    /** A pose frame of the glasses: the head's rotation as the quaternion w, x, y, z. */
    private static byte[] pose(float w, float x, float y, float z) {
        ByteBuffer frame = ByteBuffer.allocate(28);
        frame.put(new byte[]{0x3c, 0x55, (byte) 0xD0, 20}).putInt(1).putFloat(w).putFloat(x).putFloat(y).putFloat(z);
        frame.put(new byte[]{0, 0, (byte) 0xAA, 0x3e});
        return frame.array();
    }

    /** The glasses as the USB host sees them: STMicroelectronics 0483:5740, the data on interface 1. */
    private static UsbDevice glasses() {
        UsbInterface[] interfaces = new UsbInterface[2];
        for (int i = 0; i < 2; i++) {
            interfaces[i] = new UsbInterface(i, 0, "glasses", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
            interfaces[i].setEndpoints(new UsbEndpoint[]{
                    new UsbEndpoint(0x01 + i, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                    new UsbEndpoint(0x81 + i, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "glasses", 0, 50);
        configuration.setInterfaces(interfaces);
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 0, 0, 0, "ST", "VR glasses", "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    /**
     * The glasses' side of the USB link: once greeted with the app's 16-byte command they answer
     * with their model (0xD2, model byte 0xCD), then with the command frames queued and, between
     * them, the head's pose once it is set; otherwise a read times out.
     */
    @Implements(UsbDeviceConnection.class)
    public static class Glasses {
        static volatile boolean greeted;
        static volatile boolean stopped;
        static final Queue<byte[]> frames = new ConcurrentLinkedQueue<>();
        static volatile byte[] pose;
        private static volatile long answerAt;
        private static volatile boolean answered;

        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            return true;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                if (length == 16 && buffer[offset + 2] == (byte) 0xCB) {
                    greeted = true;
                    answerAt = System.currentTimeMillis() + 100;
                }
                stopped |= length == 8 && buffer[offset + 2] == (byte) 0xCA;
                return length;
            }
            try {
                Thread.sleep(timeout);
            } catch (InterruptedException e) {
                return -1;
            }
            if (!greeted || System.currentTimeMillis() < answerAt) {
                return -1;
            }
            byte[] frame = !answered ? new byte[]{0x3c, 0x55, (byte) 0xD2, 0x00, 0x00, (byte) 0xCD, (byte) 0xAA, 0x3e}
                    : frames.isEmpty() ? pose : frames.poll();
            answered = true;
            if (frame == null) {
                return -1;
            }
            System.arraycopy(frame, 0, buffer, offset, frame.length);
            return frame.length;
        }
    }
}
