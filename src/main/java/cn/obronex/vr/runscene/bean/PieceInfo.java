/*
 * Mutable holder for one piece of a scene: names, model references, a count, a transparency
 * setting, a type string, position, rotation and scale objects, and child pieces of the same
 * class, so a whole hierarchy is a tree of these. Every accessor reads or writes one field with no
 * checks, copies or defaults, so object fields left unset stay null and num stays 0.
 */
package cn.obronex.vr.runscene.bean;

import cn.obronex.vr.runscene.bean.trans.Extra;
import cn.obronex.vr.runscene.bean.trans.Position;
import cn.obronex.vr.runscene.bean.trans.Rotation;
import cn.obronex.vr.runscene.bean.trans.Scale;

import java.util.List;

public class PieceInfo {
    /**
     * Child pieces form the tree. The list may be null or empty, so code walking the hierarchy has
     * to handle both.
     */
    private List<PieceInfo> children;

    private Extra extra;

    private String model;
    private String modelfile;
    private String name;
    private int num;
    private String objectname;

    private Position position;

    private Rotation rotation;

    private Scale scale;
    private String texalpha;
    private String type;

    /**
     * Returns the stored list itself, so adding to or removing from it changes this piece's
     * children.
     */
    public List<PieceInfo> getChildren() {
        return children;
    }

    public Extra getExtra() {
        return extra;
    }

    public String getModel() {
        return model;
    }

    public String getModelfile() {
        return modelfile;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getObjectname() {
        return objectname;
    }

    public Position getPosition() {
        return position;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public Scale getScale() {
        return scale;
    }

    public String getTexalpha() {
        return texalpha;
    }

    public String getType() {
        return type;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show through here.
     */
    public void setChildren(List<PieceInfo> children) {
        this.children = children;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModelfile(String modelfile) {
        this.modelfile = modelfile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
    }

    public void setTexalpha(String texalpha) {
        this.texalpha = texalpha;
    }

    public void setType(String type) {
        this.type = type;
    }


}
