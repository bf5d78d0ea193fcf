/*
 * Image sprite that BannerItem2.addItem hides and links back to itself through setTexture, after
 * which getItem returns that carousel.
 */
package cn.obronex.vr.banner.item;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ImageSprite;

public class SimpleItemHolder extends ImageSprite implements ItemHolder {

    BannerItem2 item;

    public SimpleItemHolder(Chartlet chartlet) {
        super(chartlet);
    }

    @Override
    public BannerItem2 getItem() {
        return item;
    }

    public void setTexture(BannerItem2 item) {
        this.item = item;
    }
}
