/*
 * Exposes one alpha value, which FadeMask's tween accessor reads and writes.
 */
package cn.obronex.vr.fade;

public interface Fadeable {
	float getAlpha();
	void setAlpha(float alpha);

}
