/*
 * Drives a seek bar and two group displays from a VideoController. While no seek is under way,
 * update refreshes the bar at most once per second from the controller. A signal on the bar's
 * target starts a seek that disables the renderer and the target and rebinds the bar's end so that
 * its moves set the bar index; endSeek sends the end's position back to the controller. The nested
 * PieceFactory builds the scene and fills the fields the other methods depend on.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import android.os.SystemClock;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.video.player.VideoController;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SimpleIndexedModel;
import cn.obronex.vr.selection.ItemGroup;
import cn.obronex.vr.selection.SelectableButton;
import cn.obronex.vr.banner.sprite.InterpolatedSprite;
import cn.obronex.vr.text.TextLabel;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.node.piece.GroupDisplayPiece;
import cn.obronex.vr.runscene.node.piece.SeekBarPiece;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class SeekPlayerScene extends CompositeScene {

    public SeekPlayerScene(){
        // extraObjs has no initializer, so the constructor creates it before any addExtraObj call.
        extraObjs = new ArrayList<IndexedModel>();
    }

    /**
     * Starts at 0, so the first update almost always refreshes the bar at once, since uptime
     * already exceeds one second.
     */
    private long lastUpdateTime;
    /**
     * Minimum gap, in milliseconds of uptime, between bar refreshes in update.
     */
    private final int interval = 1000;
    private VideoController progressSource;
    /**
     * seekBar, groupA and groupB are set only by PieceFactory.buildContainer; flash, prepare and
     * the pick and render methods dereference them, so the scene must be built by that factory
     * first.
     */
    private SeekBarPiece seekBar;

    private GroupDisplayPiece groupA;
    private GroupDisplayPiece groupB;
    private TextLabel itemA;
    private TextLabel itemB;

    /**
     * True between beginSeek and endSeek; it keeps update from overwriting the bar during a seek.
     */
    private boolean seeking;
    List<IndexedModel> extraObjs;

    public void addExtraObj(IndexedModel obj){
        extraObjs.add(obj);
    }

    public void setProgressSource(VideoController progressSource) {
        this.progressSource = progressSource;
    }

    public ItemGroup getGroupB() {
        return groupB.getGroupDisplay();
    }

    public ItemGroup getGroupA() {
        return groupA.getGroupDisplay();
    }

    public TextLabel getItemB() {
        return itemB;
    }

    public TextLabel getItemA() {
        return itemA;
    }

    public List<IndexedModel> getExtraObjs() {
        return extraObjs;
    }

    @Override
    public void flash() {
        seekBar.flash();
        groupA.flash();
        groupB.flash();
        super.flash();
    }

    public InterpolatedSprite getSeekBarModel(){
        return seekBar.getSeekBar();
    }

    @Override
    protected void onAddPickObjs(List<Pickable> list) {
        super.onAddPickObjs(list);
        list.addAll(extraObjs);
        list.addAll(seekBar.getPickObjs());
        list.addAll(groupA.getPickObjs());
        list.addAll(groupB.getPickObjs());
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> list) {
        super.onAddRenderObjs(list);
        list.addAll(extraObjs);
        list.addAll(seekBar.getRenderObjs());
        list.addAll(groupA.getRenderObjs());
        list.addAll(groupB.getRenderObjs());
    }

    @Override
    public void prepare(SceneHost host) {
        super.prepare(host);
        seekBar.getSeekBar().getEnd().setMode(1);
        seekBar.getSeekBar().getEnd().setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable sender, int type) {
                if(progressSource != null && progressSource.isReady()) {
                    // Maps the tapped end's x from -1..1 to 0..1 and scales it by getVideoWidth():
                    // x 0.5 with width 2000 gives 1.5 / 2 * 2000 = 1500, which is passed to
                    // setVolume.
                    int nextPos = Math.round((((Chartlet) sender).getVector().x + 1.0f) / 2.0f
                            * progressSource.getVideoWidth());
                    progressSource.setVolume(nextPos);
                }
            }
        });
        seekBar.getSeekBar().getTarget().setListener(new Pickable.PickListener() {

            @Override
            public void callBack(Pickable sender, int type) {
                // Types 100 and 2 start a seek and 3 ends it; other types are ignored.
                switch (type){
                    case 100:
                    case 2:
                        beginSeek();
                        break;
                    case 3:
                        endSeek();
                        break;
                }
            }
        });
    }

    private void beginSeek(){
        seeking = true;
        // Renderer and target stay disabled for the whole seek and are re-enabled only in endSeek.
        ComponentRegistry.renderer.setEnabled(false);
        seekBar.getSeekBar().getTarget().setEnabled(false);
        // Replaces the tap listener for the duration of the seek; endSeek puts back a tap listener
        // identical to the one set in prepare, so both must be changed together.
        seekBar.getSeekBar().getEnd().setListener(new Pickable.PickListener() {

            @Override
            public void callBack(Pickable sender, int type) {
                switch (type) {
                    case 0:
                        // Same mapping, scaled to 100: x -0.5 gives 0.5 / 2 * 100 = 25, so the bar
                        // index follows the end without touching the controller.
                        int idx = Math.round((((Chartlet) sender).getVector().x + 1.0f) / 2.0f * 100.0f);
                        seekBar.getSeekBar().setIndex(idx);
                        break;
                    case 1:
                        // Type 1 from the end finishes the seek, the same as type 3 from the
                        // target.
                        endSeek();
                        break;
                }
            }
        });
    }

    private void endSeek(){
        seeking = false;
        if (progressSource != null && progressSource.isReady()) {
            // Reads the end's current x rather than a sender, because the seek may also end from
            // the target's listener.
            int nextPos = Math.round((seekBar.getSeekBar().getEnd().getVector().x + 1.0f) / 2.0f
                    * progressSource.getVideoWidth());
            progressSource.setVolume(nextPos);
        }
        ComponentRegistry.renderer.setEnabled(true);
        seekBar.getSeekBar().getTarget().setEnabled(true);
        seekBar.getSeekBar().getEnd().setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable sender, int type) {
                if(progressSource != null && progressSource.isReady()) {
                    int nextPos = Math.round((((Chartlet) sender).getVector().x + 1.0f) / 2.0f
                            * progressSource.getVideoWidth());
                    progressSource.setVolume(nextPos);
                }
            }
        });
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Both checks must pass: no seek under way, and more than interval milliseconds since the
        // last refresh.
        if(seeking == false && SystemClock.uptimeMillis() - lastUpdateTime > interval) {
            lastUpdateTime = SystemClock.uptimeMillis();
            if (progressSource != null) {
                if (progressSource.isReady()) {
                    // Index is getVideoHeight() over getVideoWidth() as a percentage, and state is
                    // getPosition() over getVideoWidth(); with height 500, position 1000 and width
                    // 2000 they become 25 and 50. A width of 0 makes the float division infinite
                    // or NaN, which Math.round turns into Integer.MAX_VALUE or 0.
                    seekBar.getSeekBar().setIndex(Math.round((float) progressSource.getVideoHeight() / progressSource.getVideoWidth() * 100.0f));
                    seekBar.getSeekBar().setState(Math.round((float) progressSource.getPosition() / progressSource.getVideoWidth() * 100.0f));
                } else {
                    // A controller that is not ready resets both values to 0; with no controller
                    // the bar is left as it is.
                    seekBar.getSeekBar().setIndex(0);
                    seekBar.getSeekBar().setState(0);
                }
            }
        }
    }

    /**
     * Builds SeekPlayerScene containers, their SeekBar and GroupDisplay pieces, and plain picture
     * objects from PieceInfo presets.
     */
    public static class PieceFactory extends PartBuilder {

        @Override
        public SceneNode createPiece(SceneHost host, SceneNode parent, PieceInfo piece) {
            SceneNode node = null;
            NodeBuilder builder = null;
            // Only these two names are handled; any other leaves node null, and the setParent call
            // below then throws a NullPointerException.
            if(piece.getName().equals("GroupDisplay")){
                node = new GroupDisplayPiece();
                builder = new GroupDisplayPiece.GroupDisplayBuilder();
            }else if(piece.getName().equals("SeekBar")){
                node = new SeekBarPiece();
                builder = new SeekBarPiece.SeekBarBuilder();
            }
            node.setParent(parent);
            builder.build(host, new BuildRequest(0, piece, node, builder));
            return node;
        }

        @Override
        protected void buildContainer(SceneHost host, ContainerNode page, PieceInfo preset) {
            page.setWorldTransData(new PieceTransData(preset, 1.0f));
            page.applyInfo(preset);
            page.updateTransData();
            List<SceneNode> frames = buildChildren(host, page, preset);
            page.setChildren(frames);
            // The cast limits this builder to SeekPlayerScene containers.
            SeekPlayerScene scene = ((SeekPlayerScene) page);
            List<PieceInfo> children = preset.getChildren();
            // frames.get(i) is taken as the node built for children.get(i), so the two lists must
            // line up one to one.
            for(int i = 0 ; i < children.size() ; i ++){
                switch (children.get(i).getName()){
                    case "SeekBar":
                        scene.seekBar = ((SeekBarPiece)frames.get(i));
                        break;
                    case "bg":
                        Chartlet bg = (Chartlet) ((ModelNode)frames.get(i)).getModel();
                        scene.setOverlay(bg);
                        bg.setScaleMode(1);

                        // 1x1 black texture with the configured alpha as background
                        Pixmap pm = new Pixmap(
                                1, 1, Pixmap.Format.RGBA8888);
                        // Color.rgba8888 takes channels from 0 to 1, so AlphaController.zoomFactor
                        // sets the background's opacity.
                        pm.setColor(Color.rgba8888(0, 0, 0, AlphaController.zoomFactor));
                        pm.fill();
                        bg.setGdxTexture(new Texture(pm));
                        pm.dispose();
                        break;
                    case "btn":
                        Chartlet btnObj = (Chartlet) ((ModelNode)frames.get(i)).getModel();
                        // The chartlet is wrapped, swapped into its node and registered as an
                        // extra object, so it is picked and rendered with the scene.
                        SimpleIndexedModel btnModel = new SimpleIndexedModel(btnObj);
                        btnObj.ensureRenderer();
                        ((ModelNode)frames.get(i)).setModel(btnModel);
                        scene.addExtraObj(btnModel);
                        break;

                    case "GroupDisplay":
                        // The first GroupDisplay child fills groupA, and every later one
                        // overwrites groupB, so only the last of them is kept there.
                        if(scene.groupA == null){
                            scene.groupA = ((GroupDisplayPiece)frames.get(i));
                            List<cn.obronex.vr.selection.GroupItem> v = scene.groupA.getGroupDisplay().getItems();
                            for(int k = 0 ; k < v.size() ; k ++){
                                if(v.get(k) instanceof SelectableButton){
                                    // The last SelectableButton among the items wins and is cast
                                    // to TextLabel; if none is found, the label stays null.
                                    scene.itemA = (TextLabel) v.get(k);
                                }
                            }
                        }else{
                            scene.groupB = ((GroupDisplayPiece)frames.get(i));
                            List<cn.obronex.vr.selection.GroupItem> v = scene.groupB.getGroupDisplay().getItems();
                            for(int k = 0 ; k < v.size() ; k ++){
                                if(v.get(k) instanceof SelectableButton){
                                    scene.itemB = (TextLabel) v.get(k);
                                }
                            }

                        }
                        break;
                }
            }
        }

        @Override
        public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo preset) {
            SceneNode res = new ModelNode<Chartlet>();
            res.setParent(parent);
            PictureObjectBuilder builder = new PictureObjectBuilder();
            builder.build(host, new BuildRequest(0, preset, res, builder));
            return res;
        }
    }
}
