/*
 * Base for chartlets that paint text into their own texture: subclasses supply drawText and the
 * copy, while this class keeps the shared alignment, optional background image and the share of
 * the height the text fills.
 */
package cn.obronex.vr.text;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import vr.obronex.runscene.image.ImageSource;

public abstract class AbstractTextDrawer extends Chartlet {
    public static int ALIGN_LEFT = 1;
    public static int ALIGN_CENTER = 0;
    protected int align;
    ImageSource background;
    /**
     * Defaults to one half; TextLabel derives its padding height from it, so smaller values give a
     * taller bitmap around the same text.
     */
    protected float ratio = 1f / 2;

    public AbstractTextDrawer(Chartlet host) {
        super(host);
    }

    public AbstractTextDrawer(SceneHost host, SpriteModel render, ModelTransform model) {
        super(host, render, model);
    }

    public AbstractTextDrawer setListener(ImageSource background) {
        this.background = background;
        return this;
    }

    public abstract void drawText(SceneHost scene, String text);

    /**
     * 文字占用的实际比例,剩下的距离为背景的填充部分
     */
    public AbstractTextDrawer setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    @Override
    public Chartlet copy() {
        // Delegating lets each subclass return a copy of its own type.
        return copyTextDrawer();
    }

    public abstract AbstractTextDrawer copyTextDrawer();
}
