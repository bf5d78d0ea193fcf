/*
 * Builds a VR on-screen keyboard from a VrKeyboardInfo layout and turns gaze and select events
 * into pinyin or English text. The layout yields key views, a background, a close button, an input
 * frame, and candidate, preview and history sub-views. The shared pick listener records which key
 * or text object is being looked at. dispatchClickEvent reads that object's label and routes it to
 * inputChinese or inputEnglish according to the static mCurrentInput. The two DAO subclasses
 * created in init send candidates to the candidate view and composing text to the preview, commit
 * through ImeHolder's callback, and set the shouldReset and mDisplayListHasChange flags that later
 * key handling and the wrapper read. The static fields mCurrentInput, model and mTextureAtlas are
 * shared by every instance.
 */
package cn.obronex.vrkeyboard.obj;

import cn.obronex.storage.Logger;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.utils.JsonUtils;
import cn.obronex.vrkeyboard.base.EnglishDAO;
import cn.obronex.vrkeyboard.base.ImeHolder;
import cn.obronex.vrkeyboard.base.PinyinDAO;
import cn.obronex.vrkeyboard.bean.VrCandidateInfo;
import cn.obronex.vrkeyboard.bean.VrKeyInfo;
import cn.obronex.vrkeyboard.bean.VrKeyboardInfo;
import cn.obronex.vrkeyboard.component.CursorEditView;
import cn.obronex.vrkeyboard.component.KeyView;
import cn.obronex.vrkeyboard.component.TextObj;
import cn.obronex.vrkeyboard.component.TextView2;
import cn.obronex.vrkeyboard.shader.PicShaderProvider;
import vr.obronex.runscene.image.BitmapLoader;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.List;

public class VrKeyboardView extends BaseVrView
{

    /**
     * Shader provider used for every object this view draws; render uses it instead of its own
     * shaderProvider argument, and disposeObjs disposes it.
     */
    private PicShaderProvider mPictureShaderProvider;
    private VrKeyboardInfo mKeyboard;
    private List<SceneNode> mKeyPics;
    /**
     * Key view or text object currently gazed at, set and cleared by mCallback on actions 0 and 1;
     * null means dispatchClickEvent hands the click to the candidate view.
     */
    private SceneNode mCurrentLookingObj;
    private KeyboardCallback mKeyboardCallback;
    /**
     * Static, so shared by all instances and set by showInit; dispatchClickEvent uses it to pick
     * inputChinese or inputEnglish, and INPUT_SYMBOL matches neither, so keys then reach only the
     * external callback.
     */
    public static int mCurrentInput = 0;
    public static final int INPUT_CHINESE = 0;
    public static final int INPUT_ENGLISH = 1;
    public static final int INPUT_SYMBOL = 2;
    /**
     * Key labels compared with getLabel(); the switch statements in inputChinese and inputEnglish
     * match the same strings as literals on the lower-cased label.
     */
    public static final String KEY_CAPSLOCK = "capslock";
    public static final String KEY_BACKSPACE = "backspace";
    public static final String KEY_CLOSE = "close";
    public static final String KEY_ENTER = "enter";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_SPACE = "space";
    public static final String KEY_SYMBOL = "symbol";
    public static final String KEY_AT = "at";
    public static final String KEY_DOT = "dot";

    private VrInputHistoryView mInputHistoryView;
    private VrPreviewVew mPreview;
    private VrCandidateView mCandidateView;
    private TextObj mBackground;
    private TextObj mBtnClose;

    private PinyinDAO mPinyinDAO;
    private EnglishDAO mEnglishDAO;
    /**
     * Loaded once and shared across instances: initView loads it only while it is null, and
     * disposeObjs disposes and nulls it so a later view loads it again.
     */
    private static TextureAtlas mTextureAtlas;

