/*
 * Shows APK files in a two-group expandable list: group 0 lists installed APKs and every other
 * group position lists the uninstalled ones. Rows are built with the view-holder pattern, so
 * inflated views are reused and only rebound. Taps are not handled here. Each row stores its child
 * position in a view tag, and the click handlers pass that index to ApkFileFragment methods that
 * toggle the check state or open the item. The adapter reads the caller's lists directly, so the
 * fragment's changes to them show up on the next bind.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.ApkFileFragment;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.model.ApkInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.ArrayList;
import java.util.Locale;

public class ApkExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Every click handler casts this to ApkFileFragment, so passing any other Fragment type throws
     * ClassCastException on the first tap.
     */
    private Fragment fragment;

    /**
     * Both lists are stored by reference, not copied, so any change the caller makes to them shows
     * up on the next bind.
     */
    private ArrayList<ApkInfo> installedApps;
    private ArrayList<ApkInfo> uninstalledApps;

    private TextStyler helper;

    /**
     * Taken from the parent in getGroupView and used by the header click handler; it stays null
     * until the first group header is bound.
     */
    private ExpandableListView listView;

    public ApkExpandableAdapter(Context context, Fragment fragment, ArrayList<ApkInfo> installedApps, ArrayList<ApkInfo> uninstalledApps) {
        this.context = context;
        this.fragment = fragment;
        this.installedApps = installedApps;
        this.uninstalledApps = uninstalledApps;
        helper = new TextStyler(context);
    }

    private String formatSize(long size) {
        // Formatter.formatFileSize treats the value as bytes and adds a unit suited to the
        // context's locale.
        return Formatter.formatFileSize(context, size);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition == 0 ? this.installedApps.get(childPosition) : this.uninstalledApps.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the index inside a group, so group 0 and group 1 both have a child 0, and
        // ids shift when items are removed; hasStableIds returning false matches this.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ApkExpandableAdapter.ApkChildHolder childHolder;

        // New rows are inflated once and their subviews looked up once; the holder is kept in the
        // view tag, so recycled rows skip findViewById.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without an inflater service the method hands null back to the list instead of a row.
            if (null == inflater) return null;

            convertView = inflater.inflate(R.layout.item_apps_manager_apk, parent, false);

            childHolder = new ApkExpandableAdapter.ApkChildHolder();

            childHolder.icon = convertView.findViewById(R.id.img_icon);
            childHolder.itemLayout = convertView.findViewById(R.id.btn_app_manager_item);
            childHolder.nameText = convertView.findViewById(R.id.tv_app_name);
            childHolder.typeText = convertView.findViewById(R.id.tv_app_type);
            childHolder.sizeText = convertView.findViewById(R.id.tv_app_size);
            childHolder.checkButton = convertView.findViewById(R.id.btn_check);
            childHolder.checkIcon = convertView.findViewById(R.id.img_check);

            convertView.setTag(childHolder);

        } else {
            childHolder = (ApkExpandableAdapter.ApkChildHolder) convertView.getTag();
        }

        helper.setRegular(childHolder.nameText);
        helper.setBold(childHolder.sizeText);
        helper.setRegular(childHolder.typeText);

        ApkInfo apk = (groupPosition == 0) ? installedApps.get(childPosition) : uninstalledApps.get(childPosition);

        // The icon is set in both states, so a recycled row never keeps the previous item's check
        // mark; ic_checked when checked is true, ic_uncheck otherwise.
        if (groupPosition == 0) {
            if (!apk.checked) {
                childHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
            } else {
                childHolder.checkIcon.setImageResource(R.drawable.ic_checked);
            }
        } else {
            if (!apk.checked) {
                childHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
            } else {
                childHolder.checkIcon.setImageResource(R.drawable.ic_checked);
            }
        }

        // Falling back to the launcher icon keeps a recycled row from showing the previous item's
        // image when this APK has none.
        if (null != apk.icon)
            childHolder.icon.setImageDrawable(apk.icon);
        else
            childHolder.icon.setImageResource(R.drawable.ic_launcher);

        childHolder.nameText.setText(apk.appName);

        // String concatenation turns a null versionName into the literal text "null" after the
        // label.
        String version = context.getString(R.string.app_version) + " " + apk.versionName;
        childHolder.typeText.setText(version);
        childHolder.sizeText.setText(formatSize((long) apk.size));

        // The index goes into the view tag and is read back at click time through toString and
        // parseInt. For example, child 3 of group 0 gets tag 3, and a tap on its check button
        // calls toggleInstalledChecked(3). The index is relative to the group's own list.
        childHolder.checkButton.setTag(childPosition);
        childHolder.itemLayout.setTag(childPosition);

        // Listeners are replaced on every bind, so a recycled row that moves between groups picks
        // up the handlers of its new group.
        if (groupPosition == 0) {//apk installed

            childHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ApkFileFragment) fragment).toggleInstalledChecked(Integer.parseInt(v.getTag().toString()));
                }
            });

            childHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ApkFileFragment) fragment).openInstalled(Integer.parseInt(v.getTag().toString()));
                }
            });

        } else {// apk not installed

            childHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ApkFileFragment) fragment).toggleOtherChecked(Integer.parseInt(v.getTag().toString()));
                }
            });

            childHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ApkFileFragment) fragment).openOther(Integer.parseInt(v.getTag().toString()));
                }
            });

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? this.installedApps.size() : this.uninstalledApps.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the whole backing list, not a copy.
        return groupPosition == 0 ? this.installedApps : this.uninstalledApps;
    }

    @Override
    public int getGroupCount() {
        // The count is fixed, so both headers appear even when a list is empty; their counts then
        // show 0.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        // The parent is cached so the header click handler can expand or collapse groups later.
        listView = (ExpandableListView) parent;

        ApkExpandableAdapter.ApkGroupHolder groupViewHolder;

        if (null == convertView) {

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (null == inflater) return null;

            convertView = inflater.inflate(R.layout.group_item_apk_manager, parent, false);

            groupViewHolder = new ApkExpandableAdapter.ApkGroupHolder();

            groupViewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.btn_img_more);
            groupViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name_group);
            groupViewHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_size_group);

            convertView.setTag(groupViewHolder);

        } else {

            groupViewHolder = (ApkExpandableAdapter.ApkGroupHolder) convertView.getTag();

        }

        helper.setRegular(groupViewHolder.nameText);
        helper.setBold(groupViewHolder.sizeText);

        groupViewHolder.moreIcon.setImageResource(isExpanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        groupViewHolder.moreIcon.setColorFilter(this.context.getResources().getColor(R.color.color_button_group_more_2));

        if (groupPosition == 0) {
            groupViewHolder.nameText.setText(R.string.apk_installed);
            // The header number is the list size in default-locale digits. For example, 12
            // installed APKs shows "12".
            groupViewHolder.sizeText.setText(String.format(Locale.getDefault(), "%d", installedApps.size()));
        } else {
            groupViewHolder.nameText.setText(R.string.apk_not_installed);
            groupViewHolder.sizeText.setText(String.format(Locale.getDefault(), "%d", uninstalledApps.size()));
        }

        // The header button is looked up on every bind, not stored when the holder is created.
        groupViewHolder.groupButton = (RelativeLayout) (convertView.findViewById(R.id.btn_group_apk_manager));
        groupViewHolder.groupButton.setTag(groupPosition);
        groupViewHolder.groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isExpanded is the value captured when this header was last bound, not the list's
                // state at click time.
                if (isExpanded) {
                    listView.collapseGroup(Integer.parseInt(v.getTag().toString()));
                } else {
                    listView.expandGroup(Integer.parseInt(v.getTag().toString()));
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ApkChildHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView nameText;
        TextView typeText;
        TextView sizeText;
        RelativeLayout checkButton;
        ImageView checkIcon;
    }

    class ApkGroupHolder {
        RelativeLayout groupButton;
        ImageView moreIcon;
        TextView nameText;
        TextView sizeText;
    }
}
