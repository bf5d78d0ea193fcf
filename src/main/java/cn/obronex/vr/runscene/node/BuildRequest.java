/*
 * Bundles what a NodeBuilder needs to build one part: the parent SceneNode, the builder, a part
 * id, and either a PieceInfo with optional ActionHandles or, through the deprecated constructor, a
 * piece FilePath with legacy handle and extra paths. Each constructor leaves the other form's
 * fields null, so getInfo is null for a legacy request and getPiece is null otherwise.
 * PartBuilder.build reads getNode and getInfo.
 */
package cn.obronex.vr.runscene.node;

import cn.obronex.vr.path.FilePath;
import cn.obronex.vr.runscene.bean.PieceInfo;

public class BuildRequest {

    private SceneNode parent;
    private NodeBuilder builder;

    private FilePath piece;
    private PieceInfo info;
    @Deprecated
    private FilePath legacyHandle;
    @Deprecated
    private FilePath legacyExtra;
    private ActionHandles actions;
    private int partId;

    @Deprecated
    public BuildRequest(int partId, FilePath piece, SceneNode parent, NodeBuilder builder, FilePath handle, FilePath extra) {
        this.partId = partId;
        this.piece = piece;
        this.parent = parent;
        this.builder = builder;
        legacyHandle = handle;
        legacyExtra = extra;
    }

    public BuildRequest(int partId, PieceInfo info, SceneNode parent, NodeBuilder builder) {
        this.partId = partId;
        this.info = info;
        this.parent = parent;
        this.builder = builder;
    }

    public BuildRequest(int partId, PieceInfo info, SceneNode parent, NodeBuilder builder, ActionHandles handles) {
        this.partId = partId;
        this.info = info;
        this.parent = parent;
        this.builder = builder;
        this.actions = handles;
    }

    public PieceInfo getInfo() {
        return info;
    }

    public FilePath getPiece() {
        return piece;
    }

    /**
     * Returns the parent passed to the constructor; PartBuilder treats it as the ContainerNode to
     * fill.
     */
    public SceneNode getNode() {
        return parent;
    }

    public NodeBuilder getBuilder() {
        return builder;
    }

    @Deprecated
    public FilePath getLegacyHandle() {
        return legacyHandle;
    }


    public ActionHandles getActions() {
        return actions;
    }
}
