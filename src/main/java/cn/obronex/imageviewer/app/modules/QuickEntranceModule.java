/*
 * Builds a title bar from the module_entrance_title layout. It shows a ContentGroup's id as its
 * title, plus up to two quick-entry links. The view is inflated and wired once in the constructor,
 * and getTitleBar returns that same view each time. Tapping a link calls refresh() on the entry's
 * action, if it has one.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;

import com.zhy.autolayout.utils.AutoUtils;

public class QuickEntranceModule implements TitleBarProvider {
    private Context context;
    private View view;
    private ContentGroup titleModule;

    public QuickEntranceModule(Context context, ContentGroup contentGroup) {
        this.context = context;
        this.titleModule = contentGroup;
        setupView();
    }

    private void setupView() {
        view = LayoutInflater.from(context).inflate(R.layout.module_entrance_title, null);
        // The width fills the parent. The height is scaled by AutoUtils from a design value of 90
        // rather than set as fixed pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoUtils.getPercentHeightSize(90)));
        ((TextView)view.findViewById(R.id.title)).setText(titleModule.getId());
        TextView e1 = (TextView) view.findViewById(R.id.quick_entrance1);
        TextView dot = (TextView) view.findViewById(R.id.dot_separator);
        TextView e2 = (TextView) view.findViewById(R.id.quick_entrance2);
        ContentGroup.QuickEntry[] entrances = titleModule.getItems();
        // With one entry, it goes in quick_entrance1 with " >>" appended. With two entries, the
        // separator and quick_entrance2 are shown, the first entry goes in quick_entrance2 and the
        // second in quick_entrance1. Any other count leaves the links as the layout defines them.
        if (entrances != null && entrances.length > 0) {
            if (entrances.length == 1) {
                final ContentGroup.QuickEntry entry = entrances[0];
                e1.setText(entry.text + " >>");
                e1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An action that failed to parse is null, so the tap does nothing.
                        if (entry.action != null) {
                            entry.action.refresh();
                        }
                    }
                });
            } else if (entrances.length == 2) {
                dot.setVisibility(View.VISIBLE);
                e2.setVisibility(View.VISIBLE);
                e2.setText(entrances[0].text);
                e2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entrances[0].action != null) {
                            entrances[0].action.refresh();
                        }
                    }
                });

                e1.setText(entrances[1].text);
                e1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entrances[1].action != null) {
                            entrances[1].action.refresh();
                        }
                    }
                });
            }


        }
    }

    @Override
    public View getTitleBar() {
        return view;
    }
}
