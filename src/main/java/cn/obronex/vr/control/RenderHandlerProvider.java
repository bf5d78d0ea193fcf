/*
 * Lets a scene node hand its CameraStateHandler to the overlay controller.
 */
package cn.obronex.vr.control;

public interface RenderHandlerProvider
{
    CameraStateHandler getHolder();
}
