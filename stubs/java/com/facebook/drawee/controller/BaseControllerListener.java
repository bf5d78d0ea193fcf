// Stand-in for Fresco's BaseControllerListener: listens to nothing until overridden; the final image also reaches
// onFinalImageSet, its real name.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {
    @Override
    public void a(String id, INFO imageInfo, Animatable animatable) {
        onFinalImageSet(id, imageInfo, animatable);
    }

    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    @Override
    public void a(String id, Throwable throwable) {
    }
}
