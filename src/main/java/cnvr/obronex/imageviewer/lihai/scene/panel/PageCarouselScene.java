/*
 * Pages through three sets of node groups: set 0 is the scene's own groups, and sets 1 and 2 are
 * copies of them that prepare adds to the scene. A PageLoader holds the set shown now; picking
 * uses its visible children and rendering uses all its children, after the overlay and root and
 * before the extras. reset releases the shown panels and then destroys the loader.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.util.ArrayList;
import java.util.List;

public class PageCarouselScene extends CompositeScene {
    Chartlet rootObj;
    //翻页数据缓存
    PageLoader<List<NodeGroup>> pageCache = new PageLoader<>();
    List<IndexedModel> extraObjs = new ArrayList<IndexedModel>();
    //翻页序列缓存
    List[] pageLists=new List[3];

    public ArrayList<NodeGroup> getPageList(int id) {
        // Ids wrap onto three slots, so id 4 uses slot 1; a negative id gives a negative remainder
        // and an out-of-range index.
        int id_=id%3;
        if(pageLists[id_]==null){
            ArrayList<NodeGroup> list=new ArrayList<>();
            if(id_==0) {
                //第一页只需要复制父级成员
                list.addAll(getGroups());
            }else{
                //其余页复制第0页的obj
                for(NodeGroup group:(List<NodeGroup>)pageLists[0]){
                    // Copies are taken from slot 0, so slot 0 must be built before any other slot
                    // is requested.
                    list.add(group.copy());
                }
            }
            // Each slot is built once; later calls return the same list.
            pageLists[id_]=list;
        }
        return (ArrayList<NodeGroup>) pageLists[id_];
    }

    public void addExtraObj(IndexedModel obj){
        extraObjs.add(obj);
    }

    public Chartlet getRoot(){
        return rootObj;
    }
    public void setRoot(Chartlet group) {
        this.rootObj = group;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> list) {
        if(pageCache.getCurrentContent()!=null) {
            for (NodeGroup node : pageCache.getCurrentContent()) {
                list.addAll(node.collectVisibleChildren());
            }
        }
        list.addAll(extraObjs);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> list) {
        list.add(overlay);
        list.add(getRoot());
        if(pageCache.getCurrentContent()!=null) {
            for (NodeGroup node : pageCache.getCurrentContent()) {
                list.addAll(node.collectChildren());
            }
        }
        list.addAll(extraObjs);
    }

    @Override
    public void prepare(SceneHost host) {
        int i=0;
        for (NodeGroup child:getGroups()) {
            child.setIndex(i);
            i++;
        }
        // Called in slot order so that pages 1 and 2 can copy page 0, which is captured before the
        // copies are added with addChild.
        pageLists[0]=getPageList(0);
        pageLists[1]=getPageList(1);
        pageLists[2]=getPageList(2);
        //其余页的副本加入场景，并隐藏其frame
        for(int page=1;page<3;page++){
            for(NodeGroup group:(List<NodeGroup>)pageLists[page]){
                addChild(group);
                group.getFrame().setRenderable(false);
            }
        }
        pageCache.setRenderThread(host);
        setLoadComplete(true);
    }

    @Override
    public void reset() {
        super.reset();
        if(pageCache.getCurrentContent()!=null) {
            for (NodeGroup node : pageCache.getCurrentContent()) {
                // Panels of the shown page are released before the loader is destroyed.
                node.getPanel().release();
            }
        }
        pageCache.destroy(ImageViewerScene.getActivity());
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        pageCache.tick();
    }
}
