/*
 * Backs a two-group expandable list of apps: group 0 holds user apps and any other group position
 * holds system apps. Rows are built once per view and rebound through holders stored in view tags.
 * Each child row stores its child index in a tag, and the click handlers pass that index to
 * AppsListFragment. User rows toggle selection or show info, while system rows only show info or
 * open settings. Group headers show each list's size and use the cached ExpandableListView to
 * expand or collapse themselves.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.adapter;

import android.content.Context;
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
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.AppsListFragment;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SizeFormatter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.ArrayList;
import java.util.Locale;

public class AppExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Cast to AppsListFragment inside each handler, so any other Fragment passed here fails with
     * ClassCastException when a row is tapped.
     */
    private Fragment fragment;

    /**
     * Held by reference, so additions or removals by the caller show up the next time rows are
     * bound.
     */
    private ArrayList<AppInfo> userApps;
    private ArrayList<AppInfo> systemApps;

    private TextStyler helper;

    /**
     * Filled in by getGroupView from its parent; the header click handler depends on it having
     * been set there first.
     */
    private ExpandableListView listView;

    public AppExpandableAdapter(Context context, Fragment fragment, ArrayList<AppInfo> userApps, ArrayList<AppInfo> systemApps) {
        this.context = context;
        this.fragment = fragment;
        this.userApps = userApps;
        this.systemApps = systemApps;
        helper = new TextStyler(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any group position other than 0 reads systemApps, so there is no bounds check on the
        // group index.
        return groupPosition == 0 ? this.userApps.get(childPosition) : this.systemApps.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The same id repeats in each group and moves with the list order, which is consistent
        // with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        AppChildHolder childHolder;

        // Views are inflated and searched only for new rows; reused rows get their holder back
        // from the tag.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A missing inflater service makes the method return null rather than a row view.
            if (null == inflater) return null;

            convertView = inflater.inflate(R.layout.item_apps_manager_app, parent, false);

            childHolder = new AppChildHolder();

            childHolder.icon = convertView.findViewById(R.id.img_icon);
            childHolder.itemLayout = convertView.findViewById(R.id.btn_app_manager_item);
            childHolder.nameText = convertView.findViewById(R.id.tv_app_name);
            childHolder.typeText = convertView.findViewById(R.id.tv_app_type);
            childHolder.sizeText = convertView.findViewById(R.id.tv_app_size);
            childHolder.checkButton = convertView.findViewById(R.id.btn_check);
            childHolder.checkIcon = convertView.findViewById(R.id.img_check);

            convertView.setTag(childHolder);

        } else {
            childHolder = (AppChildHolder) convertView.getTag();
        }

        helper.setRegular(childHolder.nameText);
        helper.setBold(childHolder.sizeText);
        helper.setRegular(childHolder.typeText);

        AppInfo appInfo;
        // Only user apps reflect the checked flag, and either state sets the image so reused rows
        // never keep a stale mark.
        if (groupPosition == 0) {
            appInfo = this.userApps.get(childPosition);
            if (appInfo.checked) {
                childHolder.checkIcon.setImageResource(R.drawable.ic_checked);
            } else {
                childHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
            }
        } else {
            // system apps can't be selected, they show an info icon instead
            appInfo = this.systemApps.get(childPosition);
            childHolder.checkIcon.setImageResource(R.drawable.ic_info);
        }

        // Unlike the APK rows, there is no fallback drawable, so a null icon leaves the image view
        // empty.
        childHolder.icon.setImageDrawable(appInfo.icon);

        childHolder.nameText.setText(appInfo.appName);

        childHolder.typeText.setText(appInfo.versionName);
        childHolder.sizeText.setText(SizeFormatter.formatSizeWithUnit(appInfo.size));

        // The child index is read back from the tag at click time. For example, row 5 in the
        // system group passes 5 to openSystemAppSettings, indexing into systemApps.
        childHolder.checkButton.setTag(childPosition);
        childHolder.itemLayout.setTag(childPosition);

        // User rows toggle selection on the check button and open the app info dialog when the
        // row is tapped.
        if (groupPosition == 0) {

            childHolder.checkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((AppsListFragment) fragment).toggleUserAppSelection(Integer.parseInt(v.getTag().toString()));
                }
            });

            childHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppsListFragment) fragment).showUserAppInfo(Integer.parseInt(v.getTag().toString()));
                }
            });

        } else {

            // On system rows the check button does not select anything; it opens the system app's
            // info instead.
            childHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppsListFragment) fragment).showSystemAppInfo(Integer.parseInt(v.getTag().toString()));
                }
            });

            childHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppsListFragment) fragment).openSystemAppSettings(Integer.parseInt(v.getTag().toString()));
                }
            });

        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 counts userApps and every other position counts systemApps, matching
        // getGroupCount's fixed two groups.
        return groupPosition == 0 ? this.userApps.size() : this.systemApps.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition == 0 ? this.userApps : this.systemApps;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        // Keeping the parent lets the header listener call collapseGroup or expandGroup without
        // another lookup.
        listView = (ExpandableListView) parent;

        AppGroupHolder groupViewHolder;

        if (null == convertView) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (null == inflater) return null;

            convertView = inflater.inflate(R.layout.group_item_apps_manager, parent, false);

            groupViewHolder = new AppGroupHolder();

            groupViewHolder.moreIcon = convertView.findViewById(R.id.btn_img_more);
            groupViewHolder.nameText = convertView.findViewById(R.id.tv_name_group);
            groupViewHolder.sizeText = convertView.findViewById(R.id.tv_size_group);

            convertView.setTag(groupViewHolder);

        } else {

            groupViewHolder = (AppGroupHolder) convertView.getTag();

        }

        helper.setRegular(groupViewHolder.nameText);
        helper.setBold(groupViewHolder.sizeText);

        // The expand arrow follows isExpanded and is tinted with a fixed color resource on each
        // bind.
        groupViewHolder.moreIcon.setImageResource(isExpanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        groupViewHolder.moreIcon.setColorFilter(context.getResources().getColor(R.color.color_button_group_more_2));

        if (groupPosition == 0) {
            groupViewHolder.nameText.setText(R.string.user_app);
            // Headers show the item count only, in the default locale. For example, 40 system apps
            // shows "40".
            groupViewHolder.sizeText.setText(String.format(Locale.getDefault(), "%d", userApps.size()));
        } else {
            groupViewHolder.nameText.setText(R.string.system_app);
            groupViewHolder.sizeText.setText(String.format(Locale.getDefault(), "%d", systemApps.size()));
        }

        // Looked up on every bind rather than stored with the other holder views.
        groupViewHolder.groupButton = convertView.findViewById(R.id.btn_group_clean_junk);
        groupViewHolder.groupButton.setTag(groupPosition);
        groupViewHolder.groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch uses isExpanded from the bind that created this listener, so a tap
                // reverses the state the header was last drawn with.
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
        // Returning true lets child rows be selected, on top of the row and check-button listeners
        // set in getChildView.
        return true;
    }

    /**
     * Holds the child row's subviews so a rebind only updates content and listeners.
     */
    class AppChildHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView nameText;
        TextView typeText;
        TextView sizeText;
        RelativeLayout checkButton;
        ImageView checkIcon;
    }

    class AppGroupHolder {
        RelativeLayout groupButton;
        ImageView moreIcon;
        TextView nameText;
        TextView sizeText;
    }
}
