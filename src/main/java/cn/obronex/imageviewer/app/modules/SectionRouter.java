/*
 * Turns a tag string into a navigation target and, on refresh, starts the matching activity from
 * the activity that ActivityStack.peekActivity() returns. The constructor parses the tag once into
 * section, categoryName or fallbackName, and refresh only reads those fields.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Intent;

import cn.obronex.imageviewer.app.animetimeline.AnimeTimelineActivity;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.vr.ActivityStack;

class SectionRouter implements Refreshable {
    private String section;
    private String categoryName;
    private String fallbackName;

    /**
     * The tag is split at the first hyphen only, so "VR-abc-def" gives section "VR" and category
     * "abc-def". A first part outside the four listed sections becomes fallbackName, and its
     * remainder is dropped. A null tag leaves every field null, so refresh does nothing.
     */
    public SectionRouter(String tag) {
        if (tag != null) {
            String[] strings = tag.split("-", 2);
            switch (strings[0]) {
                case "视频":
                    section = "视频";
                    break;
                case "美女":
                    section = "美女";
                    break;
                case "VR":
                    section = "VR";
                    break;
                case "漫画":
                    section = "漫画";
                    break;
                default:
                    fallbackName = strings[0];
                    return;
            }
            if (strings.length >= 2) {
                categoryName = strings[1];
            }
        }
    }

    @Override
    public void refresh() {
        // A section with a category opens CategoriesActivity with both extras; a section without
        // one opens SectionActivity with the section extra only.
        if (section != null) {
            if (categoryName != null) {
                Intent intent = new Intent(ActivityStack.peekActivity(), CategoriesActivity.class);
                intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SECTION", section);
                intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_CATEGORY_NAME", categoryName);
                ActivityStack.peekActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(ActivityStack.peekActivity(), SectionActivity.class);
                intent.putExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION", section);
                ActivityStack.peekActivity().startActivity(intent);
            }
        } else if (fallbackName != null) {
            // Only the single listed fallback name opens a screen, AnimeTimelineActivity. Any
            // other name makes refresh do nothing.
            switch (fallbackName) {
                case "追番表":
                    Intent intent = new Intent(ActivityStack.peekActivity(), AnimeTimelineActivity.class);
                    ActivityStack.peekActivity().startActivity(intent);
                    break;
            }
        }
    }
}
