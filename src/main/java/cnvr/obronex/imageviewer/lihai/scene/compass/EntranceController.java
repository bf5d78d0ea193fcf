/*
 * Sets up a room view inside the compass page. On start it reads the page's SceneData and hands
 * the matching ShowRoom to the compass controller. It then loads that room's panorama into the
 * secondary skybox and fits each marker with a label image and an enter button. When SceneData
 * names a previous room that has a marker here, both views and the skybox are turned to face that
 * marker. Tapping an enter button builds new SceneData for the chosen room and switches scenes,
 * recording the current room as the tag name.
 */
package cnvr.obronex.imageviewer.lihai.scene.compass;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.render.shader2.TextureHolder;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.Quaternion;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.math.Vector3;
import cn.obronex.vr.runscene.node.Pickable;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene2.Chair;
import cnvr.obronex.imageviewer.lihai.scene2.SceneData;
import cnvr.obronex.imageviewer.lihai.scene2.ShowRoom;
import cnvr.obronex.imageviewer.lihai.scene2.Tag;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSkyboxScene;
import vr.obronex.runscene.image.ImageSource;

import java.util.HashMap;
import java.util.List;

public class EntranceController extends PageScene<DefaultCompassController> {


    private ShowRoom roomData;
    /**
     * Panorama image per room key, grouped under "0"; a room key missing here gives a null path.
     */
    HashMap<String, HashMap<String, String>> texturePath = new HashMap<String, HashMap<String, String>>() {{
        put("0", new HashMap<String, String>() {
            {
                put("caffee_show", "nansha/pic/coffee.jpg");
                put("coffee_parlor", "nansha/pic/coffee_parlor.jpg");
                put("coffee_stage", "nansha/pic/coffee_stage.jpg");
                put("fuhua", "nansha/pic/shuiyang.jpg");
                put("kitchen", "nansha/pic/kitchen.jpg");
                put("office", "nansha/pic/office.jpg");
            }
        });
    }};
    EntranceController(DefaultCompassController cc) {
        super(cc);
    }

    /**
     * Attaches a label image to each marker's node by marker key and an enter button with its own
     * listener to each marker's anchor. Keys outside the switch get only the button. Chairs and
     * tags are hidden afterwards, and the room is switched to render.
     */
    private void setupChannels() {
        for (String key : roomData.getMarkers().keySet()) {
            EntryClickListener listener = new EntryClickListener();
            listener.roomKey = key;

            switch (key) {
                case "caffee_show":
                    // The caffee_show label differs when the current room is fuhua.
                    if (getScene().ensureSceneData().getRoomKey().equals("fuhua")) {
                        SceneBinder.attachModel(roomData.getMarkers().get(key).node, "nansha/tag/font_coffee.png");
                    } else {
                        SceneBinder.attachModel(roomData.getMarkers().get(key).node, "nansha/tag/font_coffeeshow.png");

                    }
                    break;

                case "coffee_parlor":
                    SceneBinder.attachModel(roomData.getMarkers().get(key).node, "nansha/tag/font_coffeeparlor.png");

                    break;

                case "coffee_stage":
                    SceneBinder.attachModel(roomData.getMarkers().get(key).node, "nansha/tag/font_coffeestage.png");

                    break;

                case "fuhua":
                    SceneBinder.attachModel(roomData.getMarkers().get(key).node, "nansha/tag/font_fuhua.png");

                    break;

                case "kitchen":
                    SceneBinder.attachModel(roomData.getMarkers().get(key).node, "nansha/tag/font_diningroom.png");

                    break;

                case "office":
                    SceneBinder.attachModel(roomData.getMarkers().get(key).node, "nansha/tag/font_office.png");

                    break;

            }

            SceneBinder.attachModel(roomData.getMarkers().get(key).anchor, "nansha/enter.png").setListener(listener);
        }
        List<Chair> chairs = roomData.getChairs();
        for (int i = 0; i < chairs.size(); i++) {
            IndexedModel chair=chairs.get(i);
            chair.setRenderVisible(false);
        }
        List<Tag> tags = roomData.getTags();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag=tags.get(i);
            tag.setRenderVisible(false);
        }
        roomData.setRender(true);

    }

    @Override
    public void onPointerEvent(int keyCode, int command, boolean isHandled) {
        switch (keyCode) {
            case 0:
                switch (command) {
                }
                break;

        }
    }


    @Override
    public void setRunScene(SceneHost page) {
        super.setRunScene(page);

    }


    @Override
    public void onStart() {
        super.onStart();
        SceneData SceneData = getScene().ensureSceneData();
        // Room lookup by the scene data's room key in the shared hub; this must run before getRoom
        // is read below.
        getScene().setHitTarget(ImageViewerScene.getSceneController().sceneBridge.rooms.get(SceneData.getRoomKey()));
        String activityUri = texturePath.get("0").get(SceneData.getRoomKey());
        this.roomData = getScene().getRoom();
        TextureHolder holder = ((VrSkyboxScene) getScene().getGraph()).skyboxSecondary;
        holder.updateTextures(getRunScene(), new ImageSource(1, activityUri), null);
        holder.setAngle(-90);
        setupChannels();
        float rolateY = 0f;
        // tagName is null on a first entry, and HashMap.get(null) returns null here, so the turn
        // stays 0.
        if (roomData.getMarkers().get(SceneData.getTagName()) != null) {
            RSMatrix4 T1 = new RSMatrix4();
            // Looks from the origin toward the marker's anchor and takes the yaw plus 180, e.g. a
            // yaw of 30 gives a turn of 210 degrees.
            T1.setToLookAt(roomData.getMarkers().get(SceneData.getTagName()).anchor.getTransform().getPosition(), new Vector3(0, 1, 0));
            Quaternion quaternion = new Quaternion();
            T1.getRotation(quaternion);
            rolateY = 180 + quaternion.getYaw();
        }
        // The head tracker is reset before the view turn so the turn starts from a neutral pose.
        getRunScene().getVrDisplay().resetHeadTracker();
        ComponentRegistry.primaryView.getViewMatrix().rotate(0, 1, 0, rolateY);
        // The secondary view turns with the primary only while alpha is not locked.
        if (!AlphaController.isAlphaLocked()) {
            ComponentRegistry.secondaryView.getViewMatrix().rotate(0, 1, 0, rolateY);
        }
        // The skybox angle keeps its earlier -90 offset and gains the same turn as the views.
        holder.setAngle(rolateY + holder.getAngle());
    }

    @Override
    public void refreshFrame() {
        super.refreshFrame();

    }

    @Override
    public void onTrack() {

    }


    /**
     * Carries the marker key of the enter button it is attached to.
     */
    private class EntryClickListener extends TapCallback {
        public String roomKey;

        @Override
        public void onTriggered(Pickable picked, int button) {
            // New scene data for the next room: the page index is kept, roomKey becomes the tapped
            // marker and tagName the room being left, so the next onStart faces the marker leading
            // back.
            SceneData SceneData1 = new SceneData("screen_house");
            SceneData1.setIndex(getScene().ensureSceneData().getIndex());
            SceneData1.createPage(roomKey);
            SceneData1.setTagName(getScene().ensureSceneData().getRoomKey());
            SceneStack.getInstance().switchToScene(getRunScene(), SceneData1);
        }
    }


}
