/*
 * Instantiates a page's UI pieces from a model file plus a JSON layout list, then groups them onto
 * the page. Layout entries and the built Chartlets are paired by index. A first pass files "eye",
 * "triggered_btn", "text" and "itemtag" entries into maps keyed by each entry's number. A second
 * pass uses those maps to build a NodeGroup for every "pic" or "btnpic" entry and hands it to the
 * page. On PieceGroupContainer pages that are not PageGroups, the second pass also registers
 * "big", "bigmask", "switch" and "btn" entries. build is the entry point and reads both file paths
 * from the BuildRequest.
 */
package cnvr.obronex.imageviewer.lihai.piece;

import cn.obronex.storage.Logger;
import cn.obronex.vr.render.shader2.SceneBuilder;
import cn.obronex.vr.runscene.bean.action.ModelAction;
import cn.obronex.vr.runscene.bean.trans.UnityInfo;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.Storage;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.utils.ModelBuilder;
import cn.obronex.vr.runscene.utils.TextFileReader;
import cn.obronex.vr.runscene.utils.JsonUtils;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.banner.item.RenderItemHolder;
import cn.obronex.vr.banner.item.SimpleItemHolder;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.scene.node.ChildNode;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.scene.node.OverlayNode;
import cn.obronex.vr.scene.node.ParentLinkNode;
import cn.obronex.vr.scene.node.ContainerNode;
import cn.obronex.vr.scene.texture.GifSprite;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.group.PieceGroupContainer;
import cnvr.obronex.imageviewer.lihai.d.items.ItemList;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelModelBuilder extends SceneBuilder
{
	/**
	 * 加载IP和模型和动作
	 */
	public void loadPanel(PageBase page, String fileIP, String fileModel, SceneHost sceneHost, Storage storage)
	{
		//开始加载Panel的模型
		Logger.verbose("Panel模型加载完成，加载完成，开始进行实例化" + fileModel);
		Model sceneFloor = storage.load(fileModel, Model.class);
		// Actions come from a fixed asset path, whatever fileModel is.
		Map<String, ModelAction> actionMap = ModelBuilder.loadModelActions(sceneHost.getContext(), "mo/ModelAction");
		// The layout list is read from fileIP as asset text, and its order must match the order in
		// which buildElements returns planes.
		ArrayList<UnityInfo> unityInfos = JsonUtils.fromJsonList(TextFileReader.readAssetText(fileIP, sceneHost.getContext().getResources()), UnityInfo.class);
		List<Chartlet> test = buildElements(sceneHost, sceneFloor, unityInfos, actionMap);
		// A count mismatch is only logged; both loops below still index test by unityInfos
		// positions, so a shorter test list throws IndexOutOfBoundsException.
		if (unityInfos.size() != test.size())
		{
			Logger.error("模型未完全加载完成" + unityInfos.size() + "," + test.size());
		}
		// The four lookup maps are recreated on each call, so they only ever hold the pieces of
		// the latest panel loaded.
		planesByName = new HashMap<>();
		listsByName = new HashMap<>();
		imagesByName = new HashMap<>();
		buttonsByName = new HashMap<>();
		for (int i = 0; i < unityInfos.size(); i++)
		{
			UnityInfo newInfo = unityInfos.get(i);
			Chartlet newPlane = test.get(i);

			// For every map except the triggered-button one, a later entry with the same number
			// replaces an earlier one.
			if (newInfo.getCategory().equals("eye"))
			{
				planesByName.put(newInfo.getNum(), newPlane);
			}
			if (newInfo.getCategory().equals("triggered_btn"))
			{
				// Triggered buttons sharing a number are all kept, in layout order, in one list.
				if (listsByName.containsKey(newInfo.getNum()))
					listsByName.get(newInfo.getNum()).add(newPlane);
				else
				{
					List<Chartlet> planeList = new ArrayList<>();
					planeList.add(newPlane);
					listsByName.put(newInfo.getNum(), planeList);
				}
			}
			if (newInfo.getCategory().equals("text"))
			{
				imagesByName.put(newInfo.getNum(), newPlane);
			}
			if (newInfo.getCategory().equals("itemtag"))
			{
				buttonsByName.put(newInfo.getNum(), newPlane);
			}
		}

		// The second pass starts only after every map is filled, so a "pic" can refer to an eye,
		// text or tag entry that appears later in the layout.
		for (int i = 0; i < unityInfos.size(); i++)
		{
			UnityInfo newInfo = unityInfos.get(i);
			Chartlet newPlane = test.get(i);

			if (newInfo.getCategory().equals("pic") || newInfo.getCategory().equals("btnpic"))
			{
				NodeGroup photoGroup;
				// Video lists and ItemList pages get an overlay group whose overlay is the "text"
				// entry with the same number; with no such entry the overlay is set to null.
				if ((newInfo.getPanel().equals("videolist") || page instanceof ItemList))
				{
					photoGroup = new OverlayGroup();
					((OverlayGroup) photoGroup).setOverlay((OverlayNode) imagesByName.get(newInfo.getNum()));
				} else
					photoGroup = new NodeGroup();
				// The eye frame and the item-tag root are optional; a group without them still
				// gets its panel.
				Chartlet eye = planesByName.get(newInfo.getNum());
				if (eye != null)
				{
					eye.setScaleMode(0);
					photoGroup.setFrame(new ChildNode(eye));
					photoGroup.getFrame().setLayer(3);
					eye.ensureRenderer();
					SceneBinder.attachTexture(eye, "mo/image/btn_eye.png");
				}
				Chartlet button = buttonsByName.get(newInfo.getNum());
				if (button != null)
					photoGroup.setRoot(button);
				// The plane of a "pic" or "btnpic" entry must already be a ContainerNode, or this
				// cast throws.
				photoGroup.setPanel(((ContainerNode) newPlane));

				ParentLinkNode refresh = new ParentLinkNode(newPlane);
				refresh.setScaleMode(2);
				refresh.setGdxTexture(new Texture(com.badlogic.gdx.Gdx.files.internal("mo/image/msg_refresh.png")));
				ContainerNode aPanel = photoGroup.getPanel();
				refresh.setOwner(aPanel);
				// Tapping the refresh header reloads the panel's current texture, or logs when
				// there is none.
				refresh.setListener(new TapCallback()
				{
					@Override
					public void onTriggered(Pickable objects, int action)
					{
						ContainerNode panel = ((ParentLinkNode) objects).getOwner();
						if (panel != null && panel.getTexture() != null)
						{
							Logger.error("重新加载" + panel.getTexture().getUrl());
							panel.load(panel.getTexture(), 1, 0);
						} else
							Logger.error("无法重新加载");
					}

				});
				aPanel.setHeader(refresh);
				GifSprite gifSprite = new GifSprite(aPanel);
				// Footer height is 0.4 times the panel's Y/X scale ratio, e.g. a panel scaled 4 by
				// 2 gives 0.4 * 2 / 4 = 0.2.
				float firstHeight = aPanel.getTransformScaleY() * 0.4f / aPanel.getTransformScaleX();
				gifSprite.getTransform().scaleAbsolute(0.4f, firstHeight, 1f);
				gifSprite.getEngine().setTransform(gifSprite.getTransform().getModelMatrix());
				gifSprite.setListener(ImageViewerScene.getLoadingAnimator());
				aPanel.setFooter(gifSprite);

				// On a page that is neither a PageGroup nor a PieceGroupContainer, the group is
				// built but not attached anywhere.
				if (page instanceof PageGroup)
					((PageGroup) page).addItem(photoGroup);
				else if (page instanceof PieceGroupContainer)
					((PieceGroupContainer) page).addGroup(photoGroup);

			}
			// The checks below run for every entry, not just pictures, but only on
			// PieceGroupContainer pages that are not PageGroups.
			if (!(page instanceof PageGroup) && page instanceof PieceGroupContainer)
			{
				// A "big" entry needs an "eye" entry with the same number, because the looked-up
				// plane is dereferenced by ensureRenderer.
				if (newInfo.getCategory().equals("big"))
				{
					((PieceGroupContainer) page).addTexture((RenderItemHolder) newPlane);
					((PieceGroupContainer) page).addMesh(new SimpleItemHolder(planesByName.get(newInfo.getNum())));
					planesByName.get(newInfo.getNum()).ensureRenderer();
				}
				if (newInfo.getCategory().equals("bigmask"))
				{
					((PieceGroupContainer) page).addPiece(newPlane);
				}
				if (newInfo.getCategory().equals("switch"))
				{
					((PieceGroupContainer) page).addMesh((IndexedModel) newPlane);
				}
				// A "btn" entry whose plane is an IndexedModel is removed from the container
				// rather than added.
				if (newInfo.getCategory().equals("btn") && newPlane instanceof IndexedModel)
					((PieceGroupContainer) page).removePiece((IndexedModel) newPlane);
			}
		}
	}

	@Override
	public void build(SceneHost sceneHost, BuildRequest buildRequest)
	{
		// The request's node is used as the page, its piece path as the layout file, its legacy
		// handle path as the model file, and the scene's asset manager as storage.
		loadPanel((PageBase) buildRequest.getNode(), buildRequest.getPiece().getPath(), buildRequest.getLegacyHandle().getPath(), sceneHost, ImageViewerScene.getAssetManager());
	}
}
