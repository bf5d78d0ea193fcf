/*
 * Builds one flat 1×1 rectangle model centered on the origin and facing +z, and creates
 * SpriteModel nodes that share it, each sized by scaling. dispose() frees that shared model.
 */
package cn.obronex.vr.scene.model;

import cn.obronex.vr.chartlet.SpriteModel;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

public class QuadScene {
    private Model quad;

    public QuadScene() {
        quad = createQuad();
    }

    private Model createQuad() {
        return new ModelBuilder().createRect(-0.5f, -0.5f, 0.0f, // bottom left
                0.5f, -0.5f, 0.0f, // bottom right
                0.5f, 0.5f, 0.0f, // top right
                -0.5f, 0.5f, 0.0f, // top left
                0.0f, 0.0f, 1.0f, new Material(), 25L);
    }

    public SpriteModel createQuadNode(final float width, final float height) {
        SpriteModel node = new SpriteModel(quad);
        // z keeps scale 1 since the quad has no depth; width 4 and height 2 yield a 4×2 rectangle
        // still centered on the origin.
        node.transform.scale(width,height,1.0f);
        node.calculateTransforms();
        return node;
    }

    public void dispose () {
        if (quad != null) {
            quad.dispose();
            quad = null;
        }
    }
}
