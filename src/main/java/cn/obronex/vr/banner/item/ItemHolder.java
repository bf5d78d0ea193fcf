/*
 * Gives a scene part a way back to the BannerItem2 that owns it.
 */
package cn.obronex.vr.banner.item;

public interface ItemHolder {

    BannerItem2 getItem();
}
