/*
 * Turns raw key press and release messages into named synthetic key events for KeyMapStore. It
 * covers press announcements, single, double and triple clicks, long presses, and combos of key 99
 * with direction keys. onRawEvent passes each message to dispatchKey, which keeps the held keys in
 * downKeys and picks an event from the list size and comboActive. Two Timers finish work later:
 * LongPressTask runs after longPressTimeout and ClickTask after clickTimeout. dispatchKey is
 * synchronized and both tasks lock the same dispatcher, so the shared counters and flags only
 * change under one monitor. An action of 0 is a press and any other value is a release.
 */
package cn.obronex.bluemanager.keycombo;

import android.content.Context;

import cn.obronex.bluemanager.log.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton; it keeps the Context passed to the first getInstance call for its whole
 * life.
 */
public class KeyComboDispatcher {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile KeyComboDispatcher instance;
    /**
     * Each Timer owns one background thread, so long-press and click deadlines fire off the
     * caller's thread and must lock the dispatcher themselves.
     */
    private Timer pressTimer;
    private Timer clickTimer;
    private Context context;
    /**
     * Names for the ten handled codes, used for the VR-mode press event and for direction click
     * releases; a code missing here gives a null name.
     */
    private HashMap<Integer, String> keyNames;
    /**
     * 转换后按键事件的发送者
     */
    private KeyMapStore sender;
    /**
     * 当前按住的按钮列表，按下时加入集合最后，抬起时从集合中删除事件的keyCode
     */
    private LinkedList<Integer> downKeys;
    /**
     * Set true on each single press; set false on release or when the long-press task fires, so a
     * release that finds it false knows the long press already happened.
     */
    private boolean isLongClick;
    /**
     * Delays are in milliseconds and are read each time a task is scheduled, so a change only
     * affects later presses.
     */
    public static int longPressTimeout = 2000;
    public static int clickTimeout = 1000;
    /**
     * The pending long-press task for the latest single press; it is cancelled on release or when
     * a two-key press is rejected.
     */
    private LongPressTask longPressTask;
    /**
     * The pending click task, replaced on each non-direction release so the click run is judged
     * clickTimeout after the last release.
     */
    private ClickTask upParams;
    private final String logTag = KeyComboDispatcher.class.getSimpleName() + "----";
    /**
     * Presses in the current click run: incremented per single press in VR mode, pinned to 1
     * otherwise, and reset to 0 by ClickTask, combo releases, long-press releases and direction
     * clicks.
     */
    private int clickCount = 0;
    private boolean comboActive;
    private int lastKey;
    /**
     * Code of the previous click release; with repeatedKeyUp and tripleKeyUp it records whether
     * the last two or three releases were the same key.
     */
    private int lastKeyUp;
    private boolean repeatedKeyUp;
    private boolean tripleKeyUp;
    /**
     * Set true on each single press; LongPressTask clears it only for keys 100 and 79, which makes
     * a second key pressed during that hold be ignored.
     */
    private boolean longPressEnabled;

    /**
     * Read at press time for the 101 announcement and click counting, and again when ClickTask
     * fires to choose the name for key 79.
     */
    public static boolean vrMode = true;

    private KeyComboDispatcher(Context context) {
        this.context = context;
        this.sender = KeyMapStore.getInstance(context);
        this.downKeys = new LinkedList<>();
        this.pressTimer = new Timer();
        this.clickTimer = new Timer();
        sender = KeyMapStore.getInstance(context);
        keyNames = new HashMap<>();
        // The names are used exactly as these strings when events are sent.
        keyNames.put(22, "key_down");
        keyNames.put(21, "key_up");
        keyNames.put(20, "key_left");
        keyNames.put(19, "key_right");
        keyNames.put(99, "fun_a");
        keyNames.put(100, "fun_b");
        keyNames.put(97, "fun_c");
        keyNames.put(24, "head_set_add");
        keyNames.put(25, "head_set_minus");
        keyNames.put(79, "head_set_center");

    }

