/*
 * Shows large files as rows whose visuals depend on a mode fixed at construction. Modes 0 and 1
 * load a Glide thumbnail from the item's path, and mode 1 adds a play icon. Mode 2 shows album art
 * when present under an audio icon, mode 3 shows only the generic icons, and mode 4 shows an app
 * icon for .apk paths and a generic background otherwise. Tapping the check area flips the item's
 * checked flag, redraws all rows and reports the change to ActivityBigFiles. Tapping the row opens
 * a DialogManager dialog for that file.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.adapter;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.ActivityBigFiles;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.model.BigFileInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.RoundImageView;
import com.rey.material.widget.FrameLayout;
import com.rey.material.widget.RelativeLayout;

import java.util.ArrayList;

public class BigFileAdapter extends RecyclerView.Adapter<BigFileAdapter.BigFileViewHolder>
{
	private ArrayList<BigFileInfo> items;
	/**
	 * mode picks the branch in onBindViewHolder, and values outside 0 to 4 match no case, so the
	 * thumbnail and icons keep whatever the layout or a previous bind left. thumbSize is the
	 * square pixel size requested for every thumbnail.
	 */
	private int mode, thumbSize;
	private ActivityBigFiles activity;
	private DialogManager dialogManager;
	private Typeface regularFont, boldFont;

	public BigFileAdapter(ActivityBigFiles activity, ArrayList<BigFileInfo> items, int mode)
	{
		this.items = items;
		this.activity = activity;
		this.mode = mode;
		this.dialogManager = new DialogManager(activity);
		// Both fonts are loaded from assets once here instead of on every bind.
		regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Product-Sans-Regular.ttf");
		boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Product-Sans-Bold.ttf");
		thumbSize = activity.getResources().getDimensionPixelSize(R.dimen.image_thumb_view);
	}

	@Override
	public int getItemCount()
	{
		// Unlike the schedule adapters, there is no null check here, so the list passed in must
		// not be null.
		return items.size();
	}

	@Override
	public BigFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View view = layoutInflater.inflate(R.layout.item_big_image_file, parent, false);
		return new BigFileViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BigFileViewHolder holder, final int position)
	{
		holder.nameView.setText(items.get(position).name);
		holder.sizeView.setText(SystemUtils.formatFileSize(items.get(position).size));

		// The mode is the same for every row, so a recycled row was always bound by the same
		// branch before.
		switch (mode)
		{
			case 0:
			{
				// The path goes through Uri.parse and back to a string for Glide; override asks
				// for a thumbSize square, and the placeholder shape shows while loading.
				Glide.with(activity).load(Uri.parse(items.get(position).path).toString()).centerCrop()
				.placeholder(activity.getResources().getDrawable(R.drawable.big_image_shape))
				.override(thumbSize, thumbSize)
				.into(holder.thumbView);
				break;
			}

			case 1:
			{
				Glide.with(activity).load(Uri.parse(items.get(position).path).toString()).centerCrop()
				.placeholder(activity.getResources().getDrawable(R.drawable.big_image_shape))
				.override(thumbSize, thumbSize)
				.into(holder.thumbView);
				holder.playIcon.setVisibility(View.VISIBLE);
				break;
			}

			case 2:
			{
				// Without a thumbnail the image view is hidden, so a recycled row shows no earlier
				// file's picture.
				if (items.get(position).albumArtUri != null)
				{
					holder.thumbView.setVisibility(View.VISIBLE);
					Glide.with(activity).load(items.get(position).albumArtUri.toString()).centerCrop().override(thumbSize, thumbSize).into(holder.thumbView);
				}else
				{
					// Hiding the view matters because a recycled row would otherwise keep an
					// earlier file's picture.
					holder.thumbView.setVisibility(View.GONE);
				}

				holder.bgIcon.setVisibility(View.VISIBLE);
				holder.fileIcon.setVisibility(View.VISIBLE);
				holder.bgIcon.setImageResource(R.drawable.bg_icon_free_storage);
				holder.fileIcon.setImageResource(R.drawable.ic_audio);
				break;
			}

			case 3:
			{
				holder.thumbView.setVisibility(View.GONE);
				holder.bgIcon.setVisibility(View.VISIBLE);
				holder.fileIcon.setVisibility(View.VISIBLE);
				break;
			}

			case 4:
			{
				holder.thumbView.setVisibility(View.GONE);
				holder.bgIcon.setVisibility(View.VISIBLE);

				// Lower-casing first makes ".APK" match too; apk entries show the item's icon in
				// bgIcon and hide fileIcon, and other files get the generic background with
				// fileIcon shown.
				if (items.get(position).path.toLowerCase().endsWith(".apk"))
				{
					Glide.with(activity).load("").placeholder(items.get(position).icon).into(holder.bgIcon);
					holder.fileIcon.setVisibility(View.GONE);
				}else
				{
					holder.bgIcon.setImageResource(R.drawable.bg_icon_total_other_files);
					holder.fileIcon.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

		// Set on every bind so recycled rows show the current flag, including the one just toggled
		// below.
		holder.checkIcon.setImageResource(items.get(position).checked ? R.drawable.ic_checked : R.drawable.ic_uncheck);
		holder.nameView.setTypeface(regularFont);
		holder.sizeView.setTypeface(boldFont);

		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads the tag set at bind time rather than the captured position.
				final int pos = Integer.parseInt(v.getTag().toString());
				// The flag is flipped before notifyDataSetChanged so the rebind draws the new
				// icon; the activity then gets the position and the new state, for example an
				// unchecked item at 2 yields onItemChecked(2, true).
				items.get(pos).checked = !items.get(pos).checked;
				notifyDataSetChanged();
				activity.onItemChecked(pos, items.get(pos).checked);
			}
		});

		holder.btnItem.setTag(position);
		holder.btnItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int pos = Integer.parseInt(v.getTag().toString());
				// The dialog receives the item together with this adapter's mode.
				dialogManager.showBigFileDialog(items.get(pos), mode);
			}
		});
	}

	/**
	 * Static holder that caches the row's views; the casts match the widget types in
	 * item_big_image_file.
	 */
	static class BigFileViewHolder extends RecyclerView.ViewHolder
	{
		RoundImageView thumbView;
		TextView nameView;
		TextView sizeView;
		ImageView fileIcon;
		ImageView playIcon;
		ImageView bgIcon;
		ImageView checkIcon;
		FrameLayout checkBox;
		RelativeLayout btnItem;

		BigFileViewHolder(View view)
		{
			super(view);
			btnItem = (RelativeLayout) view.findViewById(R.id.btn_item_big_image);
			checkBox = (FrameLayout) view.findViewById(R.id.check_box_item);
			nameView = (TextView) view.findViewById(R.id.tv_name_item);
			sizeView = (TextView) view.findViewById(R.id.tv_size_item);
			checkIcon = (ImageView) view.findViewById(R.id.img_check_box);
			fileIcon = (ImageView) view.findViewById(R.id.img_icon_big_file);
			playIcon = (ImageView) view.findViewById(R.id.img_icon_play_file);
			bgIcon = (ImageView) view.findViewById(R.id.bg_icon_big_file);
			thumbView = (RoundImageView) view.findViewById(R.id.img_thumb_view);
		}
	}
}
