/*
 * Binds a list of ScheduleTime entries into RecyclerView rows, and an entry with a negative id is
 * drawn as an add button instead of a named time. Each row's clickable views carry the row
 * position as a tag. Clicks are handed back to the hosting activity, cast to
 * ActivityAddTheSchedule, to reset, edit or remove entries. The activity owns the list and this
 * adapter only reads it. The item count decides whether the add and delete controls are usable or
 * shown.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityAddTheSchedule;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleTime;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.ArrayList;
import java.util.Locale;

public class AddScheduleAdapter extends RecyclerView.Adapter<AddScheduleAdapter.DetailViewHolder>
{
	private Activity activity;
	/**
	 * Holds the caller's list by reference, so changes the activity makes appear after a notify; a
	 * null list counts as zero items in getItemCount.
	 */
	private ArrayList<ScheduleTime> items;
	private TextStyler helper;

	public AddScheduleAdapter(Activity activity, ArrayList<ScheduleTime> items)
	{
		this.activity = activity;
		this.items = items;
		// One TextStyler is built per adapter and reused on every bind.
		helper = new TextStyler(activity);
	}

	@Override
	public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		final View view = inflater.inflate(R.layout.item_schedule_details, parent, false);
		return new DetailViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DetailViewHolder holder, int position)
	{
		ScheduleTime item = items.get(position);

		// Listeners read the position back from the clicked view's tag, so the tags must be set on
		// every bind, including binds of recycled rows.
		holder.btnItem.setTag(position);
		holder.btnEdit.setTag(position);
		holder.btnDelete.setTag(position);

		helper.setRegular(holder.nameView);
		helper.setRegular(holder.timeView);

		// a negative id marks the "add" entry
		if (item.id < 0)
		{
			holder.btnAdd.setVisibility(View.VISIBLE);
			holder.btnItem.setVisibility(View.GONE);
			// The add entry is dimmed once the list holds more than 6 entries; for example 7 items
			// gives alpha 0.5. The click handler below uses the same bound, so a dimmed button
			// does nothing.
			holder.btnAdd.setAlpha(getItemCount() > 6 ? 0.5f : 1.0f);
		}
		else
		{
			holder.btnAdd.setVisibility(View.GONE);
			holder.btnItem.setVisibility(View.VISIBLE);
			holder.nameView.setText(item.name);

			// The time_formatter resource receives hour then minute and is formatted with the
			// default locale, so padding such as two-digit minutes is decided by that string.
			String timeText = String.format(Locale.getDefault(), activity.getString(R.string.time_formatter), item.hour, item.minute);
			holder.timeView.setText(timeText);
		}

		// The count includes the add entry when present, so with 3 items no delete control shows
		// and with 4 every row shows one.
		holder.btnDelete.setVisibility(getItemCount() > 3 ? View.VISIBLE : View.GONE);

		holder.btnAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same limit as the alpha above: 6 or fewer items lets a new entry be started.
				if (getItemCount() <= 6)
					((ActivityAddTheSchedule) activity).resetToDefault();
			}
		});

		// The row body and the edit area both call startEditing with the same tagged position.
		holder.btnItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ActivityAddTheSchedule) activity).startEditing(Integer.parseInt(v.getTag().toString()));
			}
		});

		holder.btnEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ActivityAddTheSchedule) activity).startEditing(Integer.parseInt(v.getTag().toString()));
			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ActivityAddTheSchedule) activity).removeItem(Integer.parseInt(v.getTag().toString()));
			}
		});
	}


	@Override
	public int getItemCount()
	{
		if (items != null)
		{
			return items.size();
		}
		return 0;
	}

	/**
	 * Looks up the row's views once per inflated layout, so binds reuse them.
	 */
	class DetailViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout btnItem;
		private RelativeLayout btnAdd;
		private RelativeLayout btnEdit;
		private RelativeLayout btnDelete;

		private TextView nameView;
		private TextView timeView;

		DetailViewHolder(View itemView)
		{
			super(itemView);

			btnItem = itemView.findViewById(R.id.btn_item_schedule_details);
			btnAdd = itemView.findViewById(R.id.btn_add);
			btnEdit = itemView.findViewById(R.id.btn_edit_schedule);
			btnDelete = itemView.findViewById(R.id.btn_delete_schedule);

			nameView = itemView.findViewById(R.id.power_mode_name);
			timeView = itemView.findViewById(R.id.power_mode_name_time);
		}
	}

}
