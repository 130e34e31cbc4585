/*
 * Feeds an ExpandableListView with three fixed groups built from one list of apps: locked apps
 * (group 0), unlocked system packages shown as recommended (group 1), and the other unlocked apps
 * (group 2). The constructor sorts allApps into the three lists once through refreshLists.
 * getChild, getChildrenCount, getGroup and the view methods all map group positions to those lists
 * the same way. Child rows show a lock or unlock icon and report taps to the OnLockClickListener
 * the caller sets. Group headers show a count and expand or collapse through the list view
 * captured in getGroupView.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LockedAppsAdapter extends BaseExpandableListAdapter {
    /**
     * Each adapter holds its own listener, so the listener goes with the screen that set it.
     */
    private OnLockClickListener listener;

    /**
     * The three group lists; the loop in refreshLists puts each app from allApps into exactly one
     * of them.
     */
    private ArrayList<AppInfo> recommendedApps = new ArrayList<>();
    private ArrayList<AppInfo> installedApps = new ArrayList<>();
    private ArrayList<AppInfo> lockedApps = new ArrayList<>();

    /**
     * Held by reference as passed in; click callbacks report an app's position in this list.
     */
    private ArrayList<AppInfo> allApps;

    private Context context;
    private TextStyler textHelper;
    /**
     * Assigned from the parent on each getGroupView call and used by header clicks, so it stays
     * null until a header has been drawn.
     */
    private ExpandableListView listView;

    public LockedAppsAdapter(Context context, ArrayList<AppInfo> allApps) {
        super();

        this.context = context;
        this.allApps = allApps;
        textHelper = new TextStyler(this.context);

        // Must run after allApps is assigned, because it reads that list.
        refreshLists();
    }

    /**
     * Clears all three lists before refilling them from allApps, so a repeat call doesn't
     * duplicate entries. For example, a locked system app goes to lockedApps, because the
     * system-package check runs only for unlocked apps.
     */
    private void refreshLists() {
        recommendedApps.clear();
        installedApps.clear();
        lockedApps.clear();

        // Locked apps go first; the rest are split into recommended and other installed apps
        for (AppInfo info : allApps) {
            ArrayList<AppInfo> group = lockedApps;
            if (!info.isLocked()) {
                if (SystemUtils.isSystemPackage(info.getPackageName()))
                    group = recommendedApps;
                else
                    group = installedApps;
            }
            group.add(info);
        }

        // Sorting relies on AppInfo's natural ordering, so the order inside each group follows its
        // compareTo.
        Collections.sort(recommendedApps);
        Collections.sort(installedApps);
        Collections.sort(lockedApps);
    }

    public void setOnLockClickListener(OnLockClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for a group position other than 0, 1 or 2; an out-of-range childPosition
        // throws from ArrayList.get.
        ArrayList<AppInfo> lst;
        switch (groupPosition) {
            case 0:
                lst = lockedApps;
                break;

            case 1:
                lst = recommendedApps;
                break;

            case 2:
                lst = installedApps;
                break;

            default:
                return null;
        }
        return lst.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so children of different groups share ids;
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses the ChildViewHolder kept in the view's tag when convertView is given; otherwise
        // inflates item_apps_lock and caches its views. Returns null if the inflater service is
        // unavailable.
        ChildViewHolder holder;
        AppInfo app;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null)
                return null;
            convertView = inflater.inflate(R.layout.item_apps_lock, parent, false);

            holder = new ChildViewHolder();
            holder.iconView = convertView.findViewById(R.id.img_icon);
            holder.container = convertView.findViewById(R.id.btn_app_manager_item);
            holder.nameView = convertView.findViewById(R.id.tv_app_name);
            holder.checkContainer = convertView.findViewById(R.id.btn_check);
            holder.checkIcon = convertView.findViewById(R.id.img_check);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        textHelper.setRegular(holder.nameView);

        // Each group reads its app from its own list, and any group other than 0 or 1 reads
        // installedApps. The icon follows the app's locked flag: ic_lock tinted blue when locked,
        // ic_unlock with the notification colour otherwise.
        switch (groupPosition) {
            case 0:
                app = lockedApps.get(childPosition);
                if (!app.isLocked()) {
                    holder.checkIcon.setImageResource(R.drawable.ic_unlock);
                    holder.checkIcon.setColorFilter(context.getResources().getColor(R.color.color_icon_notification));
                } else {
                    holder.checkIcon.setImageResource(R.drawable.ic_lock);
                    holder.checkIcon.setColorFilter(context.getResources().getColor(R.color.color_blue));
                }
                break;

            case 1:
                app = recommendedApps.get(childPosition);
                if (!app.isLocked()) {
                    holder.checkIcon.setImageResource(R.drawable.ic_unlock);
                    holder.checkIcon.setColorFilter(context.getResources().getColor(R.color.color_icon_notification));
                } else {
                    holder.checkIcon.setImageResource(R.drawable.ic_lock);
                    holder.checkIcon.setColorFilter(context.getResources().getColor(R.color.color_blue));
                }
                break;

            default:
                app = installedApps.get(childPosition);
                if (!app.isLocked()) {
                    holder.checkIcon.setImageResource(R.drawable.ic_unlock);
                    holder.checkIcon.setColorFilter(context.getResources().getColor(R.color.color_icon_notification));
                } else {
                    holder.checkIcon.setImageResource(R.drawable.ic_lock);
                    holder.checkIcon.setColorFilter(context.getResources().getColor(R.color.color_blue));
                }
                break;
        }

        // Falls back to the launcher icon when no icon is loaded; it is set on every bind, so a
        // recycled row doesn't keep the previous app's image.
        if (app.icon != null)
            holder.iconView.setImageDrawable(app.icon);
        else
            holder.iconView.setImageResource(R.drawable.ic_launcher);

        // Shows the package name when the app has no label.
        if (app.getAppName() != null) {
            holder.nameView.setText(app.getAppName());
        } else {
            holder.nameView.setText(app.getPackageName());
        }

        // The child position travels on the view tags so the click handlers can read it back when
        // tapped.
        holder.checkContainer.setTag(childPosition);
        holder.container.setTag(childPosition);
        // A final copy lets the anonymous listeners capture this row's app. The listeners are
        // replaced on each bind, so a recycled row reports the app it now shows.
        final AppInfo appInfo = app;
        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the app's index in allApps (indexOf gives -1 if it is absent), 0 as
                    // the group, and the child position parsed from the tag; nothing happens when
                    // no listener is set.
                    listener.onLockClicked(allApps.indexOf(appInfo), 0, Integer.parseInt(v.getTag().toString()));
                }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLockClicked(allApps.indexOf(appInfo), 0, Integer.parseInt(v.getTag().toString()));
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<AppInfo> lst;
        // Same group mapping as getChild; unknown groups report zero children.
        switch (groupPosition) {
            case 0:
                lst = lockedApps;
                break;

            case 1:
                lst = recommendedApps;
                break;

            case 2:
                lst = installedApps;
                break;

            default:
                return 0;
        }
        return lst.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the backing list itself for a known group.
        switch (groupPosition) {
            case 0:
                return lockedApps;
            case 1:
                return recommendedApps;
            case 2:
                return installedApps;
            default:
                return null;
        }
    }

    @Override
    public int getGroupCount() {
        // Fixed at three, so an empty group still shows its header with a count of 0.
        return 3;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The cast assumes the parent is the ExpandableListView and throws ClassCastException
        // otherwise.
        listView = (ExpandableListView) parent;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null)
                return null;
            convertView = inflater.inflate(R.layout.group_item_apps_lock, parent, false);

            holder = new GroupViewHolder();

            holder.moreIcon = convertView.findViewById(R.id.btn_img_more);
            holder.titleView = convertView.findViewById(R.id.tv_name_group);
            holder.sizeView = convertView.findViewById(R.id.tv_size_group);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        textHelper.setRegular(holder.titleView);
        textHelper.setBold(holder.sizeView);
        // The arrow follows the isExpanded value passed for this bind.
        holder.moreIcon.setImageResource(isExpanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        holder.moreIcon.setColorFilter(context.getResources().getColor(R.color.color_button_group_more_2));
        switch (groupPosition) {
            case 0:
                holder.titleView.setText(R.string.locked_apps);
                // The count is formatted with the default locale, so its digits follow the
                // device's locale.
                holder.sizeView.setText(String.format(Locale.getDefault(), "%d", lockedApps.size()));
                break;

            case 1:
                holder.titleView.setText(R.string.recommend_to_lock);
                holder.sizeView.setText(String.format(Locale.getDefault(), "%d", recommendedApps.size()));
                break;

            default:
                holder.titleView.setText(R.string.installed_apps);
                holder.sizeView.setText(String.format(Locale.getDefault(), "%d", installedApps.size()));
                break;
        }
        // Fetched on every bind, not only when inflating; its tag carries the group position that
        // the click handler reads back.
        holder.container = (com.rey.material.widget.RelativeLayout) convertView.findViewById(R.id.btn_group_apps_lock);
        holder.container.setTag(groupPosition);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles using the isExpanded value captured when this header was bound.
                if (isExpanded)
                    listView.collapseGroup(Integer.parseInt(v.getTag().toString()));
                else
                    listView.expandGroup(Integer.parseInt(v.getTag().toString()));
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
        // Every child is selectable, so the list also delivers its own child clicks.
        return true;
    }

    /**
     * Caches the header's title, count and arrow views in the row tag so a rebind skips the
     * lookups.
     */
    class GroupViewHolder {
        RelativeLayout container;
        TextView titleView;
        TextView sizeView;
        ImageView moreIcon;
    }

    /**
     * Cached in the row tag by getChildView; both containers also get the child position as their
     * tag.
     */
    class ChildViewHolder {
        ImageView iconView;
        TextView nameView;
        RelativeLayout checkContainer;
        ImageView checkIcon;
        RelativeLayout container;
    }

    public interface OnLockClickListener {

        /**
         * Called from the child row click handlers with the arguments described there.
         */
        void onLockClicked(int index, int group, int child);
    }
}
