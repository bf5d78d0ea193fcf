/*
 * Builds a horizontal bar of buttons from a ContentHolder's entries. Each button shows a name and
 * an optional icon, and a click runs the entry's action. The view is inflated once in the
 * constructor, and getIconBar returns that same view.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 按钮层
 */

public class ButtonBarModule implements IconBarProvider {

    private View root;

    private Context context;

    private ContentHolder config;

    public ButtonBarModule(Context context, ContentHolder config) {
        this.config = config;
        this.context = context;
        setup();
    }

    private void setup() {
        // Inflated with no parent, so whatever container later adds root decides its final layout
        // parameters.
        root = LayoutInflater.from(context).inflate(R.layout.module_button, null);

        LinearLayout layout = (LinearLayout) root.findViewById(R.id.button_area);

        // Width 0 with weight 1 splits the row evenly, so with four entries each button gets a
        // quarter of the width. This one params object is shared by every added button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
        params.weight = 1;

        // A null entries array hides the whole bar, while an empty array leaves it visible with no
        // buttons.
        if (config.getEntries() != null) {

            for (int i = 0; i < config.getEntries().length; i++) {
                final ContentHolder.Entry entry = config.getEntries()[i];
                View button = LayoutInflater.from(context).inflate(R.layout.button_in_button_module, null);
                ((TextView) button.findViewById(R.id.text)).setText(entry.name);
                SimpleDraweeView icon = (SimpleDraweeView) button.findViewById(R.id.image);

                // Without an icon path the image view is removed from layout, so the text alone
                // fills the button.
                if (!TextUtils.isEmpty(entry.detail)) {
                    ImageLoader.setImagePath(icon, entry.detail);
                } else {
                    icon.setVisibility(View.GONE);
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Entries without an action still get a click listener, which then does
                        // nothing.
                        if (entry.action != null) {
                            entry.action.refresh();
                        }
                    }
                });

                layout.addView(button, params);
            }

        } else {
            root.setVisibility(View.GONE);
        }

    }

    @Override
    public View getIconBar() {
        return root;
    }
}
