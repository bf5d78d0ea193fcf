package cn.obronex.vr.runscene;

import com.badlogic.gdx.math.a.b_2;
import com.badlogic.gdx.math.j;

/**
 * Lets a b_2 be bound as the scene marker through bindMarker.
 */
public class BoundingBox extends b_2 implements SceneMarker {

    public BoundingBox() {
        super();
    }

    public BoundingBox(j min, j max) {
        super(min, max);
    }

}
