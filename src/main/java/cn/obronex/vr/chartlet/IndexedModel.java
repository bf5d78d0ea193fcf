/*
 * Chartlet that draws one frame of its texture, chosen by an index into a short[] table that
 * defaults to {0, 1, 2}. setIndex and release both pass indices[currentIndex] together with
 * primitiveType to textures.selectFrame. reverseIndices and resetIndices rewrite the table in
 * place.
 */
package cn.obronex.vr.chartlet;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.visitor.Viewport2;

public class IndexedModel extends Chartlet {

    int layer;

    /**
     * Must be a valid position in indices, otherwise reading indices[currentIndex] throws
     * ArrayIndexOutOfBoundsException.
     */
    protected int currentIndex;

    /**
     * @see #setIndices(short[])
     * @see #resetIndices()
     * @see #reverseIndices()
     */
    protected short[] indices;

    protected int primitiveType = 3;

    private int cacheKey;

    /**
     * Only cacheKey is taken from an IndexedModel source; indices always start as {0, 1, 2}.
     */
    public IndexedModel(Chartlet source) {
        super(source);
        indices = new short[]{0, 1, 2};
        if (source instanceof IndexedModel) {
            this.cacheKey = ((IndexedModel) source).getCacheKey();
        }
    }

    public IndexedModel(SceneHost context, SpriteModel model, ModelTransform trans) {
        super(context, model, trans);
        indices = new short[]{0, 1, 2};
    }


    public void setIndex(int index, boolean user) {
        // Redraws only when the index changes, unless user forces a redraw; a null table is first
        // restored to {0, 1, 2}.
        if (this.currentIndex != index || user) {
            this.currentIndex = index;
            if (indices == null) {
                indices = new short[]{0, 1, 2};
            }
            Viewport2 p = textures.getTexture();
            renderer.getBinder().getVisitor().visit(textures.selectFrame(p, getTransformScaleX(), getTransformScaleY(), primitiveType, indices[currentIndex]));
        }

    }

    public void setIndices(short[] indices) {
        this.indices = indices;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setCacheKey(int cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void release() {
        Viewport2 p = textures.getTexture();
        // Nothing is drawn until a texture is present.
        if (p != null) {
            scaledWidth = getTransformScaleX();
            scaledHeight = getTransformScaleY();
            renderer.setTransform(host.getModelMatrix());
            if (indices == null) {
                indices = new short[]{0, 1, 2};
            }
            renderer.getBinder().getVisitor().visit(textures.selectFrame(p, getTransformScaleX(), getTransformScaleY(), primitiveType, indices[currentIndex]));
        }
    }


    public void reverseIndices() {
        // Writes descending values into the existing array without changing its length. Example:
        // length 3 becomes {2, 1, 0}.
        for (short i = 0, j = (short) (indices.length - 1); i < indices.length; i++, j--) {
            indices[i] = j;
        }
    }

    public int getLayer() {
        return layer;
    }

    public int getCacheKey() {
        return cacheKey;
    }

    public void resetIndices() {
        // Restores the identity order, e.g. {2, 1, 0} becomes {0, 1, 2}.
        for (short i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
    }
}
