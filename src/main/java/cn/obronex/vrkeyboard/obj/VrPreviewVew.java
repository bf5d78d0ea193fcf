/*
 * Holds the single text rectangle that shows the composing string. VrKeyboardView sets it with
 * setText from its DAO callbacks. It reads it back with getText to commit before a language switch
 * or to check for a trailing apostrophe. Size, text size and background come from VrPreviewInfo,
 * and drawing goes through VrKeyboardView.renderPictureObject.
 */
package cn.obronex.vrkeyboard.obj;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vrkeyboard.bean.VrPreviewInfo;
import cn.obronex.vrkeyboard.component.RectView;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

import java.util.List;

public class VrPreviewVew extends BaseVrView
{
    private VrPreviewInfo mVrPreviewInfo;
    private SceneHost mRunSceneIntf;
    private final RectView mPinyinInputPictureObject;

    public VrPreviewVew(SceneHost sceneHost, VrPreviewInfo vrPreviewInfo)
    {
        mVrPreviewInfo = vrPreviewInfo;
        mRunSceneIntf = sceneHost;
        // Built once in the constructor and final, so setText, getText and rendering always act on
        // the same object.
        mPinyinInputPictureObject =
                new RectView.Builder(mRunSceneIntf, new BaseTransData(mVrPreviewInfo))
                        .setSize(mVrPreviewInfo.getWidth(), mVrPreviewInfo.getHeight())
                        .setTextSize(mVrPreviewInfo.getTextSize())
                        .setTextColor(-1)
                        .setBackground(mVrPreviewInfo.getBackground())
                        .build();

        mPinyinInputPictureObject.init();

    }

    @Override
    public void disposeObjs()
    {
        mPinyinInputPictureObject.ensureRenderer();
    }

    @Override
    public List<RenderObject> getRenderList()
    {
        // The shared renderList is cleared and refilled on every call, so callers see only this
        // one object.
        renderList.clear();
        renderList.add(mPinyinInputPictureObject);

        return renderList;
    }

    public String getText()
    {
        return mPinyinInputPictureObject.getText();
    }

    @Override
    public void render(ModelBatch batch, ShaderProvider shaderProvider)
    {
        if (mPinyinInputPictureObject != null)
        {
            VrKeyboardView.renderPictureObject(batch, mPinyinInputPictureObject, shaderProvider);
        }
    }

    public void setText(String strForDisplay)
    {
        mPinyinInputPictureObject.setText(strForDisplay);
    }
}
