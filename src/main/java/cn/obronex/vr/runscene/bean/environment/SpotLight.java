/*
 * Holds a spot light's settings: color, position and direction as objects, and cutoff angle,
 * exponent and intensity as doubles. Getters and setters store values exactly as given, with no
 * range checks; object fields stay null and the doubles stay 0 until set.
 */
package cn.obronex.vr.runscene.bean.environment;

import cn.obronex.vr.runscene.bean.trans.Color;
import cn.obronex.vr.runscene.bean.trans.Position;

/**
 * 聚光灯bean类
 */

public class SpotLight {
    private Color color;
    private double cutoffangle;
    private Position direction;
    private double exponent;
    /**
     * Defaults to 0, so an intensity that was never set cannot be told apart from an explicit 0.
     */
    private double intensity;
    private Position position;

    public Color getColor() {
        return color;
    }

    public double getCutoffangle() {
        return cutoffangle;
    }

    public Position getDirection() {
        return direction;
    }

    public double getExponent() {
        return exponent;
    }

    public double getIntensity() {
        return intensity;
    }

    public Position getPosition() {
        return position;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setCutoffangle(double cutoffangle) {
        this.cutoffangle = cutoffangle;
    }

    public void setDirection(Position direction) {
        this.direction = direction;
    }

    public void setExponent(double exponent) {
        this.exponent = exponent;
    }

    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }

    public void setPosition(Position position) {
        this.position = position;
    }
}
