/*
 * Combines a BannerItem2 batch and a list of node groups into one page. The add methods feed the
 * batch: meshes go in as items, a texture sets its holder and a piece sets its header. addGroup
 * appends groups. The pick override merges the batch's secondary items with each group's visible
 * children. The render override merges the batch's primary items with each group's children.
 */
package cnvr.obronex.imageviewer.lihai.scene.group;

import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.banner.item.BannerItem2;
import cn.obronex.vr.banner.item.RenderItemHolder;
import cn.obronex.vr.banner.item.SimpleItemHolder;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;

import java.util.ArrayList;
import java.util.List;

public class PieceGroupContainer extends PageBase {
    private List<NodeGroup> groups = new ArrayList<>();
    /**
     * Receives every addMesh, addTexture and addPiece call.
     */
    BannerItem2 batch = new BannerItem2();

    public List<NodeGroup> getGroups() {
        return groups;
    }

    public void addMesh(SimpleItemHolder mesh) {
        batch.addItem(mesh);
    }

    public void addMesh(IndexedModel model) {
        batch.addItem(model);
    }

    public void addTexture(RenderItemHolder tex) {
        batch.setHolder(tex);
    }

    public void addGroup(NodeGroup group) {
        groups.add(group);
    }

    public void addPiece(Chartlet piece) {
        batch.setHeader(piece);
    }

    public void removePiece(IndexedModel piece) {
    }

    @Override
    protected void onAddPickObjs(List<Pickable> pool) {
        super.onAddPickObjs(pool);
        pool.addAll(batch.collectSecondaryItems());

        for (int i = 0; i < groups.size(); i++) {
            pool.addAll(groups.get(i).collectVisibleChildren());
        }
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        super.onAddRenderObjs(objs);

        objs.addAll(batch.collectPrimaryItems());
        for (int i = 0; i < groups.size(); i++) {
            objs.addAll(groups.get(i).collectChildren());
        }
    }

    @Override
    public void update(float delta) {
        batch.update(delta);
    }
}