    private CursorEditView mInputFrame;
    /**
     * Raised by both DAO subclasses whenever candidates change; VrKeyboardViewPieceWrapper polls
     * it in update and clears it.
     */
    private boolean mDisplayListHasChange;
    /**
     * Single quad shared by every key sprite and by the pick area; each constructor replaces it,
     * so it must exist before init runs.
     */
    public static Model model;
    private SceneHost mRunSceneIntf;
    /**
     * True once a DAO reports a finished selection and false while a composition is in progress;
     * inputChinese uses it to decide whether a key edits the composition or commits directly.
     */
    private boolean shouldReset = false;
    /**
     * Letter case for English input; capslock toggles it, and every language change resets it to
     * true.
     */
    private boolean isLower = true;
    private Chartlet mPickArea;

    /**
     * External observer told of look, unlook and click with the object and its label (KEY_CLOSE
     * for the close button); on a click it is called before the keyboard acts on the key.
     */
    public interface KeyboardCallback
    {
        void click(SceneNode obj, String key);
        void look(SceneNode obj, String key);
        void unLook(SceneNode obj, String key);
    }

    /**
     * Action 0 makes obj the looked-at object and 1 clears it; a select (100) clicks it; other
     * values are ignored.
     */
    private Pickable.PickListener mCallback = new Pickable.PickListener()
    {
        @Override
        public void callBack(Pickable obj, int action)
        {
            if (action == 100)
            {
                click();
            }
            else if (obj instanceof KeyView)
            {
                KeyView pic = (KeyView) obj;

                // Starting a look highlights the key only if it is not already selected, so
                // repeated look events do not reapply the highlight.
                if (action == 0)
                {
                    mCurrentLookingObj = pic;
                    if (!pic.isSelected())
                    {
                        pic.setSelected(true);
                        pic.showHighlight();
                    }

                    if (mKeyboardCallback != null)
                    {
                        mKeyboardCallback.look(pic, pic.getKeyInfo().getLabel());
                    }
                }
                else if (1 == action)
                {
                    mCurrentLookingObj = null;
                    if (pic.isSelected())
                    {
                        pic.setSelected(false);
                        pic.showNormal();
                    }

                    if (mKeyboardCallback != null)
                    {
                        mKeyboardCallback.unLook(pic, pic.getKeyInfo().getLabel());
                    }
                }
            }
            else
            {
                // In this class only key views and mBtnClose are given this listener, so any
                // object that is not a KeyView is treated as a TextObj.
                TextObj textObj = (TextObj) obj;

                if (action == 0)
                {
                    mCurrentLookingObj = textObj;
                    if (mKeyboardCallback != null)
                    {
                        mKeyboardCallback.look(mCurrentLookingObj, textObj.getText());
                    }
                }
                else if (1 == action)
                {
                    mCurrentLookingObj = null;
                    if (mKeyboardCallback != null)
                    {
                        mKeyboardCallback.unLook(textObj, textObj.getText());
                    }
                }
            }

        }
    };

    /**
     * Parses the JSON layout into VrKeyboardInfo and delegates to the other constructor.
     */
    public VrKeyboardView(SceneHost sceneHost, String jsonStr)
    {
        this(sceneHost, JsonUtils.fromJson(VrKeyboardInfo.class, jsonStr));
    }

    public VrKeyboardView(SceneHost sceneHost, VrKeyboardInfo keyboard)
    {
        mKeyboard = keyboard;
        mRunSceneIntf = sceneHost;

        // Builds a 2×2 rectangle centred on the origin in the XY plane, with its normal along +Z.
        model = new com.badlogic.gdx.graphics.g3d.utils.ModelBuilder().createRect(
                -1f, -1f, 0f,
                1f, -1f, 0f,
                1f, 1f, 0f,
                -1f, 1f, 0f,
                0f, 0f, 1f, new com.badlogic.gdx.graphics.g3d.Material(), 25L);

        // init must come after the model is assigned, because initView wraps the model in a
        // SpriteModel for every key and for the pick area.
        init();
    }

