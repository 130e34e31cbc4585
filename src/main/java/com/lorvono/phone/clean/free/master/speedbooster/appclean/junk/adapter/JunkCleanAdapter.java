/*
 * Backs an expandable list of five junk categories, each group position tied to one item list, and
 * keeps a running total of what the user has picked for cleaning. Group and item check boxes flip
 * JunkGroup.checked flags and adjust a per-group selected size held in sizeMap. Every change
 * rebuilds the rows, rewrites the clean-now label through updateCleanText and pushes the total to
 * the hosting activity through notifyCleanSize. The activity reports finished cleaning back
 * through onCleaned and onItemCleaned, which lower the same per-group sizes. System cache entries
 * are never counted in the total; their check boxes open dialogs instead.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.ActivityPhoneCleaner;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.model.JunkGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SizeFormatter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.rey.material.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Group positions 0 to 4 are fixed to the cache, APK, ad cache, download and big-file lists in
 * every switch below. groupNames supplies the names that pick size keys, default check states and
 * click behaviour, so each name must sit at the position of its matching list.
 */
public class JunkCleanAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating rows, reading strings and finding views in the host layout. Clean dialogs
     * and size updates cast it to ActivityPhoneCleaner.
     */
    private Activity activity;
    private ArrayList<String> groupNames;
    /**
     * Taken from the parent on each group bind so the expand/collapse click handler can reach the
     * list.
     */
    private ExpandableListView listView;
    private TextStyler textStyler;
    /**
     * Selected size per group, keyed "APK", "Ad Cache", "Download" and "bin". The selected total
     * is the sum of these four keys only, so system cache never counts toward it.
     */
    private HashMap<String, Double> sizeMap;
    /**
     * True until the first group row is bound. That bind publishes the starting total once.
     */
    private boolean firstLoad;

    /**
     * Group-level check state by position. Missing keys read as true for APK and Ad Cache but
     * false for Download and bin, so those groups start checked and unchecked respectively.
     */
    private SparseBooleanArray checkedStates;
    private ArrayList<AppInfo> cacheItems = new ArrayList<>();
    private ArrayList<JunkGroup> apkItems = new ArrayList<>();
    private ArrayList<JunkGroup> adCacheItems = new ArrayList<>();
    private ArrayList<JunkGroup> downloadItems = new ArrayList<>();
    private ArrayList<JunkGroup> bigFileItems = new ArrayList<>();
    /**
     * Full size of each group. When a group box is switched on, its sizeMap entry is reset to this
     * value. systemCacheSize is recomputed from cacheItems each time its row binds.
     */
    private double systemCacheSize = 0;
    private double apkSize = 0;
    private double downloadSize = 0;
    private double adCacheSize = 0;
    private double binSize = 0;
    /**
     * Last total computed by updateCleanText and sent to the activity by notifyCleanSize.
     */
    private double selectedSize;

    /**
     * Stores the caller's list objects themselves, so checked flags changed here are visible
     * through the same lists the caller holds.
     */
    public JunkCleanAdapter(Activity activity, ArrayList<String> groupNames, ArrayList<AppInfo> cacheItems,
                            double systemCacheSize,
                            ArrayList<JunkGroup> apkItems, double apkSize,
                            ArrayList<JunkGroup> adCacheItems, double adCacheSize,
                            ArrayList<JunkGroup> downloadItems, double downloadSize,
                            ArrayList<JunkGroup> bigFileItems, double binSize) {
        // Set before the null check so the first group bind publishes totals whenever binding
        // happens.
        firstLoad = true;
        sizeMap = new HashMap<>();
        // With a null activity only the empty size map exists; lists keep their empty defaults,
        // groupNames and checkedStates stay unset, and sizes stay zero.
        if (activity == null) {
            return;
        } else {
            this.activity = activity;
            this.groupNames = groupNames;
            this.cacheItems = cacheItems;
            this.apkItems = apkItems;
            this.adCacheItems = adCacheItems;
            this.downloadItems = downloadItems;
            this.bigFileItems = bigFileItems;
            this.systemCacheSize = systemCacheSize;
            this.apkSize = apkSize;
            this.adCacheSize = adCacheSize;
            this.downloadSize = downloadSize;
            this.binSize = binSize;
            textStyler = new TextStyler(activity);
            // Enables the clean button in the hosting activity layout, which must contain
            // btn_clean_junk_now.
            this.activity.findViewById(R.id.btn_clean_junk_now).setClickable(true);
        }

        // APK and ad cache start fully selected, matching their default-true check state. Download
        // and big files start at zero, matching their default-false state, even though their full
        // sizes are stored.
        sizeMap.put("APK", apkSize);
        sizeMap.put("Ad Cache", adCacheSize);
        sizeMap.put("Download", 0.000);
        sizeMap.put("bin", 0.000);

        // The argument is only an initial capacity; no entries are added, so the per-group
        // defaults above apply until a box is clicked.
        checkedStates = new SparseBooleanArray(groupNames.size());
    }


    /**
     * Positions outside 0 to 4 fall back to the cache icon.
     */
    private int getGroupIcon(int groupPosition) {
        switch (groupPosition) {
            case 0:
                return R.drawable.ic_cache;
            case 1:
                return R.drawable.ic_apk;
            case 2:
                return R.drawable.ic_ad_cache;
            case 3:
                return R.drawable.ic_folder_download;
            case 4:
                return R.drawable.ic_big_file;
            default:
                return R.drawable.ic_cache;
        }
    }

    /**
     * Titles come from string resources by position, not from groupNames. Positions beyond 4, or a
     * failed lookup, give a null title.
     */
    private String getGroupTitle(int groupPosition) {
        try {
            switch (groupPosition) {
                case 0:
                    return activity.getString(R.string.system_cache);
                case 1:
                    return activity.getString(R.string.obsolete_apk);
                case 2:
                    return activity.getString(R.string.ad_cache);
                case 3:
                    return activity.getString(R.string.downloaded_file);
                case 4:
                    return activity.getString(R.string.big_files);
                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        // The group count follows groupNames. Any name past the fifth gets the fallback icon, a
        // null title and zero children.
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of the list tied to that position. Unknown
        // positions have no children.
        switch (groupPosition) {
            case 0:
                return cacheItems.size();
            case 1:
                return apkItems.size();
            case 2:
                return adCacheItems.size();
            case 3:
                return downloadItems.size();
            case 4:
                return bigFileItems.size();
            default:
                return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        switch (groupPosition) {
            case 0:
                return cacheItems;
            case 1:
                return apkItems;
            case 2:
                return adCacheItems;
            case 3:
                return downloadItems;
            case 4:
                return bigFileItems;
            default:
                return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return cacheItems.get(childPosition);
            case 1:
                return apkItems.get(childPosition);
            case 2:
                return adCacheItems.get(childPosition);
            case 3:
                return downloadItems.get(childPosition);
            case 4:
                return bigFileItems.get(childPosition);
            default:
                return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id names a slot,
        // not an item, once lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds one group header: icon, title, size, check icon and two click handlers. It also runs
     * the one-time publish of the selected total.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder groupHolder;
        // Inflates a new row only when there is none to reuse. The holder goes in the view tag so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                convertView = layoutInflater.inflate(
                        R.layout.group_item_junk_clean, parent, false);
            } else {
                // No inflater service means no row can be built, so null is handed back to the
                // list.
                return null;
            }

            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        String groupName = groupNames.get(groupPosition);
        // The parent passed to a group view is the ExpandableListView itself, which the expand
        // handler needs.
        listView = (ExpandableListView) parent;
        textStyler.setRegular(groupHolder.nameText); //setup group text
        textStyler.setBold(groupHolder.sizeText); //setup group size
        groupHolder.groupIcon.setImageResource(getGroupIcon(groupPosition));
        groupHolder.expandIcon.setImageResource(isExpanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        String titleName = getGroupTitle(groupPosition);
        groupHolder.nameText.setText(titleName);

        // The system cache size is summed again on every bind of this row. Other groups show their
        // current selected size from sizeMap.
        if (groupName.equals("system cache")) {
            calculateSystemCacheSize();
            groupHolder.sizeText.setText(SizeFormatter.formatSizeWithUnit(systemCacheSize));
        } else {
            // Example: after the APK box is turned off, sizeMap "APK" is 0, so the header reads
            // zero rather than the full APK size.
            String sizeString = SizeFormatter.formatSizeWithUnit(sizeMap.get(groupName));
            groupHolder.sizeText.setText(sizeString);
        }

        groupHolder.checkBox.setTag(groupPosition);
        // System cache always shows a warning icon instead of a check, since it is never part of
        // the selected total.
        if (groupName.equals("system cache")) { //set default checkbox icon
            groupHolder.checkIcon.setImageResource(R.drawable.ic_notice_warning);
        } else if (groupName.equals("APK") || groupName.equals("Ad Cache")) {
            // Default true here. Example: an APK group never clicked shows checked; after one
            // click it holds false and shows unchecked.
            if (checkedStates.get(groupPosition, true)) {
                groupHolder.checkIcon.setImageResource(R.drawable.ic_checked);
            } else {
                groupHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
            }
        } else {
            if (checkedStates.get(groupPosition, false)) {
                groupHolder.checkIcon.setImageResource(R.drawable.ic_checked);
            } else {
                groupHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
            }
        }

        groupHolder.groupButton.setTag(groupPosition);

        // isExpanded is captured at bind time. Expanding or collapsing rebinds the header, so the
        // handler is replaced with one holding the new state.
        groupHolder.groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded) {
                    // The group position is read back from the button tag set just above.
                    listView.collapseGroup(Integer.parseInt(v.getTag().toString()));
                } else {
                    listView.expandGroup(Integer.parseInt(v.getTag().toString()));
                }
            }
        });

        // Done from the first bound group because the label view and the activity are ready by
        // then. The flag keeps it from running on later binds.
        if (firstLoad) {
            updateCleanText();
            notifyCleanSize();
            firstLoad = false;
        }

        // Group check box handler. It works out the group from the name at the tagged position,
        // then updates the check state, the size entry and every item's checked flag in that
        // group.
        groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                String name = groupNames.get(position);
                int type = -1;

                // A name not among the five leaves type at -1; no branch runs, but the list and
                // totals are still refreshed.
                switch (name) {
                    case "system cache":
                        type = 0;
                        break;
                    case "APK":
                        type = 1;
                        break;
                    case "Ad Cache":
                        type = 2;
                        break;
                    case "Download":
                        type = 3;
                        break;
                    case "bin":
                        type = 4;
                        break;
                }

                switch (type) {
                    case 0:
                        // System cache cannot be toggled; clicking it only shows a notice dialog.
                        DialogManager dialogManager = new DialogManager(activity);
                        dialogManager.showCacheCleanNoticeDialog();
                        break;
                    case 1:
                        // Flips the group state from its default of true. Example: apkSize 120 and
                        // first click: state becomes false, "APK" becomes 0 and all APK items are
                        // unchecked; a second click restores 120 and checks them all.
                        checkedStates.put(position, !checkedStates.get(position, true));
                        sizeMap.put("APK", checkedStates.get(position) ? apkSize : 0.000);
                        for (JunkGroup item : apkItems) {
                            item.checked = checkedStates.get(position);
                        }
                        break;
                    case 2:
                        checkedStates.put(position, !checkedStates.get(position, true));
                        sizeMap.put("Ad Cache", checkedStates.get(position) ? adCacheSize : 0.000);
                        for (JunkGroup item : adCacheItems) {
                            item.checked = checkedStates.get(position);
                        }
                        break;
                    case 3:
                        // Download and bin flip from a default of false, so their first click
                        // selects the whole group.
                        checkedStates.put(position, !checkedStates.get(position, false));
                        sizeMap.put("Download", checkedStates.get(position) ? downloadSize : 0.000);
                        for (JunkGroup item : downloadItems) {
                            item.checked = checkedStates.get(position);
                        }
                        break;
                    case 4:
                        checkedStates.put(position, !checkedStates.get(position, false));
                        sizeMap.put("bin", checkedStates.get(position) ? binSize : 0.000);
                        for (JunkGroup item : bigFileItems) {
                            item.checked = checkedStates.get(position);
                        }
                        break;
                }
                // Order matters: rows are redrawn, then updateCleanText recomputes selectedSize,
                // and only then notifyCleanSize sends it. Sending first would pass the previous
                // total.
                notifyDataSetChanged();
                updateCleanText();
                notifyCleanSize();
            }
        });

        return convertView;
    }


    /**
     * Binds one item row for any group. It sets name, size, icon, check icon and click handlers by
     * group, then decides on the clean button. Handlers read positions back from view tags.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // Stays null for group 0, whose items are AppInfo, not JunkGroup. That keeps the clean
        // button visible for every cache row.
        JunkGroup child = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                convertView = layoutInflater.inflate(
                        R.layout.item_junk_clean, parent, false);
            } else {
                return null;
            }

            // Text styling is applied only when a row is first inflated; reused rows keep it.
            childHolder = new ChildHolder(convertView);
            textStyler.setRegular(childHolder.sizeText);
            textStyler.setRegular(childHolder.nameText);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        switch (groupPosition) {
            case 0:
                // Cache rows show the app name and size. Their check icon is a delete icon, since
                // these items are never selected.
                childHolder.nameText.setText(cacheItems.get(childPosition).appName);
                childHolder.sizeText.setText(SizeFormatter.formatSizeWithUnit(cacheItems.get(childPosition).size));
                childHolder.nameText.setSelected(true);
                // The plain tag holds the app name. The keyed position tags below are stored
                // separately and do not replace it.
                childHolder.checkBox.setTag(cacheItems.get(childPosition).appName);
                childHolder.appIcon.setVisibility(View.VISIBLE);
                childHolder.fileIcon.setVisibility(View.GONE);
                childHolder.checkBox.setTag(R.id.groupPosition, groupPosition);
                childHolder.checkBox.setTag(R.id.childPosition, childPosition);
                childHolder.cleanButton.setTag(R.id.groupPosition, groupPosition);
                childHolder.cleanButton.setTag(R.id.childPosition, childPosition);
                childHolder.checkIcon.setTag(childPosition);
                childHolder.checkIcon.setImageResource(R.drawable.ic_delete);
                // For cache rows the check box acts as a clean button and opens the activity's
                // clean dialog for this item.
                childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int groupPosition = Integer.parseInt(v.getTag(R.id.groupPosition).toString());
                        int childPosition = Integer.parseInt(v.getTag(R.id.childPosition).toString());
                        ((ActivityPhoneCleaner) activity).showCleanDialog(groupPosition, childPosition);
                    }
                });
                break;
            case 1:
                child = apkItems.get(childPosition);
                // Item names go through SystemUtils.getCacheDisplayName with the activity as
                // context, rather than showing the stored name directly.
                childHolder.nameText.setText(SystemUtils.getCacheDisplayName(activity, apkItems.get(childPosition).name));
                childHolder.sizeText.setText(SizeFormatter.formatSizeWithUnit(apkItems.get(childPosition).size));

                childHolder.nameText.setSelected(true);
                childHolder.checkBox.setTag(R.id.groupPosition, groupPosition);
                childHolder.checkBox.setTag(R.id.childPosition, childPosition);
                childHolder.appIcon.setVisibility(View.VISIBLE);
                childHolder.fileIcon.setVisibility(View.GONE);
                childHolder.cleanButton.setTag(R.id.groupPosition, groupPosition);
                childHolder.cleanButton.setTag(R.id.childPosition, childPosition);
                // The check icon reflects the item's own flag, which group toggles overwrite for
                // every item in the group.
                if (child.checked) {
                    childHolder.checkIcon.setImageResource(R.drawable.ic_checked);
                } else {
                    childHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
                }
                childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int groupPosition = Integer.parseInt(v.getTag(R.id.groupPosition).toString());
                        int childPosition = Integer.parseInt(v.getTag(R.id.childPosition).toString());
                        // The item is looked up fresh from the tagged positions, so the flag
                        // changed is the one in the shared list.
                        JunkGroup item = (JunkGroup) getChild(groupPosition, childPosition);
                        // Adjusts the APK selected size by the item size. Example: "APK" 120 and a
                        // 20 item unchecked gives 100; checking it again gives 120.
                        item.checked = !item.checked;
                        if (item.checked) {
                            sizeMap.put("APK", sizeMap.get("APK") + item.size);
                        } else {
                            // Unchecking any item clears the group box. Checking an item never
                            // sets it back, so the group box stays off until clicked.
                            checkedStates.put(groupPosition, false);
                            sizeMap.put("APK", sizeMap.get("APK") - item.size);
                        }
                        notifyDataSetChanged();
                        updateCleanText();
                        notifyCleanSize();
                    }
                });
                break;
            case 2:
                child = adCacheItems.get(childPosition);
                childHolder.nameText.setText(SystemUtils.getCacheDisplayName(activity, adCacheItems.get(childPosition).name));
                childHolder.sizeText.setText(SizeFormatter.formatSizeWithUnit(adCacheItems.get(childPosition).size));

                // Ad cache, download and big-file rows show a generic folder or file icon in place
                // of the app icon.
                childHolder.fileIcon.setVisibility(View.VISIBLE);
                childHolder.fileIcon.setImageResource(R.drawable.ic_folder);
                childHolder.appIcon.setVisibility(View.GONE);
                childHolder.checkBox.setTag(R.id.groupPosition, groupPosition);
                childHolder.checkBox.setTag(R.id.childPosition, childPosition);
                childHolder.cleanButton.setTag(R.id.groupPosition, groupPosition);
                childHolder.cleanButton.setTag(R.id.childPosition, childPosition);
                childHolder.checkIcon.setTag(childPosition);
                if (child.checked) {
                    childHolder.checkIcon.setImageResource(R.drawable.ic_checked);
                } else {
                    childHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
                }
                childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int groupPosition = Integer.parseInt(v.getTag(R.id.groupPosition).toString());
                        int childPosition = Integer.parseInt(v.getTag(R.id.childPosition).toString());
                        JunkGroup item = (JunkGroup) getChild(groupPosition, childPosition);
                        item.checked = !item.checked;
                        if (item.checked) {
                            sizeMap.put("Ad Cache", sizeMap.get("Ad Cache") + item.size);
                        } else {
                            checkedStates.put(groupPosition, false);
                            sizeMap.put("Ad Cache", sizeMap.get("Ad Cache") - item.size);
                        }
                        notifyDataSetChanged();
                        updateCleanText();
                        notifyCleanSize();
                    }
                });
                break;
            case 3:
                child = downloadItems.get(childPosition);
                childHolder.nameText.setText(SystemUtils.getCacheDisplayName(activity, downloadItems.get(childPosition).name));
                childHolder.sizeText.setText(SizeFormatter.formatSizeWithUnit(downloadItems.get(childPosition).size));
                childHolder.fileIcon.setVisibility(View.VISIBLE);
                childHolder.fileIcon.setImageResource(R.drawable.ic_file);
                childHolder.appIcon.setVisibility(View.GONE);
                childHolder.checkBox.setTag(R.id.groupPosition, groupPosition);
                childHolder.checkBox.setTag(R.id.childPosition, childPosition);
                childHolder.cleanButton.setTag(R.id.groupPosition, groupPosition);
                childHolder.cleanButton.setTag(R.id.childPosition, childPosition);
                childHolder.checkIcon.setTag(childPosition);
                if (child.checked) {
                    childHolder.checkIcon.setImageResource(R.drawable.ic_checked);
                } else {
                    childHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
                }
                childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int groupPosition = Integer.parseInt(v.getTag(R.id.groupPosition).toString());
                        int childPosition = Integer.parseInt(v.getTag(R.id.childPosition).toString());
                        JunkGroup item = (JunkGroup) getChild(groupPosition, childPosition);
                        item.checked = !item.checked;
                        if (item.checked) {
                            sizeMap.put("Download", sizeMap.get("Download") + item.size);
                        } else {
                            checkedStates.put(groupPosition, false);
                            sizeMap.put("Download", sizeMap.get("Download") - item.size);
                        }
                        notifyDataSetChanged();
                        updateCleanText();
                        notifyCleanSize();
                    }
                });
                break;
            case 4:
                child = bigFileItems.get(childPosition);
                childHolder.nameText.setText(SystemUtils.getCacheDisplayName(activity, bigFileItems.get(childPosition).name));
                childHolder.sizeText.setText(SizeFormatter.formatSizeWithUnit(bigFileItems.get(childPosition).size));
                childHolder.fileIcon.setVisibility(View.VISIBLE);
                childHolder.fileIcon.setImageResource(R.drawable.ic_file);
                childHolder.appIcon.setVisibility(View.GONE);
                childHolder.checkBox.setTag(R.id.groupPosition, groupPosition);
                childHolder.checkBox.setTag(R.id.childPosition, childPosition);
                childHolder.cleanButton.setTag(R.id.groupPosition, groupPosition);
                childHolder.cleanButton.setTag(R.id.childPosition, childPosition);
                childHolder.checkIcon.setTag(childPosition);
                if (child.checked) {
                    childHolder.checkIcon.setImageResource(R.drawable.ic_checked);
                } else {
                    childHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
                }
                childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int groupPosition = Integer.parseInt(v.getTag(R.id.groupPosition).toString());
                        int childPosition = Integer.parseInt(v.getTag(R.id.childPosition).toString());
                        JunkGroup item = (JunkGroup) getChild(groupPosition, childPosition);
                        item.checked = !item.checked;
                        if (item.checked) {
                            sizeMap.put("bin", sizeMap.get("bin") + item.size);
                        } else {
                            checkedStates.put(groupPosition, false);
                            sizeMap.put("bin", sizeMap.get("bin") - item.size);
                        }
                        notifyDataSetChanged();
                        updateCleanText();
                        notifyCleanSize();
                    }
                });
                break;
        }
        // APK rows show the package icon, or the launcher icon when none was loaded. Cache rows
        // show the app icon. Other groups hide the app icon above.
        if (groupPosition == 1) {
            if (apkItems.get(childPosition).icon == null) {
                childHolder.appIcon.setImageResource(R.drawable.ic_launcher);
            } else {
                childHolder.appIcon.setImageDrawable(apkItems.get(childPosition).icon);
            }
        } else if (groupPosition == 0) {
            childHolder.appIcon.setImageDrawable(cacheItems.get(childPosition).icon);
        }

        // Only JunkGroup items flagged hideCleanButton lose the button. Views are reused, so the
        // button is shown again explicitly otherwise.
        if (groupPosition > 0 && child != null && child.hideCleanButton) {
            childHolder.cleanButton.setVisibility(View.GONE);
        } else {
            childHolder.cleanButton.setVisibility(View.VISIBLE);
        }
        // Every row's clean button asks the activity to clean the item at the tagged group and
        // child position.
        childHolder.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = Integer.parseInt(v.getTag(R.id.groupPosition).toString());
                int childPosition = Integer.parseInt(v.getTag(R.id.childPosition).toString());
                ((ActivityPhoneCleaner) activity).showCleanDialog(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All items are selectable, so list item clicks reach the list for every row.
        return true;
    }

    /**
     * Sums item sizes into systemCacheSize starting from zero each time, so repeated binds do not
     * pile up. A null list gives zero.
     */
    private void calculateSystemCacheSize() {
        systemCacheSize = 0.000;
        if (cacheItems != null) {
            for (AppInfo info : cacheItems) {
                systemCacheSize += info.size;
            }
        }
    }

    /**
     * Sends the last computed total to the activity. Any failure, such as a host of another class,
     * is printed and ignored.
     */
    private void notifyCleanSize() {
        try {
            ((ActivityPhoneCleaner) activity).updateSelectedSize(selectedSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the four selected sizes and writes them into the clean-now label as a number and a
     * unit. Example: APK 120 and Ad Cache 30 with the rest at 0 gives 150. A missing key or view
     * is caught and printed.
     */
    public void updateCleanText() {
        try {
            selectedSize = sizeMap.get("APK") + sizeMap.get("Ad Cache") + sizeMap.get("Download") +
                    sizeMap.get("bin");
            TextView textView = activity.findViewById(R.id.tv_clean_now);
            textView.setText(String.format(activity.getString(R.string.clean_now_with_size),
                    SizeFormatter.formatSize(selectedSize), SizeFormatter.getSizeUnit(selectedSize)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the new full size of each group and subtracts what was cleaned from each selected
     * size. Example: "APK" 120 with 120 cleaned becomes 0. New totals are stored so a later group
     * toggle restores the right size.
     */
    public void onCleaned(double apkSize, double apkCleaned,
                          double adCacheSize, double adCacheCleaned,
                          double downloadSize, double downloadCleaned,
                          double binSize, double binCleaned) {
        this.apkSize = apkSize;
        this.adCacheSize = adCacheSize;
        this.downloadSize = downloadSize;
        this.binSize = binSize;
        sizeMap.put("APK", sizeMap.get("APK") - apkCleaned);
        sizeMap.put("Ad Cache", sizeMap.get("Ad Cache") - adCacheCleaned);
        sizeMap.put("Download", sizeMap.get("Download") - downloadCleaned);
        sizeMap.put("bin", sizeMap.get("bin") - binCleaned);

        updateCleanText();
        notifyCleanSize();
    }

    /**
     * Same as onCleaned for a single item. Group 0 matches no case, so cleaning a cache item
     * leaves the selected sizes unchanged.
     */
    public void onItemCleaned(int groupPosition, double size,
                              double apkSize, double adCacheSize, double downloadSize, double binSize) {
        this.apkSize = apkSize;
        this.adCacheSize = adCacheSize;
        this.downloadSize = downloadSize;
        this.binSize = binSize;
        switch (groupPosition) {
            case 1:
                sizeMap.put("APK", sizeMap.get("APK") - size);
                break;
            case 2:
                sizeMap.put("Ad Cache", sizeMap.get("Ad Cache") - size);
                break;
            case 3:
                sizeMap.put("Download", sizeMap.get("Download") - size);
                break;
            case 4:
                sizeMap.put("bin", sizeMap.get("bin") - size);
                break;
        }
        updateCleanText();
        notifyCleanSize();
    }

    /**
     * Caches the header row's views so each bind avoids repeated findViewById lookups.
     */
    private class GroupHolder {
        RelativeLayout groupButton;
        ImageView expandIcon, groupIcon, checkIcon;
        TextView nameText, sizeText;
        FrameLayout checkBox;

        private GroupHolder(View view) {
            groupButton = view.findViewById(R.id.btn_group_clean_junk);
            expandIcon = view.findViewById(R.id.btn_img_more);
            groupIcon = view.findViewById(R.id.img_icon_group);
            nameText = view.findViewById(R.id.tv_name_group);
            sizeText = view.findViewById(R.id.tv_size_group);
            checkIcon = view.findViewById(R.id.img_cb_group);
            checkBox = view.findViewById(R.id.cb_group);
        }
    }

    /**
     * Caches the item row's views. Both the app and file icons are kept because each bind shows
     * one and hides the other.
     */
    private class ChildHolder {
        ImageView fileIcon, appIcon, checkIcon;
        RelativeLayout cleanButton;
        TextView nameText, sizeText;
        FrameLayout checkBox;

        private ChildHolder(View view) {
            cleanButton = view.findViewById(R.id.btn_item_clean_junk);
            nameText = view.findViewById(R.id.tv_name_item);
            sizeText = view.findViewById(R.id.tv_size_item);
            fileIcon = view.findViewById(R.id.img_file);
            checkIcon = view.findViewById(R.id.img_cb);
            appIcon = view.findViewById(R.id.img_app);
            checkBox = view.findViewById(R.id.cb_item);
        }
    }
}
