/*
 * Stacks a title bar, a content module's view and an optional icon bar vertically, with full width
 * and wrapped height. Instances come only from Builder, because the constructor and setters are
 * private. build() adds the parts in a fixed order: title bar, then content, then icon bar. A
 * part's view is added only when it is non-null and has no parent yet, since addView throws for a
 * child that already has a parent.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ContentContainer extends LinearLayout {
    private ContentModule contentModule;

    private ContentContainer(Context context) {
        super(context);
        build();
    }

    private void build() {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setContent(ContentModule module) {
        // The module is kept even when its view is not added, so getContentModule still returns
        // it.
        contentModule = module;
        View content = module.getView();
        if (content != null && content.getParent() == null) {
            addView(content);
        }
    }

    private void setIconBar(IconBarProvider provider) {
        View iconBar = provider.getIconBar();
        if (iconBar != null && iconBar.getParent() == null) {
            addView(iconBar);
        }
    }

    private void setTitleBar(TitleBarProvider provider) {
        View titleBar = provider.getTitleBar();
        if (titleBar != null && titleBar.getParent() == null) {
            addView(titleBar);
        }
    }

    public static class Builder {
        private Context context;
        private TitleBarProvider titleBar;
        private IconBarProvider iconBar;
        private ContentModule contentModule;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleBar(TitleBarProvider titleBar) {
            this.titleBar = titleBar;
            return this;
        }

        public Builder setIconBar(IconBarProvider iconBar) {
            this.iconBar = iconBar;
            return this;
        }

        public Builder setContentModule(ContentModule contentModule) {
            this.contentModule = contentModule;
            return this;
        }

        public ContentContainer build() {
            ContentContainer container = new ContentContainer(context);
            container.setTitleBar(titleBar);
            container.setContent(contentModule);
            // The icon bar is the only part whose provider is checked for null before use.
            if (iconBar != null) {
                container.setIconBar(iconBar);
            }
            return container;
        }
    }

    public ContentModule getContentModule() {
        return contentModule;
    }
}
