/*
 * Turns a list of UnityInfo records into scene elements and gives subclasses a build entry point.
 * buildElements wraps each record in a UnityTransData and builds one plane model per record. It
 * picks a node class from the record's category, attaches touch and zoom action names when the map
 * has an entry for the model, and applies the transform data. The lists are walked by one index,
 * so record i, transform i and model i describe the same element. build() only unpacks a
 * BuildRequest and forwards it to the onPrepare hook, which does nothing here.
 */
package cn.obronex.vr.render.shader2;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ChartletVariant;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.banner.item.RenderItemHolder;
import cn.obronex.vr.scene.node.ContainerNode;
import cn.obronex.vr.scene.node.FrameNode;
import cn.obronex.vr.scene.node.OverlayNode;
import cn.obronex.vr.selection.SelectableButton;
import cn.obronex.vr.selection.SelectableFrame;
import cn.obronex.vr.banner.sprite.ScaledSpriteNode;
import cn.obronex.vr.banner.sprite.SpriteNode;
import cn.obronex.vr.banner.sprite.TransformNode;
import cn.obronex.vr.banner.sprite.TranslatedNode;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.text.ScrollingText;
import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.runscene.bean.TransFactory;
import cn.obronex.vr.runscene.bean.UnityTransData;
import cn.obronex.vr.runscene.bean.action.ModelAction;
import cn.obronex.vr.runscene.bean.trans.UnityInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.Storage;
import cn.obronex.vr.runscene.math.Vector3;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.utils.ModelBuilder;

