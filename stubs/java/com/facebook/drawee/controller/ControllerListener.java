// Stand-in for Fresco's ControllerListener: a(id, imageInfo, animatable)=onFinalImageSet, a(id, throwable)=onFailure.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {
    void a(String id, INFO imageInfo, Animatable animatable);

    void a(String id, Throwable throwable);
}
