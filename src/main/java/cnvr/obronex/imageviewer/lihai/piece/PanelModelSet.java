/*
 * Declares a fixed table of fourteen build requests, each pairing a data source with an empty node
 * and a builder, and exposes each node through a typed public field. The first twelve requests
 * share one PanelModelBuilder, the plane model and the action path, while the last two read piece
 * info from JSON and bring their own builders. The constructor fills the fields by array position,
 * so each field's index must match its request's place in the array. setIndices numbers the items
 * of two of the nodes, and release drops four of the field references.
 */
package cnvr.obronex.imageviewer.lihai.piece;

import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.path.FilePath;
import cnvr.obronex.imageviewer.lihai.scene.group.PieceGroupContainer;
import cnvr.obronex.imageviewer.lihai.d.items.ItemList;
import cnvr.obronex.imageviewer.lihai.d.items.TagPanel;

public class PanelModelSet {

    /**
     * Each public field holds one node from elements, set once in the constructor.
     */
    public
    ItemList textList, channelIndex;

    public
    PageGroup channelIndexNoTitle;
    public
    PieceGroupContainer recomList;
    public
    ItemList verticalTitle;

    public
    PageGroup verticalNoTitle;
    public
    ItemList horizontalTitle;
    public
    PageGroup horizontalNoTitle;
    public
    PageGroup channelSort;
    public
    ItemList album;
    public
    PageGroup localOverview;
    public
    PageGroup albumButtonPic;
    public
    ItemList videoRelate;
    public
    TagPanel videoAnthology;
    public BuildRequest[] elements;

    public PanelModelSet() {
        // A single builder instance serves all twelve model-based requests.
        PanelModelBuilder listener = new PanelModelBuilder();
        FilePath modelPath = FilePath.of("mo/model/plane.g3db");
        FilePath actionPath = FilePath.of("mo/ModelAction");

        // Each first argument equals the request's array index. getComponent looks up by array
        // position, not by that number, so the two must stay aligned when entries are added or
        // reordered.
        elements = new BuildRequest[]{
                new BuildRequest(0, FilePath.of("mo/unitydata/panel/textlist3x4.data"), new ItemList(), listener, modelPath, actionPath),
                new BuildRequest(1, FilePath.of("mo/unitydata/panel/channel_index.data"), new ItemList(), listener, modelPath, actionPath),
                new BuildRequest(2, FilePath.of("mo/unitydata/panel/channel_index_notital.data"), new PageGroup(), listener,  modelPath, actionPath),
                new BuildRequest(3, FilePath.of("mo/unitydata/panel/recomlist.data"), new PieceGroupContainer(), listener,  modelPath, actionPath),
                new BuildRequest(4, FilePath.of("mo/unitydata/panel/vertical_title.data"), new ItemList(), listener, modelPath, actionPath),
                new BuildRequest(5, FilePath.of("mo/unitydata/panel/vertical_notitle.data"), new PageGroup(), listener, modelPath, actionPath),
                new BuildRequest(6, FilePath.of("mo/unitydata/panel/horizontal_title.data"), new ItemList(), listener, modelPath, actionPath),
                new BuildRequest(7, FilePath.of("mo/unitydata/panel/horizontal_notitle.data"), new PageGroup(), listener, modelPath, actionPath),
                new BuildRequest(8, FilePath.of("mo/unitydata/panel/channel_sort.data"), new PageGroup(), listener, modelPath, actionPath),
                new BuildRequest(9, FilePath.of("mo/unitydata/panel/album.data"), new ItemList(), listener, modelPath, actionPath),
                new BuildRequest(10, FilePath.of("mo/unitydata/panel/local_overview.data"), new PageGroup(), listener, modelPath, actionPath),
                new BuildRequest(11, FilePath.of("mo/unitydata/panel/album_btnpic.data"), new PageGroup(), listener, modelPath, actionPath),
                new BuildRequest(12, PieceHub.loadPieceInfo("mo/unitydata2/menu/video_relate.json"), new ItemList(), new ItemList.ItemListBuilder()),
                new BuildRequest(13, PieceHub.loadPieceInfo("mo/unitydata2/menu/Video_Anthology.json"), new TagPanel(), new TagPanel.TagPanelBuilder())

        };
        textList = getComponent(0, ItemList.class);
        channelIndex = getComponent(1, ItemList.class);
        channelIndexNoTitle = getComponent(2, PageGroup.class);
        recomList = getComponent(3, PieceGroupContainer.class);
        verticalTitle = getComponent(4, ItemList.class);
        verticalNoTitle = getComponent(5, PageGroup.class);
        horizontalTitle = getComponent(6, ItemList.class);
        horizontalNoTitle = getComponent(7, PageGroup.class);
        channelSort = getComponent(8, PageGroup.class);
        album = getComponent(9, ItemList.class);
        localOverview = getComponent(10, PageGroup.class);
        albumButtonPic = getComponent(11, PageGroup.class);
        videoRelate = getComponent(12, ItemList.class);
        videoAnthology = getComponent(13, TagPanel.class);
    }

    /**
     * cls only fixes T; it is not used for checking. A wrong type surfaces as a ClassCastException
     * where the result is assigned, not here.
     */
    public <T> T getComponent(int position, Class<T> cls) {
        BuildRequest buildRequest = elements[position];
        return (T) buildRequest.getNode();
    }

    public BuildRequest[] getElements() {
        return elements;
    }

    /**
     * Only these four fields are cleared; elements still references every node. setIndices reads
     * channelIndexNoTitle and recomList, so calling it after release throws NullPointerException.
     */
    public void release() {
        channelIndexNoTitle = null;
        recomList = null;
        textList = null;
        channelIndex = null;
    }

    /**
     * Numbering starts at 0 and follows iteration order. For example, three items get 0, 1 and 2,
     * and numbering restarts at 0 for the recomList groups.
     */
    public void setIndices() {
        {
            int index = 0;
            for (NodeGroup element : channelIndexNoTitle.getItems()) {
                element.setIndex(index++);
            }
        }
        {
            int npcIndex;
            npcIndex = 0;
            for (NodeGroup element : recomList.getGroups()) {
                element.setIndex(npcIndex++);
            }
        }

    }

}
