/*
 * Compass page whose renderer is an EntranceController built for it at construction.
 */
package cnvr.obronex.imageviewer.lihai.scene.compass;

public class DefaultCompassController extends CompassController {


    public DefaultCompassController(String pageKey) {
        super(pageKey);

        renderer = new EntranceController(this);
    }
}
