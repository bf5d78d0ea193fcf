/*
 * Builds a candidate-input panel from one VrInputHistoryInfo: a background, three icons and three
 * history entries. Each is a TextObj built once in the constructor from its own part of the info
 * (transform, background and size). render draws all seven through the given ModelBatch in a fixed
 * order, background first. disposeObjs calls ensureRenderer on the same seven objects. Both rely
 * on init having set every field, which the constructor guarantees.
 */
package cn.obronex.vrkeyboard.obj;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vrkeyboard.bean.VrInputHistoryInfo;
import cn.obronex.vrkeyboard.component.TextObj;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 候选输入显示
 */

public class VrInputHistoryView extends BaseVrView {
    /**
     * Source of every transform, size and background used below; only read here, never changed.
     */
    private final VrInputHistoryInfo mVrInputHistoryInfo;
    private final SceneHost mRunSceneIntf;

    private List<SceneNode> pickList;

    /**
     * init runs here and dereferences vrInputHistoryInfo and its sub-infos, so a null info or null
     * sub-info fails construction with a NullPointerException.
     */
    public VrInputHistoryView(SceneHost runSceneIntf, VrInputHistoryInfo vrInputHistoryInfo) {
        mRunSceneIntf = runSceneIntf;
        mVrInputHistoryInfo = vrInputHistoryInfo;
        init();
    }

    private TextObj mBackground;
    private TextObj icon1, icon2, icon3;
    private TextObj history1, history2, history3;

    private void init() {
        pickList = new ArrayList<>();
        // Unlike the other six, the background gets no setSize call and takes its transform from
        // the whole info rather than a sub-info.
        mBackground = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mVrInputHistoryInfo))
                .setBackground(mVrInputHistoryInfo.getBackground())
                .build();
        mBackground.release();

        icon1 = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mVrInputHistoryInfo.getIcon_history1()))
                .setBackground(mVrInputHistoryInfo.getIcon_history1().getBackground())
                .setSize(mVrInputHistoryInfo.getIcon_history1().getWidth(), mVrInputHistoryInfo.getIcon_history1().getHeight())
                .build();
        icon1.release();
        icon2 = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mVrInputHistoryInfo.getIcon_history2()))
                .setBackground(mVrInputHistoryInfo.getIcon_history2().getBackground())
                .setSize(mVrInputHistoryInfo.getIcon_history2().getWidth(), mVrInputHistoryInfo.getIcon_history2().getHeight())
                .build();
        icon2.release();
        icon3 = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mVrInputHistoryInfo.getIcon_history3()))
                .setBackground(mVrInputHistoryInfo.getIcon_history3().getBackground())
                .setSize(mVrInputHistoryInfo.getIcon_history3().getWidth(), mVrInputHistoryInfo.getIcon_history3().getHeight())
                .build();
        icon3.release();
        // The history entries take the panel-wide background from getBackground(), while the icons
        // each use their own sub-info's background.
        history1 = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mVrInputHistoryInfo.getHistory1()))
                .setBackground(mVrInputHistoryInfo.getBackground())
                .setSize(mVrInputHistoryInfo.getHistory1().getWidth(), mVrInputHistoryInfo.getHistory1().getHeight())
                .build();
        history1.release();
        history2 = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mVrInputHistoryInfo.getHistory2()))
                .setBackground(mVrInputHistoryInfo.getBackground())
                .setSize(mVrInputHistoryInfo.getHistory2().getWidth(), mVrInputHistoryInfo.getHistory2().getHeight())
                .build();
        history2.release();
        history3 = new TextObj.Builder(mRunSceneIntf, new BaseTransData(mVrInputHistoryInfo.getHistory3()))
                .setBackground(mVrInputHistoryInfo.getBackground())
                .setSize(mVrInputHistoryInfo.getHistory3().getWidth(), mVrInputHistoryInfo.getHistory3().getHeight())
                .build();
        history3.release();

    }

    @Override
    protected void dispatchClickEvent() {
        // Adds nothing beyond the base class's click handling.
        super.dispatchClickEvent();

    }

    @Override
    public void disposeObjs() {
        // Covers exactly the seven objects created in init and drawn in render.
        mBackground.ensureRenderer();
        icon1.ensureRenderer();
        icon2.ensureRenderer();
        icon3.ensureRenderer();
        history1.ensureRenderer();
        history2.ensureRenderer();
        history3.ensureRenderer();
    }

    @Override
    public List<SceneNode> getPickList() {
        // Returns the same instance on every call, so callers see and share the list created in
        // init.
        return pickList;
    }

    @Override
    public void render(ModelBatch batch, ShaderProvider environment) {
        // A null batch skips drawing entirely; the environment argument is not used.
        if (batch != null) {
            // Drawn first so the icons and history entries are submitted after it within the same
            // batch.
            batch.render(mBackground.getEngine());

            batch.render(icon1.getEngine());
            batch.render(icon2.getEngine());
            batch.render(icon3.getEngine());
            batch.render(history1.getEngine());
            batch.render(history2.getEngine());
            batch.render(history3.getEngine());
        }
    }

}
