/*
 * Holds a directional light's Color and its direction, stored as a Position; plain getters and
 * setters with no validation, and unset fields stay null.
 */
package cn.obronex.vr.runscene.bean.environment;

import cn.obronex.vr.runscene.bean.trans.Color;
import cn.obronex.vr.runscene.bean.trans.Position;

/**
 * 方向光bean类
 */

public class DirectionalLight {
    private Color color;
    private Position direction;

    public Color getColor() {
        return color;
    }

    public Position getDirection() {
        return direction;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setDirection(Position direction) {
        this.direction = direction;
    }
}