import com.badlogic.gdx.graphics.g3d.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SceneBuilder implements NodeBuilder {

    /**
     * unityInfos must be non-null. modelName_action may be null, in which case no action names are
     * set. The result holds one element per record, in input order.
     */
    public static List<Chartlet> buildElements(SceneHost host, Model manager, ArrayList<UnityInfo> unityInfos, Map<String, ModelAction> modelName_action) {
        ArrayList<Chartlet> chartlets = new ArrayList<>();
        List<ModelTransform> modelTransforms = new ArrayList<>();
        for (int i = 0; i < unityInfos.size(); i++) {
            modelTransforms.add(new UnityTransData(unityInfos.get(i)));
        }
        // Sized to the record count so element i lines up with unityInfos.get(i). buildModels
        // receives the same records and transforms plus the name Plane, and its list is copied in
        // order.
        SpriteModel[] arrayOfModels = new SpriteModel[unityInfos.size()];
        ModelBuilder.buildModels("Plane", manager, unityInfos, modelTransforms).toArray(arrayOfModels);
        for (int i = 0; i < arrayOfModels.length; i++) {
            SpriteModel model = arrayOfModels[i];
            UnityInfo info = unityInfos.get(i);
            Chartlet image;
            // getCategory() must not be null, because a switch on a null String throws
            // NullPointerException; any category not listed falls to ImageSprite.
            switch (info.getCategory()) {   //根据unity信息判断图片展示类型
                // For pic, btnpic, text and name a Chartlet is built and wrapped in a container
                // node. ensureRenderer is called on the inner Chartlet, while the wrapper is what
                // goes into the result.
                case "pic":
                    Chartlet chartlet = new Chartlet(host, model, modelTransforms.get(i));
                    image = new ContainerNode(chartlet);
                    chartlet.ensureRenderer();
                    break;
                case "seekbar_secondly":
                    image = new ScaledSpriteNode(host, model, modelTransforms.get(i));
                    // unityToTransVector3 yields position, rotation and scale at indices 0, 1 and
                    // 2; the casts need each seekbar node class to be a TransformNode.
                    Vector3[] transVector3s
                            = TransFactory.unityToTransVector3(info);
                    ((TransformNode) image).setPosition(transVector3s[0]);
                    ((TransformNode) image).setRotation(transVector3s[1]);
                    ((TransformNode) image).setScale(transVector3s[2]);
                    break;
                case "seekbar_progress":
                    image = new SpriteNode(host, model, modelTransforms.get(i));
                    transVector3s = TransFactory.unityToTransVector3(info);
                    ((TransformNode) image).setPosition(transVector3s[0]);
                    ((TransformNode) image).setRotation(transVector3s[1]);
                    ((TransformNode) image).setScale(transVector3s[2]);
                    break;
                case "seekbar_bg":
                case "seekbar_pickarea":
                    image = new TransformNode(host, model, modelTransforms.get(i));
                    transVector3s = TransFactory.unityToTransVector3(info);
                    ((TransformNode) image).setPosition(transVector3s[0]);
                    ((TransformNode) image).setRotation(transVector3s[1]);
                    ((TransformNode) image).setScale(transVector3s[2]);
                    break;
                case "seekbar_thumb":
                    image = new TranslatedNode(host, model, modelTransforms.get(i));
                    transVector3s = TransFactory.unityToTransVector3(info);

                    ((TransformNode) image).setPosition(transVector3s[0]);
                    ((TransformNode) image).setRotation(transVector3s[1]);
                    ((TransformNode) image).setScale(transVector3s[2]);
                    break;
                case "btn":
                case "triggered_btn":
                case "switch":
                    image = new IndexedModel(host, model, modelTransforms.get(i));
                    break;
                case "btnpic":
                    chartlet = new Chartlet(host, model, modelTransforms.get(i));
                    image = new FrameNode(chartlet);
                    chartlet.ensureRenderer();
                    break;
                case "big":
                    image = new RenderItemHolder(host, model, modelTransforms.get(i));
                    break;
                case "bg":
                    image = new ChartletVariant(host, model, modelTransforms.get(i));
                    break;
                case "text":
                case "name":
                    chartlet = new Chartlet(host, model, modelTransforms.get(i));
                    image = new OverlayNode(chartlet);
                    chartlet.ensureRenderer();
                    break;
                case "textbtn":
                case "tagbtn":
                    image = new ImageLabel(host, model, modelTransforms.get(i));
                    break;
                case "textblock":
                    image = new ScrollingText(host, model, modelTransforms.get(i));   //textBox
                    break;
                case "groupdisplay_btn":
                    image = new SelectableFrame(host, model, modelTransforms.get(i));
                    break;
                case "groupdisplay_text":
                    image = new SelectableButton(host, model, modelTransforms.get(i));
                    break;
                default:
                    image = new ImageSprite(host, model, modelTransforms.get(i));
                    break;
            }
            if (modelName_action != null) {
                // Actions are looked up by model.nodes.get(0).id. Without a match, the names stay unset.
                ModelAction modelAction = modelName_action.get(model.nodes.get(0).id);    //get(model name)
                if (modelAction != null) {
                    // Slots 0 and 1 take the down and up actions prefixed by the model id, and
                    // slots 2 and 3 the zoom-in and zoom-out actions prefixed by the literal
                    // Plane. Only the first entry of getAction() is read, so that list must be
                    // non-empty.
                    image.putName(1, String.valueOf(modelAction.getModelid() + "|" + modelAction.getAction().get(0).getUp()));    //touch结束
                    image.putName(0, String.valueOf(modelAction.getModelid() + "|" + modelAction.getAction().get(0).getDown()));  //touch开始
                    image.putName(2, String.valueOf("Plane" + "|" + modelAction.getAction().get(0).getZoom_in()));    //放大
                    image.putName(3, String.valueOf("Plane" + "|" + modelAction.getAction().get(0).getZoom_out()));    //缩小
                }
            }
            // Runs for every element, including the seekbar nodes whose position, rotation and
            // scale were already set above.
            image.applyTransData(modelTransforms.get(i));
            chartlets.add(image);
        }
        return chartlets;
    }

    protected HashMap<String, Chartlet> planesByName = new HashMap<>();
    protected HashMap<String, List<Chartlet>> listsByName = new HashMap<>();
    protected HashMap<String, Chartlet> imagesByName = new HashMap<>();
    protected HashMap<String, Chartlet> buttonsByName = new HashMap<>();


    /**
     * Hook for subclasses that receives the request's node, the piece path, the legacy handle
     * path, the host and the host's storage; it does nothing by default.
     */
    public void onPrepare(CompositeScene scene, String pieceName, String fileName, SceneHost host, Storage resources) {

    }


    @Override
    public void build(SceneHost host, BuildRequest requests) {

        // The request's node must be a CompositeScene, or the cast throws ClassCastException
        // before onPrepare runs.
        onPrepare((CompositeScene) requests.getNode(), requests.getPiece().getPath(), requests.getLegacyHandle().getPath(), host, host.getStorage());

    }

}