    /**
     * Sets mCurrentInput, resets to lower case, swaps the capslock key's look, then clears the DAO
     * of the language being left; the English branch also calls mEnglishDAO.show().
     */
    private void changLanguage(boolean isEnglish)
    {
        if (!isEnglish)
        {
            VrKeyboardView.mCurrentInput = INPUT_CHINESE;
            isLower = true;
            changeLowerOrUpperInput(true);
            changeSplitOrArrow(false);
            mEnglishDAO.deleteAll();
        }
        else
        {
            VrKeyboardView.mCurrentInput = INPUT_ENGLISH;
            changeSplitOrArrow(true);
            isLower = true;
            changeLowerOrUpperInput(true);
            mPinyinDAO.deleteAll();
            mEnglishDAO.show();
        }
    }

    /**
     * Repaints only single-letter keys a–z: lower case uses background 0 with frames {0, 1}, upper
     * case background 2 with frames {2, 3}; a RuntimeException on one key is logged and the loop
     * goes on with the rest.
     */
    private void changeLowerOrUpperInput(boolean isLower)
    {
        for (SceneNode temp : mKeyPics)
        {
            if (temp instanceof KeyView)
            {
                KeyView obj = (KeyView) temp;
                if (isNormalKey(obj.getKeyInfo().getLabel()))
                {
                    try
                    {
                        if (isLower) {
                            obj.applyBackground(0);
                            obj.setFrames(new int[]{0, 1});
                        } else {
                            obj.applyBackground(2);
                            obj.setFrames(new int[]{2, 3});
                        }
                    }
                    catch (RuntimeException e)
                    {
                        Logger.debug("changeLowerOrUpperInput: obj - " + obj.getKeyInfo().getLabel() + "变身失败");
                    }
                }
            }
        }
    }

    /**
     * Affects only the capslock key: split true (English) gives background 2 and frames {2, 3};
     * false (Chinese, where capslock inserts a pinyin apostrophe) gives background 0 and frames
     * {0, 1}.
     */
    private void changeSplitOrArrow(boolean split)
    {
        for (SceneNode temp : mKeyPics)
        {
            if (temp instanceof KeyView)
            {
                KeyView obj = (KeyView) temp;
                if (obj.getKeyInfo().getLabel().equals(KEY_CAPSLOCK))
                {
                    if (!split) {
                        obj.applyBackground(0);
                        obj.setFrames(new int[]{0, 1});
                    } else {
                        obj.applyBackground(2);
                        obj.setFrames(new int[]{2, 3});
                    }
                }
            }
        }
    }

    public VrCandidateInfo getCandidate()
    {
        return mKeyboard.getCandidate();
    }

    /**
     * Creates both DAOs before initView, because VrCandidateView receives them in its constructor
     * and would otherwise get nulls.
     */
    private void init()
    {
        mPinyinDAO = new PinyinDAO() {
            @Override
            protected void updateCandidate(String[] candidate, boolean isFinishSelection) {
                Logger.debug("-------------updateCandidate: ");
                // Candidate changes go to the candidate view and raise mDisplayListHasChange, so
                // the wrapper refreshes its node lists on its next update.
                showCandidate(candidate, isFinishSelection);
                mDisplayListHasChange = true;
            }

            @Override
            protected void updateComposingStrDisplay(String strForDisplay,
                                                     boolean isFinishSelection) {
                // A finished selection blanks the preview with a single space and commits the text
                // through ImeHolder; otherwise the preview shows the composing string. The English
                // DAO below repeats this logic.
                shouldReset = isFinishSelection;
                Logger.debug("-------------updateComposingStrDisplay: isFinishSelection - " + isFinishSelection);
                if (!isFinishSelection)
                {
                    setPreviewStr(strForDisplay);
                }
                else
                {
                    setPreviewStr(" ");
                    ImeHolder.getCallback().onCommit(strForDisplay);
                }
            }
        };
        mEnglishDAO = new EnglishDAO() {
            @Override
            protected void updateCandidate(String[] candidate, boolean isFinishSelection) {
                showCandidate(candidate, isFinishSelection);
                mDisplayListHasChange = true;
            }

            @Override
            protected void updateComposingStrDisplay(String strForDisplay,
                                                     boolean isFinishSelection) {
                shouldReset = isFinishSelection;
                Logger.debug("-------------updateComposingStrDisplay: isFinishSelection - " + isFinishSelection);
                if (!isFinishSelection)
                {
                    setPreviewStr(strForDisplay);
                }
                else
                {
                    setPreviewStr(" ");
                    ImeHolder.getCallback().onCommit(strForDisplay);
                }
            }
        };

        initView();
    }

