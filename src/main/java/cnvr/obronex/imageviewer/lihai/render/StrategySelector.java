/*
 * Holds image scaling factories in a lazily created singleton and hands them out by number through
 * getStrategy; create itself returns null. reset replaces all three slots with
 * GameConfig.primaryPageState.
 */
package cnvr.obronex.imageviewer.lihai.render;

import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.render.texture.PictureFactoryProvider;

/*
 * 图片缩放策略选择器
 * */
public class StrategySelector extends PictureFactoryProvider {
    private PictureFactory primarySlot = new PictureFactory(), secondarySlot = new PictureFactory(), tertiarySlot = new PictureFactory();
    private boolean useAltSlot = true;

    private StrategySelector() {
    }

    public static StrategySelector getInstance() {
        // The holder class loads on the first call, so the instance is created once, on demand,
        // under class-loading synchronization.
        return SingletonHolder.instance;
    }

    @Override
    public PictureFactory create(float modelWidth, float modelHeight, float imageWidth, float imageHeight) {
        // do nothing...
        return null;
    }

    // 返回策略实例
    public PictureFactory getStrategy(int strategy) {
        switch (strategy) {
            case 3:
                return tertiarySlot;
            case 2:
                return useAltSlot ? secondarySlot : secondarySlot;
            case 1:
                return primarySlot;
            default:
                // Any other number, 0 included, returns GameConfig.secondaryPageState instead of a
                // slot.
                return GameConfig.secondaryPageState;
        }
    }

    public void reset(int f, int s) {
        primarySlot = GameConfig.primaryPageState;
        secondarySlot = GameConfig.primaryPageState;
        tertiarySlot = GameConfig.primaryPageState;
    }

    private static class SingletonHolder {
        private static StrategySelector instance = new StrategySelector();
    }
}
