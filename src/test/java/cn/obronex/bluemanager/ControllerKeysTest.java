package cn.obronex.bluemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import cn.obronex.bluemanager.keycombo.KeyComboDispatcher;
import cn.obronex.bluemanager.manager.BluetoothFacade;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;

/** Key events of a Bluetooth controller turned into clicks, long presses and combos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerKeysTest {

    private final List<String> events = new ArrayList<>();
    private BluetoothFacade facade;
    private InputDevice skb;

    @Before
    public void setUp() {
        KeyComboDispatcher.clickTimeout = 150;
        KeyComboDispatcher.longPressTimeout = 400;
        facade = BluetoothFacade.getInstance(RuntimeEnvironment.getApplication());
        facade.setLoggingEnabled(true);
        facade.setStateListener((code, action) -> events.add(code + "/" + action));
        skb = ShadowInputDevice.makeInputDeviceNamed("SKB-Remote");
    }

    private void key(InputDevice device, int action, int keyCode) {
        long now = SystemClock.uptimeMillis();
        KeyEvent event = new KeyEvent(now, now, action, keyCode, 0);
        shadowOf(event).setDevice(device);
        facade.dispatchKeyEvent(event);
    }

    private void press(int keyCode) {
        key(skb, KeyEvent.ACTION_DOWN, keyCode);
    }

    private void release(int keyCode) {
        key(skb, KeyEvent.ACTION_UP, keyCode);
    }

    /** Lets the dispatcher's timers fire, then delivers what they sent to the main thread. */
    private List<String> settle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void clickOfFunctionKeyBecomesItsMappedCode() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_X);
        release(KeyEvent.KEYCODE_BUTTON_X);
        // fun_a maps to 1005: 101 is the press, sent at once in VR mode, 100 the click.
        assertEquals(List.of("1005/101", "1005/100"), settle(500));
    }

    @Test
    public void twoQuickClicksMakeADoubleClick() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_Y);
        release(KeyEvent.KEYCODE_BUTTON_Y);
        press(KeyEvent.KEYCODE_BUTTON_Y);
        release(KeyEvent.KEYCODE_BUTTON_Y);
        // fun_b's press (1009/101) twice, then double_fun_b (1006) once instead of two clicks.
        assertEquals(List.of("1009/101", "1009/101", "1006/100"), settle(500));
    }

    @Test
    public void holdingPastTheTimeoutIsALongPress() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_Y);
        settle(700);
        release(KeyEvent.KEYCODE_BUTTON_Y);
        // long_fun_a (1009): 103 when the hold is recognised, 102 on release, and no click.
        assertEquals(List.of("1009/101", "1009/103", "1009/102"), settle(500));
    }

    @Test
    public void functionKeyWithArrowIsACombo() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_X);
        press(KeyEvent.KEYCODE_DPAD_UP);
        release(KeyEvent.KEYCODE_DPAD_UP);
        release(KeyEvent.KEYCODE_BUTTON_X);
        // team_a_right (1013, the dispatcher's name for code 19) pressed (105) and released
        // (104); the function key alone gives no click afterwards.
        assertEquals(List.of("1005/101", "1013/105", "1013/104"), settle(700));
    }

    @Test
    public void theComboRepeatsWhileTheFunctionKeyIsHeld() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_X);
        press(KeyEvent.KEYCODE_DPAD_UP);
        release(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_UP);
        release(KeyEvent.KEYCODE_DPAD_UP);
        release(KeyEvent.KEYCODE_BUTTON_X);
        // The second tap of the arrow is a second team_a_right (1013), pressed and released.
        assertEquals(List.of("1005/101", "1013/105", "1013/104", "1013/105", "1013/104"), settle(700));
    }

    @Test
    public void releasingAKeyLeftOutOfAThreeKeyComboEndsNothing() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_X);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // A fourth key does not join the combo, and its release sends nothing.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        release(KeyEvent.KEYCODE_DPAD_LEFT);
        release(KeyEvent.KEYCODE_DPAD_DOWN);
        release(KeyEvent.KEYCODE_DPAD_UP);
        release(KeyEvent.KEYCODE_BUTTON_X);
        // team_a_right (1013, code 19) and team_a_left (1012, code 20) pressed, then released.
        assertEquals(List.of("1005/101", "1013/105", "1012/105", "1012/104", "1013/104"), settle(700));
    }

    @Test
    public void mtkPadIsHandledAsMojWithItsButtonsRemapped() throws Exception {
        InputDevice mtk = ShadowInputDevice.makeInputDeviceNamed("MTK gamepad");
        key(mtk, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(mtk, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        // The Moj layout turns A into X, which is fun_a (1005).
        assertEquals(List.of("1005/101", "1005/100"), settle(500));
    }

    @Test
    public void unknownKeysAndDevicesAreDropped() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_A);
        release(KeyEvent.KEYCODE_BUTTON_A);
        InputDevice other = ShadowInputDevice.makeInputDeviceNamed("XYZ pad");
        key(other, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X);
        key(other, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X);
        assertEquals(List.of(), settle(500));
    }
}
