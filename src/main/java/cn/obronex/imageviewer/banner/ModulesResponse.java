/*
 * Status result for the banner module feed. BannerConverter sets the modules list only on code 0,
 * so for error codes getModules returns null.
 */
package cn.obronex.imageviewer.banner;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.Status;

import java.util.List;

public final class ModulesResponse extends Status {
    private List<? extends PhotoItem> modules;

    public ModulesResponse(int code, String msg) {
        super(code, msg);
    }

    public List<? extends PhotoItem> getModules() {
        return modules;
    }

    public void setModules(List<? extends PhotoItem> modules) {
        this.modules = modules;
    }
}
