/*
 * Gives ScaleStrategyPicker two strategy units parsed from JSON and checks which PictureFactory
 * create returns for given model sizes. unit writes one unit whose model size has a 0.03 tolerance
 * either way and whose scale type becomes the factory's mode, as the first assertion shows.
 */
package cnvr.obronex.imageviewer.lihai.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.obronex.vr.render.texture.PictureFactory;

import cnvr.obronex.imageviewer.lihai.vrt3.sclae_strategy.ScaleStrategyGet;

import org.junit.Test;

/** How a picture is scaled onto a model: the configured strategy for the model's size, or the nearest one. */
public class ScaleStrategyPickerTest {

    private static String unit(double width, double height, int type, int sizeW) {
        // Only the model size, scale type and sizew vary; the picture source size is all zeros and
        // the other scale fields are fixed.
        return String.format("{\"modelsize\":{\"width\":%s,\"height\":%s,\"widthdev\":0.03,\"heightdev\":0.03},"
                + "\"picsrcsize\":{\"width\":0,\"height\":0,\"widthdev\":0,\"heightdev\":0},"
                + "\"scale\":{\"type\":%d,\"sizew\":%d,\"sizeh\":10,\"simple\":1,\"percent\":0.8,\"selecttype\":1,\"modelw\":0.3,\"modelh\":0.3}}",
                width, height, type, sizeW);
    }

    @Test
    public void aModelTakesItsOwnStrategyWithinTheToleranceElseTheNearest() {
        ScaleStrategyPicker picker = new ScaleStrategyPicker();
        picker.setUnits(new ScaleStrategyGet().getScaleStrategySelector(
                "{\"ScaleStrategyList\":[" + unit(0.66, 0.42, 1, 330) + "," + unit(0.32, 0.18, 0, 10) + "]}"));
        // units is read directly, in the order the JSON lists them.
        PictureFactory wide = picker.units.get(0).getImageScaleStrategy();
        PictureFactory small = picker.units.get(1).getImageScaleStrategy();
        assertEquals(1, wide.getMode());

        // assertSame requires the configured factory itself, not a new one.
        assertSame(wide, picker.create(0.66f, 0.42f, 1000, 600));
        // 0.34 x 0.16 is 0.02 off 0.32 x 0.18 in each side, within the 0.03 tolerance.
        assertSame("within 0.03 either way", small, picker.create(0.34f, 0.16f, 1000, 600));
        // 0.40 x 0.25 is 0.08 and 0.07 from the small model but 0.26 and 0.17 from the wide one.
        assertSame("no model of this size: the nearer one", small, picker.create(0.40f, 0.25f, 1000, 600));
        // With no units set, create still returns a factory, of mode 0.
        assertEquals("nothing configured: plain loading", 0, new ScaleStrategyPicker().create(1, 1, 1, 1).getMode());
    }
}
