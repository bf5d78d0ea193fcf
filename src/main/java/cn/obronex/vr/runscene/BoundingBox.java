package cn.obronex.vr.runscene;

import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.math.Vector3;

/**
 * Lets a Ray be bound as the scene marker through bindMarker.
 */
public class BoundingBox extends Ray implements SceneMarker {

    public BoundingBox() {
        super();
    }

    public BoundingBox(Vector3 min, Vector3 max) {
        super(min, max);
    }

}
