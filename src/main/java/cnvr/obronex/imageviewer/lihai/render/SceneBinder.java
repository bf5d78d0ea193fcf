package cnvr.obronex.imageviewer.lihai.render;

import cn.obronex.vr.chartlet.Chartlet;

import vr.obronex.runscene.image.ImageSource;

public class SceneBinder {
    public static Chartlet attachModel(Chartlet node, String modelPath) {
        // Loads through the scene's activity and returns the same node so calls can be chained.
        node.load(cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene.getActivity(), ImageSource.fromAsset(modelPath), 0);
        return node;
    }//end of attachModel

    // 同attachModel
    public static Chartlet attachModelAlt(Chartlet node, String modelDir) {
        // Identical to attachModel; the directory string is read as an asset path.
        return attachModel(node, modelDir);
    }//end of attachModelAlt

    public static Chartlet attachTexture(Chartlet node, String texturePath) {
        node.setTexture(cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene.loadTexture(texturePath));
        return node;
    }//end of attachTexture

}
