// Stand-in for Fresco's DraweeHolder under its obfuscated name com.facebook.drawee.view.b_2: static a(hierarchy,
// context)=create, a(controller)=setController, b()=onAttach, c()=onDetach, d()=getController, e()=getHierarchy.
package com.facebook.drawee.view;

import android.content.Context;

import com.facebook.drawee.interfaces.DraweeController;

public class b_2<DH extends com.facebook.drawee.e.a_2> {
    private DH hierarchy;
    private DraweeController controller;
    private boolean attached;

    public static <DH extends com.facebook.drawee.e.a_2> b_2<DH> a(DH hierarchy, Context context) {
        b_2<DH> holder = new b_2<>();
        holder.hierarchy = hierarchy;
        return holder;
    }

    public void a(DraweeController newController) {
        if (controller != null) {
            controller.onDetach();
        }
        hierarchy.reset();
        controller = newController;
        if (controller != null) {
            controller.setHierarchy(hierarchy);
            if (attached) {
                controller.onAttach();
            }
        }
    }

    public void b() {
        attached = true;
        if (controller != null) {
            controller.onAttach();
        }
    }

    public void c() {
        attached = false;
        if (controller != null) {
            controller.onDetach();
        }
    }

    public DraweeController d() {
        return controller;
    }

    public DH e() {
        return hierarchy;
    }

    public void setHierarchy(DH newHierarchy) {
        if (newHierarchy != hierarchy) {
            hierarchy = newHierarchy;
            a(controller);
        }
    }
}
