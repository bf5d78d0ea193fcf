/*
 * Builds a VR keyboard inside a Robolectric-created SceneRenderer activity and types on it by
 * sending pick events straight to its scene nodes. setUp loads the layout from the keyboard.json
 * asset and shows the keyboard empty in Chinese input. type, pick and turnPage find a node by key
 * label, candidate text or position, send it the picker's events, then idle the main looper so
 * posted work is done. The tests read back the candidate texts and the committed input text.
 */
package cn.obronex.vrkeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.intf.Storage;
import cn.obronex.vr.runscene.utils.TextFileReader;
import cn.obronex.vrkeyboard.base.ImeHolder;
import cn.obronex.vrkeyboard.component.KeyView;
import cn.obronex.vrkeyboard.component.TextView2;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;

import com.badlogic.gdx.backends.android.u;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import vr.obronex.runscene.controller.SceneRenderer;

/** Typing on the VR keyboard: keys looked at and clicked in turn give the composed text and its candidates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrKeyboardTypingTest {

    /** The VR activity the keyboard lives in. */
    public static class Host extends SceneRenderer {
        @Override
        public Storage getStorage() {
            // A new storage object is returned on each call.
            return new u();
        }
    }

    private VrKeyboardView keyboard;

    @Before
    public void setUp() {
        Host host = Robolectric.buildActivity(Host.class).create().get();
        ImeHolder.init(host);
        keyboard = new VrKeyboardView(host, TextFileReader.readAssetText("keyboard/keyboard.json", host.getResources()));
        keyboard.showInit("", VrKeyboardView.INPUT_CHINESE);
        // Idling lets work posted by showInit finish before any test types.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Looks at each key (pick event 0), selects it (100) and looks away (event 1), as the picker does. */
    private void type(String... labels) {
        for (String label : labels) {
            // Every key whose label matches gets the events, and a label with no key is passed
            // over without error.
            for (SceneNode node : keyboard.getPickList()) {
                if (node instanceof KeyView && ((KeyView) node).getKeyInfo().getLabel().equals(label)) {
                    node.dispatchEvent(0);
                    node.dispatchEvent(100);
                    node.dispatchEvent(1);
                }
            }
        }
        // The looper is idled once after all labels, so posted work from the whole sequence runs
        // in order at the end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Looks at the shown candidate with the given text and selects it. */
    private void pick(String candidate) {
        // A copy is iterated, as selecting a candidate can change the live list; only the first
        // match is selected, and no look-away event is sent.
        for (TextView2 view : new ArrayList<>(keyboard.getCandidateList())) {
            if (view.getText().equals(candidate)) {
                view.dispatchEvent(0);
                view.dispatchEvent(100);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Looks at the candidate bar's previous (0) or next (1) page button and selects it. */
    private void turnPage(int button) {
        List<SceneNode> buttons = new ArrayList<>();
        for (SceneNode node : keyboard.getPickList()) {
            // Buttons are the pick-list nodes that are neither keys nor candidate texts, kept in
            // pick-list order.
            if (!(node instanceof KeyView) && !(node instanceof TextView2)) buttons.add(node);
        }
        // the close button, then the previous and next page buttons
        SceneNode node = buttons.get(1 + button);
        node.dispatchEvent(0);
        node.dispatchEvent(100);
        node.dispatchEvent(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> candidates() {
        List<String> texts = new ArrayList<>();
        for (TextView2 view : keyboard.getCandidateList()) texts.add(view.getText());
        return texts;
    }

    @Test
    public void pinyinKeysGiveCandidatesAndSpaceCommitsTheFirst() {
        type("n", "i", "h", "a", "o");
        assertEquals(List.of("你好", "你", "泥", "尼"), candidates());
        type("space");
        assertEquals("你好", keyboard.getInPutText());
    }

    @Test
    public void choosingPartOfTheSpellingKeepsComposingTheRest() {
        type("n", "i", "h", "a", "o");
        // Choosing the first syllable's candidate commits nothing yet: the input stays empty and
        // the candidates cover the remaining letters.
        pick("你");
        assertEquals(List.of("好", "号", "毫"), candidates());
        assertEquals("", keyboard.getInPutText());
        type("space");
        assertEquals("你好", keyboard.getInPutText());
    }

    @Test
    public void backspaceTakesBackTheLastLetterOfTheSpelling() {
        // Backspace drops the h, leaving the two-letter spelling, whose candidates are then
        // checked.
        type("n", "i", "h", "backspace");
        assertEquals(List.of("你", "泥", "尼"), candidates());
        pick("泥");
        assertEquals("泥", keyboard.getInPutText());
    }

    @Test
    public void englishKeysCommitAtOnceWithCapsAndBackspace() {
        type("language");
        assertEquals(List.of(".com", ".cn", "www"), candidates());
        // The text becomes h, i, then A after caps lock, the x removed by backspace, then a dot;
        // picking .com appends it, giving hiA..com.
        type("h", "i", "capslock", "a", "x", "backspace", "dot");
        pick(".com");
        assertEquals("hiA..com", keyboard.getInPutText());
    }

    @Test
    public void theNextPageShowsTheRestOfTheCandidatesAndItsFirstIsChosen() {
        type("d");
        // The first page holds ten candidates and the next page the remaining seven; going back
        // and forward again must show the same seven.
        assertEquals(List.of("大", "打", "达", "的", "得", "地", "地", "第", "低", "点"), candidates());
        turnPage(1);
        assertEquals(List.of("电", "店", "东", "动", "懂", "都", "斗"), candidates());
        turnPage(0);
        turnPage(1);
        assertEquals(List.of("电", "店", "东", "动", "懂", "都", "斗"), candidates());
        pick("电");
        assertEquals("电", keyboard.getInPutText());
    }

    @Test
    public void aSpellingOfMoreThan27LettersStillDecodes() {
        // Five five-letter spellings and three letters more make 28 letters, one past 27.
        for (int i = 0; i < 5; i++) type("n", "i", "h", "a", "o");
        type("n", "i", "h");
        assertEquals("你好", candidates().get(0));
    }
}
