/*
 * Each size change rewrites the shared ImageViewerScene.projectionMatrix in place as a perspective
 * with a 90° vertical field, near 0.1, far 100000 and aspect width/height. E.g. 1920×1080 gives an
 * aspect of about 1.78; height must be non-zero.
 */
package cnvr.obronex.imageviewer.lihai.common;

import android.opengl.Matrix;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

/**
 * 随视口大小更新场景的投影矩阵
 */
public class ProjectionHolder {
    private static final ProjectionHolder instance = new ProjectionHolder();

    public static ProjectionHolder getInstance() {
        return instance;
    }

    public void onSizeChanged(int width, int height) {
        Matrix.perspectiveM(ImageViewerScene.projectionMatrix, 0, 90, (float) width / height, 0.1f, 100000f);
    }
}