    /**
     * Later calls ignore their context argument once the instance exists.
     */
    public static KeyComboDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyComboDispatcher.class) {
                if (instance == null) {
                    instance = new KeyComboDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * Branches on press or release, then on how many keys are held. On a press, 0 held starts a
     * single press, 1 may form a combo and 2 may add a third combo key. On a release, 3 or 2 held
     * is a combo release, 1 with comboActive ends the combo, and 1 otherwise settles a click or
     * long press.
     */
    private synchronized void dispatchKey(int keyCode, int action) {
        if (action == 0) {
            // A press with exactly one key held and the same code as the key already held is
            // dropped, so repeated downs from a held key do not add a second entry or restart the
            // long-press timer.
            if (downKeys.size() == 1 && (keyCode == downKeys.get(0))) {
                Logger.log(logTag + "按下去重");
            } else {
                lastKey = keyCode;
                // While a combo is active only direction codes 19 to 22 get past this check; any
                // other code returns without touching the list.
                if (comboActive) {
                    if (keyCode == 22 | keyCode == 21 | keyCode == 20 | keyCode == 19) {
                    } else {
                        Logger.log(logTag + "在组合键状态，重复键或其他键无效");
                        return;
                    }
                }
                // With three keys held in a combo the press changes nothing; outside a combo the
                // list is reset and the press is dropped.
                if (downKeys.size() >= 3) {
                    if (!comboActive) {
                        Logger.log(logTag + "当前共按下大于三个键：无效。清空downKeyList");
                        downKeys.clear();
                    }
                } else if (downKeys.size() == 2) {
                    if (!comboActive) {
                        downKeys.clear();
                    } else {
                        // A press equal to the direction at index 1 is ignored. Another direction
                        // becomes the third entry and sends its 105 event: holding 99 and 19,
                        // pressing 20 gives [99, 19, 20] and team_a_left with 105.
                        if (keyCode != downKeys.get(1)) {
                            downKeys.add(keyCode);
                            Logger.log(logTag + "按下三个有效复合键后，downKeyList大小：" + downKeys.size());
                            switch (keyCode) {
                                case 19:
                                    Logger.log(logTag + "===========================复合键 A + 向右 按下");
                                    sendEvent(new SyntheticKeyEvent("team_a_right", 105));
                                    break;
                                case 20:
                                    Logger.log(logTag + "===========================复合键 A + 向左 按下");
                                    sendEvent(new SyntheticKeyEvent("team_a_left", 105));
                                    break;
                                case 21:
                                    Logger.log(logTag + "===========================复合键 A + 向上 按下");
                                    sendEvent(new SyntheticKeyEvent("team_a_up", 105));
                                    break;
                                case 22:
                                    Logger.log(logTag + "===========================复合键 A + 向下 按下");
                                    sendEvent(new SyntheticKeyEvent("team_a_down", 105));
                                    break;
                            }
                        }
                    }
                } else if (downKeys.size() == 1) {
                    Logger.log(logTag + "当前有两个键按下");
                    // longPressEnabled is false here only after the held key's long press (100 or
                    // 79) has fired, so the second press is ignored and never joins the list.
                    if (!longPressEnabled) {
                        Logger.log(logTag + "按下的两个键无效：长按键按下识别生效，组合键不能继续生效");
                    } else {
                        // A combo needs a non-direction, non-headset key first and a non-function
                        // key second, and only 99 is accepted as the first. Other pairs empty the
                        // list and cancel the long press, so the later releases find nothing held
                        // and emit nothing.
                        if (isArrowKey(downKeys.get(0)) || isHeadSetKey(downKeys.get(0))) {
                            Logger.log(logTag + "按下的两个键为无效键。清空downKeyList");
                            downKeys.clear();
                            longPressTask.cancel();
                        } else {
                            if (isFunctionKey(keyCode)) {
                                Logger.log(logTag + "按下的两个键为无效键。清空downKeyList");
                                downKeys.clear();
                                longPressTask.cancel();
                            } else {
                                // Example: hold 99, then press 19, giving [99, 19], comboActive
                                // true and team_a_right with 105. The long-press task for 99 keeps
                                // running, but when it fires it only sets flags, because 99 is
                                // neither 100 nor 79.
                                if (downKeys.get(0) == 99) {
                                    downKeys.add(keyCode);
                                    Logger.log(logTag + "按下有效复合键后，downKeyList大小：" + downKeys.size());
                                    comboActive = true;
                                    switch (keyCode) {
                                        case 19:
                                            Logger.log(logTag + "===========================复合键 按下：A + 向右：");
                                            sendEvent(new SyntheticKeyEvent("team_a_right", 105));
                                            break;
                                        case 20:
                                            Logger.log(logTag + "===========================复合键 按下：A + 向左：");
                                            sendEvent(new SyntheticKeyEvent("team_a_left", 105));
                                            break;
                                        case 21:
                                            Logger.log(logTag + "===========================复合键 按下：A + 向上：");
                                            sendEvent(new SyntheticKeyEvent("team_a_up", 105));
                                            break;
                                        case 22:
                                            Logger.log(logTag + "===========================复合键 按下：A + 向下：");
                                            sendEvent(new SyntheticKeyEvent("team_a_down", 105));
                                            break;
                                    }
                                } else {
                                    Logger.log(logTag + "按下的两个键为无效键。清空downKeyList");
                                    downKeys.clear();
                                    longPressTask.cancel();
                                }
                            }
                        }
                    }
                } else {
                    int finalKeyCode;
                    int finalAction;
                    finalKeyCode = keyCode;
                    finalAction = 101;
                    Logger.log(logTag + "有单个按键按下：" + "finalKeyCode = " + keyNames.get(keyCode) + "finalAction = " + finalAction);

                    // The key is added before the timers start, so its release takes the size-one
                    // path.
                    downKeys.add(keyCode);

                    //VR模式下按下即发送按下事件
                    if (vrMode) {
                        Logger.log(logTag + "在VR模式");
                        sendEvent(new SyntheticKeyEvent(keyNames.get(keyCode), finalAction));
                    } else {
                        Logger.log(logTag + "不在VR模式");
                    }
                    // VR mode counts presses toward double and triple clicks; otherwise the count
                    // stays 1, so ClickTask always takes the single-click path.
                    if (vrMode) {
                        Logger.log(logTag + "允许双击");
                        ++clickCount;
                    } else {
                        Logger.log(logTag + "不允许双击");
                        clickCount = 1;
                    }
                    isLongClick = true;
                    // The previous long-press task is cancelled and a new one built, because a
                    // TimerTask instance cannot be scheduled a second time.
                    if (longPressTask != null) {
                        longPressTask.cancel();
                    }
                    longPressTask = new LongPressTask();
                    longPressTask.setKeyCode(keyCode);
                    pressTimer.schedule(longPressTask, longPressTimeout);
                    longPressEnabled = true;
                }
            }
        } else {
            // A release with nothing held, for example after a rejected two-key press emptied the
            // list, emits nothing.
            if (downKeys.size() == 0) {
                Logger.log(logTag + "downKeyList.size() == 0：没有有效动作 ");

            } else {

                // Three keys held means 99 plus two directions; resetting clickCount stops the
                // earlier 99 press from counting as a click.
                if (downKeys.size() == 3) {
                    clickCount = 0;
                    Logger.log(logTag + "downKeyList.size() == 3：功能键A+方向键+方向键");
                    // When 99 is released, the direction at index 1 is removed, its 104 event is
                    // sent, and the method returns on the first pass. The two lines after the loop
                    // run only when that entry is not a direction code.
                    if (keyCode == 99) {
                        for (int i = 1; i <= 2; i++) {
                            switch (downKeys.get(1)) {
                                case 19:
                                    // remove with an int argument removes by index, here the first
                                    // direction after 99.
                                    downKeys.remove(1);
                                    Logger.log(logTag + "===========================复合 功能键A+向右 抬起");
                                    sendEvent(new SyntheticKeyEvent("team_a_right", 104));
                                    return;
                                case 20:
                                    downKeys.remove(1);
                                    Logger.log(logTag + "===========================复合 功能键A+向左 抬起");
                                    sendEvent(new SyntheticKeyEvent("team_a_left", 104));
                                    return;
                                case 21:
                                    downKeys.remove(1);
                                    Logger.log(logTag + "===========================复合 功能键A+向上 抬起");
                                    sendEvent(new SyntheticKeyEvent("team_a_up", 104));
                                    return;
                                case 22:
                                    downKeys.remove(1);
                                    Logger.log(logTag + "===========================复合 功能键A+向下 抬起");
                                    sendEvent(new SyntheticKeyEvent("team_a_down", 104));
                                    return;
                            }
                        }
                        downKeys.clear();
                        comboActive = false;
                    } else {
                        // A released direction is removed and its 104 event sent, leaving two
                        // entries, so the next release takes the two-key branch.
                        switch (keyCode) {
                            case 19:
                                // remove(Integer) drops that entry by value rather than treating
                                // the key code as an index; a key that never joined is skipped.
                                if (!downKeys.remove(Integer.valueOf(19))) break;
                                Logger.log(logTag + "===========================复合 功能键A+向右 抬起");
                                sendEvent(new SyntheticKeyEvent("team_a_right", 104));
                                break;
                            case 20:
                                if (!downKeys.remove(Integer.valueOf(20))) break;
                                Logger.log(logTag + "===========================复合 功能键A+向左 抬起");
                                sendEvent(new SyntheticKeyEvent("team_a_left", 104));
                                break;
                            case 21:
                                if (!downKeys.remove(Integer.valueOf(21))) break;
                                Logger.log(logTag + "===========================复合 功能键A+向上 抬起");
                                sendEvent(new SyntheticKeyEvent("team_a_up", 104));
                                break;
                            case 22:
                                if (!downKeys.remove(Integer.valueOf(22))) break;
                                Logger.log(logTag + "===========================复合 功能键A+向下 抬起");
                                sendEvent(new SyntheticKeyEvent("team_a_down", 104));
                                break;
                        }
                    }
                }
                else if (downKeys.size() == 2) {
                    clickCount = 0;
                    Logger.log(logTag + "downKeyList.size() == 2：功能键A+方向键");
                    switch (downKeys.get(1)) {
                        case 19:
                            downKeys.remove(1);
                            Logger.log(logTag + "===========================复合 功能键A+向右 抬起");
                            sendEvent(new SyntheticKeyEvent("team_a_right", 104));
                            break;
                        case 20:
                            downKeys.remove(1);
                            Logger.log(logTag + "===========================复合 功能键A+向左 抬起");
                            sendEvent(new SyntheticKeyEvent("team_a_left", 104));
                            break;
                        case 21:
                            downKeys.remove(1);
                            Logger.log(logTag + "===========================复合 功能键A+向上 抬起");
                            sendEvent(new SyntheticKeyEvent("team_a_up", 104));
                            break;
                        case 22:
                            downKeys.remove(1);
                            Logger.log(logTag + "===========================复合 功能键A+向下 抬起");
                            sendEvent(new SyntheticKeyEvent("team_a_down", 104));
                            break;
                        // If index 1 holds no direction, only a release of 99 clears the list and
                        // ends the combo.
                        default:
                            if (keyCode == 99) {
                                downKeys.clear();
                                comboActive = false;
                            }
                            break;
                    }
                }
                //复合键的第一个键抬起，需要抬起剩余的复合键
                else if (comboActive) {
                    Logger.log(logTag + "复合键的第一个键抬起");
                    downKeys.clear();
                    comboActive = false;
                } else {
                    Logger.log(logTag + "downKeyList.size() ==" + downKeys.size());
                    // isLongClick is false only when LongPressTask fired before this release.
                    // Example: holding 100 past 2000 ms sends long_fun_a with 103, and the release
                    // sends it with 102. Other keys held that long end with no event.
                    if (!isLongClick) {
                        clickCount = 0;
                        Logger.log(logTag + "是长按抬起（isLongClick == false）。 消费长按按键事件：清空downKeyList");
                        downKeys.clear();
                        if (keyCode == 100) {
                            Logger.log(logTag + "===========================长按 功能键B 抬起");
                            sendEvent(new SyntheticKeyEvent("long_fun_a", 102));
                        } else if (keyCode == 79) {
                            Logger.log(logTag + "===========================长按 耳机中间键 抬起");
                            sendEvent(new SyntheticKeyEvent("long_head_set_center", 102));
                        } else {
                            Logger.log(logTag + "===========================长按无效键");
                        }
                    } else {
                        // Normal click release: the pending long press is cancelled, so it cannot
                        // fire after the key is up.
                        isLongClick = false;
                        this.longPressTask.cancel();
                        // Example: three releases of 79 after a different key. The first sets
                        // lastKeyUp to 79 with repeatedKeyUp false. The second finds the same code
                        // and sets repeatedKeyUp true. The third sees repeatedKeyUp already true
                        // with the same code and sets tripleKeyUp true.
                        if (!repeatedKeyUp) {
                            this.tripleKeyUp = false;
                        } else {
                            if (lastKeyUp != keyCode) {
                                this.tripleKeyUp = false;
                            } else {
                                this.tripleKeyUp = true;
                            }
                        }
                        if (lastKeyUp != keyCode) {
                            this.repeatedKeyUp = false;
                            lastKeyUp = keyCode;
                        } else {
                            this.repeatedKeyUp = true;
                        }
                        downKeys.clear();
                        // Only the latest release keeps a pending click task while clickCount
                        // keeps growing. Example: two presses and releases of 99 within 1000 ms
                        // leave one task that runs with clickCount 2.
                        if (this.upParams != null) {
                            this.upParams.cancel();
                        }
                        // Direction keys send their click with action 100 right away and reset the
                        // count, so they never wait for the click timer or become multi-clicks.
                        if (isArrowKey(keyCode)) {
                            //箭头键发送单击抬起
                            Logger.log(logTag + "===========================单击方向键 抬起");
                            sendEvent(new SyntheticKeyEvent(keyNames.get(keyCode), 100));
                            clickCount = 0;
                        } else {
                            // A fresh task is needed each time, since a cancelled or finished
                            // TimerTask cannot be scheduled again.
                            this.upParams = new ClickTask();
                            upParams.setKeyCode(keyCode);
                            this.clickTimer.schedule(upParams, clickTimeout);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs clickTimeout after the last non-direction click release. It picks a single, double or
     * triple click from clickCount and the repeat flags, and every branch resets clickCount to 0.
     */
    private class ClickTask extends TimerTask {
        private int keyCode;

        public void setKeyCode(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            // Holding the dispatcher's monitor keeps this run from interleaving with dispatchKey
            // on the timer thread.
            synchronized (KeyComboDispatcher.this) {
            Logger.log(logTag + "RepeatClickInterTimer计时结束，执行单击/多击任务: downKeyList大小:" + downKeys.size());
            if (clickCount == 1) {
                clickCount = 0;
                int finalKeyCode;
                int finalAction;

                finalKeyCode = keyCode;
                finalAction = 100;
                Logger.log(logTag + "单击抬起：" + "finalKeyCode = " + keyNames.get(finalKeyCode) + "finalAction = " + finalAction);

                switch (finalKeyCode) {
                    case 19:
                        Logger.log(logTag + "===========================单击向右 抬起");
                        sendEvent(new SyntheticKeyEvent("key_right", 100));
                        break;
                    case 20:
                        Logger.log(logTag + "===========================单击向左抬起");
                        sendEvent(new SyntheticKeyEvent("key_left", 100));
                        break;
                    case 21:
                        Logger.log(logTag + "===========================单击向上  抬起");
                        sendEvent(new SyntheticKeyEvent("key_up", 100));
                        break;
                    case 22:
                        Logger.log(logTag + "===========================单击向下 抬起");
                        sendEvent(new SyntheticKeyEvent("key_down", 100));
                        break;
                    case 99:
                        Logger.log(logTag + "===========================单击A 抬起");
                        sendEvent(new SyntheticKeyEvent("fun_a", 100));
                        break;
                    case 100:
                        Logger.log(logTag + "===========================单击B 抬起");
                        sendEvent(new SyntheticKeyEvent("fun_b", 100));
                        break;
                    case 97:
                        Logger.log(logTag + "===========================单击C 抬起");
                        sendEvent(new SyntheticKeyEvent("fun_c", 100));
                        break;
                    case 24:
                        Logger.log(logTag + "===========================单击有线耳机加键 抬起");
                        sendEvent(new SyntheticKeyEvent("head_set_add", 100));
                        break;
                    case 25:
                        Logger.log(logTag + "===========================单击有线耳机减键 抬起");
                        sendEvent(new SyntheticKeyEvent("head_set_minus", 100));
                        break;
                    case 79:
                        Logger.log(logTag + "===========================单击有线耳机中间键 抬起");
                        // vrMode is read when the timer fires, not when the key was pressed.
                        if (vrMode) {
                            Logger.log(logTag + "===========================在VR模式");
                            sendEvent(new SyntheticKeyEvent("head_set_center", 100));
                        } else {
                            Logger.log(logTag + "===========================不在VR模式");
                            sendEvent(new SyntheticKeyEvent("head_set_center_0", 100));
                        }
                        break;
                }
            } else if (clickCount == 2) {
                clickCount = 0;
                // A double click counts only if both releases were the same key and that key is a
                // function or headset key; the non-short-circuit | gives the same result as ||
                // here.
                if (!repeatedKeyUp | (keyCode != 99 && keyCode != 100 && keyCode != 97 && keyCode != 79 && keyCode != 24 && keyCode != 25)) {
                    Logger.log(logTag + "===========================连续双击不同键 或 双击无效的相同键");
                    clickCount = 0;
                } else {
                    switch (keyCode) {
                        case 99:
                            Logger.log(logTag + "===========================双击A 抬起");
                            sendEvent(new SyntheticKeyEvent("double_fun_a", 100));
                            break;
                        case 100:
                            Logger.log(logTag + "===========================双击B 抬起");
                            sendEvent(new SyntheticKeyEvent("double_fun_b", 100));
                            break;
                        case 97:
                            Logger.log(logTag + "===========================双击C 抬起");
                            sendEvent(new SyntheticKeyEvent("double_fun_c", 100));
                            break;
                        case 24:
                            Logger.log(logTag + "===========================双击耳机加键 抬起");
                            sendEvent(new SyntheticKeyEvent("double_head_set_add", 100));
                            break;
                        case 25:
                            Logger.log(logTag + "===========================双击耳机减键 抬起");

                            sendEvent(new SyntheticKeyEvent("double_head_set_minus", 100));
                            break;
                        case 79:
                            Logger.log(logTag + "===========================双击耳机中间键 抬起");
                            sendEvent(new SyntheticKeyEvent("double_head_set_center", 100));
                            break;
                    }
                }
            } else if (clickCount == 3) {
                clickCount = 0;
                //三击时，just keypress耳机中间键
                if (tripleKeyUp & keyCode == 79) {
                    Logger.log(logTag + "===========================三击耳机中间键");
                    sendEvent(new SyntheticKeyEvent("three_head_set_center", 100));
                } else {
                    Logger.log(logTag + "===========================三击不同键 或 三击无效的相同键");
                }
            } else {
                clickCount = 0;
                Logger.log(logTag + "===========================多击：暂无动作");
            }
            }
        }
    }

    /**
     * The non-short-circuit | evaluates every comparison but returns the same result as ||; the
     * next two helpers work the same way.
     */
    private boolean isArrowKey(int keyCode) {
        return keyCode == 22 | keyCode == 21 | keyCode == 20 | keyCode == 19;
    }

    private boolean isHeadSetKey(int keyCode) {
        return keyCode == 24 | keyCode == 25 | keyCode == 79;
    }

    private boolean isFunctionKey(int keyCode) {
        return keyCode == 99 | keyCode == 100 | keyCode == 97;
    }

    /**
     * Public entry point; it passes through to the synchronized dispatchKey, so calls from
     * different threads are handled one at a time.
     */
    public void onRawEvent(KeyMessage keyMessage) {
        dispatchKey(keyMessage.getKeyCode(), keyMessage.getAction());
    }

    /**
     * Fires longPressTimeout after a single press unless a release or a rejected second key
     * cancels it first. Clearing isLongClick makes the later release take the long-press path.
     */
    private class LongPressTask extends TimerTask {
        private int keyCode;

        public void setKeyCode(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            synchronized (KeyComboDispatcher.this) {
            isLongClick = false;

            // Only 100 and 79 have long-press events, sent with action 103. Clearing
            // longPressEnabled for them blocks combos during the hold, while other keys leave it
            // true so a 99 combo can still form.
            if (keyCode == 100) {
                longPressEnabled = false;
                Logger.log(logTag + "===========================长按 功能键B 按下");
                sendEvent(new SyntheticKeyEvent("long_fun_a", 103));
            } else if (keyCode == 79) {
                longPressEnabled = false;
                Logger.log(logTag + "===========================长按 耳机中间键 按下");
                sendEvent(new SyntheticKeyEvent("long_head_set_center", 103));
            } else {
                longPressEnabled = true;
            }
            }
        }
    } // end of LongPressTask

    /**
     * Every synthetic event passes through here, so logging and forwarding to KeyMapStore happen
     * in one place.
     */
    private void sendEvent(SyntheticKeyEvent syntheticKeyEvent) {
        Logger.log(logTag + "转换成的综合key：  " + "finalKeycode：" + syntheticKeyEvent.getKeyName() + "  finalAction：" + syntheticKeyEvent.getAction());
        sender.sendMappedKey(syntheticKeyEvent);
    }
}
