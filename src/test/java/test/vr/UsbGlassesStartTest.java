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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plugging in the USB glasses starts the app on the glasses' VR screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = UsbGlassesStartTest.Glasses.class)
public class UsbGlassesStartTest {

    @After
    public void unplug() {
        UsbGlassesManager.getInstance().release();
    }

    @Test
    public void theGlassesPluggedInOpenTheirVrScreen() {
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
        VrHost.start(BeatActivity.class, next);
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
     * with their model (0xD2, model byte 0xCD); otherwise a read times out.
     */
    @Implements(UsbDeviceConnection.class)
    public static class Glasses {
        static volatile boolean greeted;
        private static volatile long answerAt;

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
            byte[] model = {0x3c, 0x55, (byte) 0xD2, 0x00, 0x00, (byte) 0xCD, (byte) 0xAA, 0x3e};
            System.arraycopy(model, 0, buffer, offset, model.length);
            return model.length;
        }
    }
}
