/*
 * A ContainerNode that also picks one frame of its texture. setFrameIndex maps the index through
 * frameOrder and submits the textures.selectFrame result to the renderer's visitor, and release
 * resubmits the current frame after applying the transform scales and the host model matrix. copy
 * and copyContainerNode both go through resetFrameBuffer, so copies made by NodeGroup.copy stay
 * FrameNodes.
 */
package cn.obronex.vr.scene.node;

import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.chartlet.Chartlet;

public class FrameNode extends ContainerNode {
    public FrameNode(Chartlet pixmap) {
        super(pixmap);
    }

    int frameIndex;
    int frameDelay = 3;
    /**
     * Valid frameIndex values are 0 to 2; any other index makes setFrameIndex throw
     * ArrayIndexOutOfBoundsException.
     */
    private short frameOrder[] = {0, 1, 2};

    /**
     * 这里可以重新加载对应的纹理帧
     */
    public void setFrameIndex(int frameIndex, boolean force) {
        if (this.frameIndex != frameIndex || force) {
            this.frameIndex = frameIndex;
            final Viewport2 srcTexture = textures.getTexture();
            //这里会提交到管线
            renderer.getBinder().getVisitor().visit(textures.selectFrame(srcTexture, getTransformScaleX(), getTransformScaleY(), frameDelay, frameOrder[this.frameIndex]));
        }
    }

    /**
     * Sets scaledWidth and scaledHeight from the transform scales, and the renderer transform from
     * the host model matrix, before submitting. The frame passed is frameIndex itself, which
     * equals frameOrder[frameIndex] for the order {0, 1, 2}.
     */
    @Override
    public void release() {
        final Viewport2 srcTexture = textures.getTexture();
        float scaleX = getTransformScaleX();
        float scaleY = getTransformScaleY();

        //手工设置尺寸
        this.scaledWidth = scaleX;
        this.scaledHeight = scaleY;
        renderer.setTransform(host.getModelMatrix());
        renderer.getBinder().getVisitor().visit(textures.selectFrame(srcTexture, getTransformScaleX(), getTransformScaleY(), frameDelay, frameIndex));
    }

    @Override
    public Chartlet copy() {
        return resetFrameBuffer();
    }

    /**
     * Same as ContainerNode.copyContainerNode, but keeps the FrameNode type. Header and footer must be set.
     */
    public FrameNode resetFrameBuffer() {
        FrameNode frameNode = new FrameNode(this);
        frameNode.setHeader(header.copyParentLinkNode());
        frameNode.header.setOwner(frameNode);
        frameNode.setFooter(footer.copy());
        return frameNode;
    }

    @Override
    public ContainerNode copyContainerNode() {
        return resetFrameBuffer();
    }
}
