/*
 * Turns a loaded model and a JSON list of part descriptions into scene elements, then wires them
 * into a CompositeScene. onPrepare fetches the Model and the action map, parses the parts and gets
 * one Chartlet per part from buildElements, pairing them by index. A first pass, from last part to
 * first, files eye, text, button and itemtag parts into name-keyed maps by their num. A second
 * pass, in file order, sets up the background, builds a NodeGroup for each pic or btnpic part from
 * those maps, and hands every part to bindComponent. bindComponent attaches each part to the
 * setter matching the scene's runtime type and the part's category, so the maps must be filled
 * before the second pass starts.
 */
package cnvr.obronex.imageviewer.lihai.piece;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.render.shader2.SceneBuilder;
import cn.obronex.vr.runscene.bean.action.ModelAction;
import cn.obronex.vr.runscene.bean.trans.UnityInfo;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.Storage;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.utils.JsonUtils;
import cn.obronex.vr.runscene.utils.ModelBuilder;
import cn.obronex.vr.runscene.utils.TextFileReader;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.banner.item.RenderItemHolder;
import cn.obronex.vr.banner.item.SimpleItemHolder;
import cn.obronex.vr.scene.node.ChildNode;
import cn.obronex.vr.scene.node.ContainerNode;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.scene.node.OverlayNode;
import cn.obronex.vr.scene.node.ParentLinkNode;
import cn.obronex.vr.banner.sprite.SpriteNode;
import cn.obronex.vr.banner.sprite.TransformNode;
import cn.obronex.vr.banner.sprite.TranslatedNode;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.text.ScrollingText;
import cn.obronex.vr.scene.texture.GifSprite;
import cn.obronex.vr.scene.CompositeScene;
import cnvr.obronex.imageviewer.lihai.d.pages.ImagePiece;
import cnvr.obronex.imageviewer.lihai.scene.panel.GroupedShapeScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.ImagePagerPanel;
import cnvr.obronex.imageviewer.lihai.scene.panel.ListPanel;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.PageCarouselScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.PlaybackPanel;
import cnvr.obronex.imageviewer.lihai.scene.panel.ScenePanel;
import cnvr.obronex.imageviewer.lihai.scene.panel.ShapeScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import vr.obronex.runscene.image.ImageSource;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelInstantiator extends SceneBuilder {
    @Override
    public void onPrepare(CompositeScene compositeScene, String fileName, String modelName, SceneHost sceneHost, Storage storage) {
        Logger.verbose("模型加载完成，加载完成，开始进行实例化");
        Model model = storage.load(modelName, Model.class);
        // One action map, read from a fixed asset path, is passed to buildElements for every part
        // of this file.
        Map<String, ModelAction> motionMap = ModelBuilder.loadModelActions(sceneHost.getContext(), "mo/ModelAction");
        String text = TextFileReader.readAssetText(fileName, sceneHost.getContext().getResources());
        // parts.get(i) and ptList.get(i) are treated as the description and the element of the
        // same part, so buildElements must keep the order of this list.
        ArrayList<UnityInfo> parts = JsonUtils.fromJsonList(text, UnityInfo.class);
        List<Chartlet> ptList = buildElements(sceneHost, model, parts, motionMap);
        // Processing goes on after the log, but both loops call ptList.get(i) for every index of
        // parts, so they rely on the two sizes being equal.
        if (parts.size() != ptList.size()) {
            Logger.error("模型未完全加载完成" + parts.size() + "," + ptList.size());
        }
        // The maps are recreated on each call, so entries from an earlier scene never reach this
        // one.
        planesByName = new HashMap<>();
        imagesByName = new HashMap<>();
        listsByName = new HashMap<>();
        buttonsByName = new HashMap<>();

        // Walking backwards while inserting at index 0 keeps each list in file order. For example,
        // parts A then B with the same num give [B] first and then [A, B]. For the single-value
        // maps it means the earliest part with a given num is put last and wins.
        for (int i = parts.size() - 1; i >= 0; --i) {
            UnityInfo part = parts.get(i);
            Chartlet item = ptList.get(i);
            switch (part.getCategory()) {//构建准备
                case "eye":
                    planesByName.put(part.getNum(), item);
                    break;
                case "text":
                    imagesByName.put(part.getNum(), item);
                    break;
                // triggered_btn and groupdisplay_btn parts with the same num share one list.
                case "triggered_btn":
                    if (listsByName.containsKey(part.getNum())) {
                        listsByName.get(part.getNum()).add(0, item);
                    } else {
                        ArrayList<Chartlet> imgComponents = new ArrayList<>();
                        imgComponents.add(item);
                        listsByName.put(part.getNum(), imgComponents);
                    }
                    break;
                case "groupdisplay_btn":
                    if (listsByName.containsKey(part.getNum())) {
                        listsByName.get(part.getNum()).add(0, item);
                    } else {
                        ArrayList<Chartlet> imgComponents = new ArrayList<>();
                        imgComponents.add(item);
                        listsByName.put(part.getNum(), imgComponents);
                    }
                    break;
                case "itemtag":
                    buttonsByName.put(part.getNum(), item);
                    break;

            }
        }
        // Runs forwards so that groups are added as children in file order.
        for (int i = 0; i < parts.size(); i++) {
            UnityInfo part = parts.get(i);
            Chartlet item = ptList.get(i);
            // Once the scene reports loading complete, every remaining part is skipped,
            // bindComponent included.
            if (compositeScene.isLoadComplete())
                continue;
            // A bg part becomes the overlay only in these two cases. The flip-over scene gets an
            // image asset, and with looping enabled the overlay gets a black texture whose alpha
            // is AlphaController.zoomFactor. Otherwise the bg item is left untouched here.
            if (part.getCategory().equals("bg")) {
                if (compositeScene == ImageViewerScene.getSceneController().flipOverPiece) {
                    compositeScene.setOverlay(item);
                    item.setScaleMode(1);
                    item.load(sceneHost, ImageSource.fromAsset("mo/image/popupmenu/videomenu/bg_bar.png"), 0);
                } else if (GameConfig.loopEnabled) {
                    compositeScene.setOverlay(item);
                    item.setScaleMode(1);
                    // A single pixel is enough for a flat colour. Its data is uploaded when the
                    // Texture is built, so the Pixmap can be disposed straight after.
                    Pixmap px = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                    px.setColor(com.badlogic.gdx.graphics.Color.rgba8888(0.0f, 0.0f, 0.0f, AlphaController.zoomFactor));
                    px.fill();
                    item.setGdxTexture(new Texture(px));
                    px.dispose();
                }
            }
            if (part.getCategory().equals("pic") || part.getCategory().equals("btnpic")) {
                NodeGroup group;
                // In the videolist panel the group's overlay is the text part with the same num.
                // The cast requires that element to be an OverlayNode, and null is passed if there
                // is no such part.
                if (part.getPanel().equals("videolist")) {
                    group = new OverlayGroup();
                    ((OverlayGroup) group).setOverlay((OverlayNode) imagesByName.get(part.getNum()));
                } else {
                    group = new NodeGroup();
                }
                {
                    // The frame is the optional eye part sharing this part's num; without one the
                    // group has no frame.
                    Chartlet frame = planesByName.get(part.getNum());
                    if (frame != null) {
                        frame.setScaleMode(0);
                        group.setFrame(new ChildNode(frame));
                        group.getFrame().setLayer(3);
                        frame.ensureRenderer();
                        SceneBinder.attachTexture(group.getFrame(), "mo/image/btn_eye.png");
                    }
                }
                // The pic element itself becomes the group's panel, so it must be a ContainerNode.
                group.setPanel(((ContainerNode) item));
                {
                    // The header is a refresh button bound to the panel; tapping it reloads
                    // whatever texture the panel currently holds.
                    ParentLinkNode reload = new ParentLinkNode(item);
                    reload.setScaleMode(2);
                    reload.setGdxTexture(new Texture(com.badlogic.gdx.Gdx.files.internal("mo/image/msg_refresh.png")));
                    ContainerNode panel = group.getPanel();
                    reload.setOwner(panel);
                    reload.setListener(new TapCallback() {
                        @Override
                        public void onTriggered(Pickable pickable, int pointerId) {
                            // The owner is read from the tapped node rather than captured, so this
                            // listener works only when attached to a ParentLinkNode.
                            ContainerNode owner = ((ParentLinkNode) pickable).getOwner();
                            if (owner != null && owner.getTexture() != null) {
                                Logger.error("重新加载" + owner.getTexture().getUrl());
                                owner.load(owner.getTexture(), 1, 0);
                            } else {
                                Logger.error("无法重新加载");
                            }
                        }
                    });
                    panel.setHeader(reload);
                    GifSprite scroll = new GifSprite(panel);
                    // keeps the panel's aspect ratio at 0.4 of its width
                    float or = panel.getTransformScaleY() * .4f / panel.getTransformScaleX();
                    scroll.getTransform().scaleAbsolute(.4f, or, 1);
                    // The scaled model matrix is copied into the engine; the engine does not pick
                    // up the new scale without this.
                    scroll.getEngine().setTransform(scroll.getTransform().getModelMatrix());
                    scroll.setListener(ImageViewerScene.getLoadingAnimator());
                    panel.setFooter(scroll);
                }
                compositeScene.addChild(group);
            }
            // Called for every part that is not skipped, not only pic parts, so categories unknown
            // to the loop above can still be attached here.
            bindComponent(planesByName, part, item, compositeScene, sceneHost);
        }
    }

    //第二次循环所做的事情，连接模型零件
    protected void bindComponent(HashMap<String, Chartlet> planesByName, UnityInfo part, Chartlet item, CompositeScene compositeScene, SceneHost sceneHost) {
        // The instanceof checks are independent, so a scene matching several types gets every
        // matching hookup. Categories a type does not handle are ignored.
        if (compositeScene instanceof ObjectGroupScene) {
            // A btn part is attached only when its element is an IndexedModel; other btn elements
            // are skipped without notice.
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((ObjectGroupScene) compositeScene).addExtraObj(((IndexedModel) item));
            }
            if (part.getCategory().equals("name")) {
                ((ObjectGroupScene) compositeScene).setRoot(item);
            }
        }
        if (compositeScene instanceof ImagePiece) {
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((ImagePiece) compositeScene).addModel((IndexedModel) item);
            }
            if (part.getCategory().equals(("tagbtn")) && item instanceof ImageLabel) {
                ((ImagePiece) compositeScene).addLabel((ImageLabel) item);
            }
        }
        if (compositeScene instanceof ListPanel) {
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((ListPanel) compositeScene).addButton((IndexedModel) item);
            }
            // Unlike btn, textbtn is cast without a type check and throws ClassCastException if
            // the element is not an ImageLabel.
            if (part.getCategory().equals("textbtn")) {
                ((ListPanel) compositeScene).addItem((ImageLabel) item);
            }
            if (part.getPanel().equals("video_end")) {
                if (part.getCategory().equals("name")) {
                    ((ListPanel) compositeScene).setSelected(item);
                }
            } else {
                if (part.getCategory().equals("name")) {
                    ((ListPanel) compositeScene).setSelected(item);
                }
            }
        }
        if (compositeScene instanceof GroupedShapeScene) {
            // A big part contributes two entries: the part itself as a handle, and the eye part
            // with the same num wrapped as an item. A missing eye gives the holder null.
            if (part.getCategory().equals("big")) {
                ((GroupedShapeScene) compositeScene).addGroupHandle((RenderItemHolder) item);
                ((GroupedShapeScene) compositeScene).addGroupItem(new SimpleItemHolder(planesByName.get(part.getNum())));
            }
            if (part.getCategory().equals("bigmask")) {
                ((GroupedShapeScene) compositeScene).addGroupRoot(item);
            }
            if (part.getCategory().equals("switch")) {
                ((GroupedShapeScene) compositeScene).addGroupItem((IndexedModel) item);
            }
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((GroupedShapeScene) compositeScene).addExtraObj((IndexedModel) item);
            }
            if (part.getCategory().equals("name")) {
                ((GroupedShapeScene) compositeScene).setRoot(item);
            }
        }
        if (compositeScene instanceof PageCarouselScene) {
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((PageCarouselScene) compositeScene).addExtraObj((IndexedModel) item);
            }
            if (part.getCategory().equals("name")) {
                ((PageCarouselScene) compositeScene).setRoot(item);
            }
        }
        if (compositeScene instanceof ShapeScene) {
            if (part.getCategory().equals("big")) {
                ((ShapeScene) compositeScene).addGroupHandle((RenderItemHolder) item);
                ((ShapeScene) compositeScene).addGroupItem(new SimpleItemHolder(planesByName.get(part.getNum())));
                // Here the eye part is required: with no eye of the same num, get returns null and
                // this call throws.
                planesByName.get(part.getNum()).ensureRenderer();
            }
            if (part.getCategory().equals("bigmask")) {
                ((ShapeScene) compositeScene).addGroupRoot(item);
            }
            if (part.getCategory().equals("switch")) {
                ((ShapeScene) compositeScene).addGroupItem((IndexedModel) item);
            }
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((ShapeScene) compositeScene).addExtraObj((IndexedModel) item);
            }
            if (part.getCategory().equals("name")) {
                ((ShapeScene) compositeScene).setRoot(item);
            }
        }
        if (compositeScene instanceof PlaybackPanel) {
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((PlaybackPanel) compositeScene).addButton((IndexedModel) item);
            }
            // Each seekbar category fills one slot of the play bar, and the cast for that slot
            // must match the element's type.
            switch (part.getCategory()) {
                case "seekbar_bg":
                    ((PlaybackPanel) compositeScene).getPlayBar().setStart((TransformNode) item);
                    break;
                case ("seekbar_thumb"):
                    ((PlaybackPanel) compositeScene).getPlayBar().setTarget((TranslatedNode) item);
                    break;
                case ("seekbar_progress"):
                    ((PlaybackPanel) compositeScene).getPlayBar().setOwner((SpriteNode) item);
                    break;
                case ("seekbar_pickarea"):
                    ((PlaybackPanel) compositeScene).getPlayBar().setEnd((TransformNode) item);
                    break;
                case ("seekbar_secondly"):
                    ((PlaybackPanel) compositeScene).getPlayBar().setNode((SpriteNode) item);
                    break;
            }
        }

        if (compositeScene instanceof ImagePagerPanel) {
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((ImagePagerPanel) compositeScene).addButton((IndexedModel) item);
            }
            // The pager image is set only when the flippic element is an ImageSprite.
            if (part.getCategory().equals("flippic") && item instanceof ImageSprite) {
                ((ImagePagerPanel) compositeScene).setImageView((ImageSprite) item);
            }
            // Same seekbar mapping as the playback panel, applied to the pager's own play bar.
            switch (part.getCategory()) {
                case "seekbar_bg":
                    ((ImagePagerPanel) compositeScene).getPlayBar().setStart((TransformNode) item);
                    break;
                case ("seekbar_thumb"):
                    ((ImagePagerPanel) compositeScene).getPlayBar().setTarget((TranslatedNode) item);
                    break;
                case ("seekbar_progress"):
                    ((ImagePagerPanel) compositeScene).getPlayBar().setOwner((SpriteNode) item);
                    break;
                case ("seekbar_pickarea"):
                    ((ImagePagerPanel) compositeScene).getPlayBar().setEnd((TransformNode) item);
                    break;
                case ("seekbar_secondly"):
                    ((ImagePagerPanel) compositeScene).getPlayBar().setNode((SpriteNode) item);
                    break;
            }
        }

        if (compositeScene instanceof ScenePanel) {
            if (part.getCategory().equals("btn") && item instanceof IndexedModel) {
                ((ScenePanel) compositeScene).addButton((IndexedModel) item);
            }
            if (part.getCategory().equals("textbtn")) {
                ((ScenePanel) compositeScene).addItem((ImageLabel) item);
            }
            // onepic and textblock elements are cast without checks, to ImageSprite and
            // ScrollingText respectively.
            if (part.getCategory().equals("onepic")) {
                ((ScenePanel) compositeScene).setBackdrop(((ImageSprite) item));
            }
            if (part.getCategory().equals("textblock")) {
                ((ScenePanel) compositeScene).setOverlay(((ScrollingText) item));
            }
        }
    }


}
