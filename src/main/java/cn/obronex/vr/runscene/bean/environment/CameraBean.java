/*
 * Groups three Position values for a camera: direction, position and up vector. The fields are
 * package-private, so code in this package can read them without the getters.
 */
package cn.obronex.vr.runscene.bean.environment;

import cn.obronex.vr.runscene.bean.trans.Position;

/**
 * 相机类
 */

public class CameraBean {

    Position direction;
    Position position;
    Position up;

    public Position getDirection() {
        return direction;
    }

    public Position getPosition() {
        return position;
    }

    public Position getUp() {
        return up;
    }

    public void setDirection(Position direction) {
        this.direction = direction;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setUp(Position up) {
        this.up = up;
    }
}