    /**
     * Builds every visual child from the VrKeyboardInfo sections; keys are collected in mKeyPics,
     * which drives picking, rendering, case changes and disposal.
     */
    private void initView()
    {
        List<VrKeyInfo> keys = mKeyboard.getKeys();
        mKeyPics = new ArrayList<>();

        mInputHistoryView = new VrInputHistoryView(mRunSceneIntf, mKeyboard.getHistory());
        mPreview = new VrPreviewVew(mRunSceneIntf, mKeyboard.getPreview());
        mCandidateView = new VrCandidateView(mRunSceneIntf, mKeyboard.getCandidate(), mPinyinDAO, mEnglishDAO);

        mInputFrame = new CursorEditView.StyleBuilder(mRunSceneIntf, new BaseTransData(mKeyboard.getKeyword()))
                .setSize(mKeyboard.getKeyword().getWidth(), mKeyboard.getKeyword().getHeight())
                .setTextSize(mKeyboard.getKeyword().getTextSize())
                .build();
        mInputFrame.init();
        mInputFrame.reapplyText();

        // Loads the atlas through Gdx.files.c from BitmapLoader.externalAssetDir when
        // BitmapLoader.redirectToExternal is set, and from internal assets otherwise.
        if (mTextureAtlas == null)
        {
            if (BitmapLoader.redirectToExternal)
            {
                mTextureAtlas = new TextureAtlas(com.badlogic.gdx.Gdx.files.c(BitmapLoader.externalAssetDir + "keyboard/keyboard.atlas"));
            }
            else
            {
                mTextureAtlas = new TextureAtlas(com.badlogic.gdx.Gdx.files.internal("keyboard/keyboard.atlas"));
            }
        }

        // Each key starts with background 0, the lower-case look, to match isLower's initial true.
        // Every key shares mCallback, so gaze and select go through one listener.
        for (VrKeyInfo key : keys)
        {
            KeyView view = new KeyView(mRunSceneIntf, new SpriteModel(model), new BaseTransData(key));
            view.bindKeyInfo(key);
            view.applyBackground(0);
            view.init();
            view.setListener(mCallback);

            //改变模型的owner为当前的KeyView
            SceneModel sceneModel = view.getEngine();
            if (sceneModel instanceof SpriteModel)
            {
                ((SpriteModel) sceneModel).setOwner(view);
            }

            mKeyPics.add(view);
        }

        mPictureShaderProvider = new PicShaderProvider();
        mBackground = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mKeyboard.getBg_keyboard()))
                .setSize(mKeyboard.getBg_keyboard().getWidth(), mKeyboard.getBg_keyboard().getHeight())
                .setBackground(mKeyboard.getBg_keyboard().getBackground())
                .build();
        mBackground.init();

        mBtnClose = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mKeyboard.getCloseObj()))
                .setSize(mKeyboard.getCloseObj().getWidth(), mKeyboard.getCloseObj().getHeight())
                .setBackground(mKeyboard.getCloseObj().getBackground())
                .build();

        mBtnClose.init();
        mBtnClose.setListener(mCallback);

        // 初始化瞄准点
        mPickArea = new Chartlet(mRunSceneIntf,
                new SpriteModel(VrKeyboardView.model),
                new BaseTransData(mKeyboard.getPickarea()));
        mPickArea.init();
        // The pick area is kept out of picking and is reached only through getPickArea.
        mPickArea.setPickable(false);
    }

    private void inputChinese(String keyStr)
    {
        // Digits reach the pinyin DAO only when nothing is being composed or the last selection
        // has finished; for example, with "ni" composing, pressing 3 is ignored.
        if (isNumberKey(keyStr))
        {
            if (mPinyinDAO.getComposingStrForDisplayLen() <= 0 || shouldReset)
            {
                mPinyinDAO.addString(keyStr, shouldReset);
            }
        }
        else if (isNormalKey(keyStr))
        {
            mPinyinDAO.addString(keyStr, shouldReset);
        }
        else
        {
            switch (keyStr.toLowerCase())
            {
                // Commits an unfinished preview first, because changLanguage clears the pinyin DAO
                // and would drop it; the looked-at language key then gets background 3 with frames
                // {2, 3}.
                case "language":
                    if (!shouldReset)
                    {
                        ImeHolder.getCallback().onCommit(mPreview.getText());
                    }
                    if (mCurrentLookingObj instanceof KeyView)
                    {
                        KeyView pic = (KeyView) mCurrentLookingObj;
                        pic.applyBackground(3);
                        pic.setFrames(new int[]{2, 3});
                    }
                    changLanguage(true);
                    break;
                // While composing, space and enter both select the first candidate; when idle,
                // space commits a space and enter calls onComposingChanged.
                case "space":
                    if (!shouldReset)
                    {
                        mPinyinDAO.select(0);
                    }
                    else
                    {
                        ImeHolder.getCallback().onCommit(" ");
                    }
                    break;
                case "enter":
                    if (!shouldReset)
                    {
                        mPinyinDAO.select(0);
                    }
                    else
                    {
                        ImeHolder.getCallback().onComposingChanged();
                    }
                    break;
                // Capslock works as the pinyin syllable separator: an apostrophe is appended
                // unless the preview already ends with one, so a preview of xi' is left as xi'.
                case "capslock":
                    if (!mPreview.getText().endsWith("'") && !shouldReset)
                    {
                        mPinyinDAO.addString("'", false);
                    }
                    break;
                // Backspace removes a composed character while a composition is active; otherwise
                // it calls onReset.
                case "backspace":
                    if (mPinyinDAO.getComposingStrForDisplayLen() > 0 && !shouldReset)
                    {
                        mPinyinDAO.delete();
                    }
                    else
                    {
                        ImeHolder.getCallback().onReset();
                    }
                    break;
                // Dot and at commit only when no composition is pending; during a composition they
                // are ignored.
                case "dot":
                    if (shouldReset)
                    {
                        ImeHolder.getCallback().onCommit(".");
                    }
                    break;
                case "at":
                    if (shouldReset)
                    {
                        ImeHolder.getCallback().onCommit("@");
                    }
                    break;
            }
        }
    }

    /**
     * English mode commits digits and letters straight through ImeHolder, with no DAO composition;
     * a letter is upper-cased when isLower is false, so q commits Q.
     */
    private void inputEnglish(String keyStr)
    {
        if (isNumberKey(keyStr) || isNormalKey(keyStr))
        {
            if (isNormalKey(keyStr) && !isLower)
            {
                keyStr = keyStr.toUpperCase();
            }
            ImeHolder.getCallback().onCommit(keyStr);
        }
        else
        {
            switch (keyStr.toLowerCase())
            {
                case "language":
                    // Before switching to Chinese, the looked-at language key returns to
                    // background 1 with frames {0, 1}.
                    if (mCurrentLookingObj instanceof KeyView)
                    {
                        KeyView pic = (KeyView) mCurrentLookingObj;
                        pic.applyBackground(1);
                        pic.setFrames(new int[]{0, 1});
                    }
                    changLanguage(false);
                    break;
                case "space":
                    ImeHolder.getCallback().onCommit(" ");
                    break;
                case "enter":
                    ImeHolder.getCallback().onComposingChanged();
                    break;
                case "dot":
                    ImeHolder.getCallback().onCommit(".");
                    break;
                case "at":
                    ImeHolder.getCallback().onCommit("@");
                    break;
                case "backspace":
                    ImeHolder.getCallback().onReset();
                    break;
                // Toggles case and repaints every letter key to match.
                case "capslock":
                    isLower = !isLower;
                    changeLowerOrUpperInput(isLower);
                    break;
            }
        }
    }

    private void setPreviewStr(String str)
    {
        if (mPreview != null)
        {
            mPreview.setText(str);
        }
    }

    /**
     * Passes straight to the candidate view; clear is the DAO's isFinishSelection flag.
     */
    private void showCandidate(String[] inList, boolean clear)
    {
        if (mCandidateView != null)
        {
            mCandidateView.showCandidate(inList, clear);
        }
    }

    /**
     * Resolves a select. With nothing gazed at, the candidate view handles it; otherwise the
     * looked-at object yields a key string, the external callback is told, and the string is
     * routed by mCurrentInput.
     */
    @Override
    protected void dispatchClickEvent()
    {
        if (mCurrentLookingObj == null)
        {
            // 当前请这种情况下，键盘上的键均没被选中
            // 此时遍历列表是否有选中的词语列表中的词语
            mCandidateView.dispatchClickEvent();
        }
        else
        {
            String keyStr = null;
            if (mCurrentLookingObj instanceof KeyView)
            {
                KeyView pic = (KeyView) mCurrentLookingObj;
                keyStr = pic.getKeyInfo().getLabel();
            }
            else if (mCurrentLookingObj instanceof TextObj)
            {
                // The close button's text is not used as its key, so the click is reported as
                // KEY_CLOSE.
                if (mCurrentLookingObj == mBtnClose)
                {
                    keyStr = KEY_CLOSE;
                }
                else
                {
                    keyStr = ((TextObj)mCurrentLookingObj).getText();
                }
            }
            if (mKeyboardCallback != null)
            {
                mKeyboardCallback.click(mCurrentLookingObj, keyStr);
            }

            // Symbol and close are left to the external callback alone; every other label goes to
            // the handler for the current input mode.
            switch (keyStr.toLowerCase())
            {
                case KEY_SYMBOL:
                case KEY_CLOSE:

                    break;
                default:
                    if (mCurrentInput == INPUT_CHINESE)
                    {
                        inputChinese(keyStr);
                    }
                    else if (mCurrentInput == INPUT_ENGLISH)
                    {
                        inputEnglish(keyStr);
                    }
                    break;
            }
        }
    }

    /**
     * True for one character that is a Latin letter after lower-casing, so "A" and "a" qualify but
     * "ab" and "space" do not.
     */
    private boolean isNormalKey(String key)
    {
        String temp = key.toLowerCase();
        return (temp.length() == 1 &&
                'a' <= temp.charAt(0) &&
                temp.charAt(0) <= 'z');
    }

    /**
     * True only for a single character from 0 to 9.
     */
    private boolean isNumberKey(String key)
    {
        String temp = key.toLowerCase();
        return (temp.length() == 1 &&
                '0' <= temp.charAt(0) &&
                temp.charAt(0) <= '9');
    }

    /**
     * Collects drawables in the same order render draws them: input frame, candidates, background,
     * keys, close button, then preview.
     */
    @Override
    public List<RenderObject> getRenderList()
    {
        renderList.clear();
        renderList.add(mInputFrame);
        renderList.addAll(mCandidateView.getRenderList());
        renderList.add(mBackground);
        renderList.addAll(mKeyPics);
        renderList.add(mBtnClose);
        renderList.addAll(mPreview.getRenderList());

        return renderList;
    }

    /**
     * Releases each child, then disposes the shared atlas, the shader provider and the static
     * model; only the atlas field is nulled, while the model is rebuilt by the next constructor.
     */
    @Override
    public void disposeObjs()
    {
        for (SceneNode obj : mKeyPics)
        {
            obj.ensureRenderer();
        }

        mCandidateView.disposeObjs();
        mPreview.disposeObjs();
        mInputHistoryView.disposeObjs();

        mInputFrame.ensureRenderer();
        mBackground.ensureRenderer();
        mBtnClose.ensureRenderer();
        mTextureAtlas.dispose();
        mPictureShaderProvider.dispose();
        model.dispose();

        mTextureAtlas = null;

    }

    /**
     * A Chartlet is drawn with the shader that shaderProvider chooses for the first renderable
     * filled by getRenderable; any other object uses the batch's default shader choice.
     */
    public static void renderPictureObject(ModelBatch batch, RenderObject pict, ShaderProvider shaderProvider)
    {
        if (pict instanceof Chartlet)
        {
            Renderable matrix = new Renderable();
            ((ModelInstance)pict.getRenderer()).getRenderable(matrix);

            batch.render((ModelInstance) pict.getRenderer(), null, shaderProvider.getShader(matrix));
        }
        else
        {
            batch.render((ModelInstance)pict.getRenderer());
        }
    }

    /**
     * Does nothing without a batch; draws the children in the getRenderList order using
     * mPictureShaderProvider.
     */
    @Override
    public void render(ModelBatch batch, ShaderProvider shaderProvider)
    {
        if (batch != null)
        {
            if (mInputFrame != null)
            {
                renderPictureObject(batch, mInputFrame, mPictureShaderProvider);
            }

            if (mCandidateView != null)
            {
                mCandidateView.render(batch, mPictureShaderProvider);
            }

            if (mBackground != null)
            {
                renderPictureObject(batch, mBackground, mPictureShaderProvider);
            }

            for (SceneNode key : mKeyPics)
            {
                renderPictureObject(batch, (RenderObject)key, mPictureShaderProvider);
            }

            if (mBtnClose != null)
            {
                renderPictureObject(batch, mBtnClose, mPictureShaderProvider);
            }

            if (mPreview != null)
            {
                mPreview.render(batch, mPictureShaderProvider);
            }
        }
    }

    public void click()
    {
        dispatchClickEvent();
    }

    public void setKeyboardCallback(KeyboardCallback keyboardCallback)
    {
        mKeyboardCallback = keyboardCallback;
    }

    /**
     * Only the input frame is advanced each frame.
     */
    public void update(float delta)
    {
        mInputFrame.update(delta);
    }

    public String getInPutText()
    {
        return mInputFrame.getText();
    }

    /**
     * Prepares a new session: sets the mode, empties the pinyin state and the input frame, resets
     * and then commits initStr through ImeHolder, and moves the cursor to the end before applying
     * the language.
     */
    public void showInit(String initStr, int inputMethod)
    {
        mCurrentInput = inputMethod;
        mPinyinDAO.deleteAll();
        mInputFrame.clearContent();
        ImeHolder.getCallback().onReset();
        ImeHolder.getCallback().onCommit(initStr);
        mInputFrame.moveCursorToEnd();

        changLanguage(mCurrentInput == INPUT_ENGLISH);

        //更改按钮底框
        for (SceneNode key : mKeyPics)
        {
            // The language key gets background 2 with frames {2, 3} in English and background 1
            // with frames {0, 1} otherwise; these are the frame pairs set when that key is
            // clicked.
            if (key instanceof KeyView &&
                    ((KeyView)key).getKeyInfo().getLabel().equals(KEY_LANGUAGE))
            {
                if (mCurrentInput == INPUT_ENGLISH)
                {
                    ((KeyView)key).applyBackground(2);
                    ((KeyView)key).setFrames(new int[]{2, 3});
                }
                else
                {
                    ((KeyView)key).applyBackground(1);
                    ((KeyView)key).setFrames(new int[]{0, 1});
                }
            }
        }
    }

    /**
     * Only keys, the close button and candidate entries can be picked; the background, preview,
     * input frame and pick area cannot.
     */
    @Override
    public List<SceneNode> getPickList()
    {
        pickList.clear();
        pickList.addAll(mKeyPics);
        pickList.add(mBtnClose);

        pickList.addAll(mCandidateView.getPickList());

        return pickList;
    }

    public static TextureAtlas getmTextureAtlas()
    {
        return mTextureAtlas;
    }

    /**
     * Returns null when no candidate view exists.
     */
    public List<TextView2> getCandidateList()
    {
        return mCandidateView != null ? mCandidateView.getDisplayList() : null;
    }

    public boolean isDisplayListHasChange()
    {
        return mDisplayListHasChange;
    }

    /**
     * The wrapper calls this with false after it refreshes.
     */
    public void setDisplayListHasChange(boolean displayListHasChange)
    {
        mDisplayListHasChange = displayListHasChange;
    }

    public Chartlet getPickArea()
    {
        return mPickArea;
    }
}
