/*
 * Holds everything one section page shows: a banner, a category list and module groups. Only the
 * section name is fixed at construction.
 */
package cn.obronex.imageviewer.app.section;

import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.bean.BannerData;
import cn.obronex.imageviewer.bean.category.Category;

import java.util.List;

public class SectionData {

    private final String sectionName;
    // 轮播数据
    private BannerData banner;
    // 分类
    private List<Category> categories;
    // 模块
    private List<ModuleGroup> modules;

    /**
     * Banner, categories and modules stay null until their setters run; the loader fills all three
     * before emitting the object.
     */
    public SectionData(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setBanner(BannerData banner) {
        this.banner = banner;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public BannerData getBanner() {
        return banner;
    }

    public void setModules(List<ModuleGroup> modules) {
        this.modules = modules;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<ModuleGroup> getModules() {
        return modules;
    }
}
