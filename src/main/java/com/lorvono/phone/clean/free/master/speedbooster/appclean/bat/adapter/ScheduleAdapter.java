/*
 * Lists ScheduleGroup entries as rows with a name, a radio-style check icon and a divider. Each
 * clickable area stores the row position as its tag and forwards clicks to the hosting activity,
 * cast to ActivityAdaptiveSchedule. The row and check areas select, the edit area edits and the
 * delete area deletes. The activity owns the list and the checked flags, and this adapter only
 * reflects them.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityAdaptiveSchedule;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>
{
	private Activity activity;
	/**
	 * Kept by reference from the caller; null is reported as zero items.
	 */
	private ArrayList<ScheduleGroup> items;
	private TextStyler helper;

	public ScheduleAdapter(Activity activity, ArrayList<ScheduleGroup> items)
	{
		this.activity = activity;
		this.items = items;
		helper = new TextStyler(activity);
	}

	@Override
	public ScheduleAdapter.ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		final View view = inflater.inflate(R.layout.item_schedule, parent, false);
		return new ScheduleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ScheduleAdapter.ScheduleViewHolder holder, final int position)
	{
		ScheduleGroup item = items.get(position);

		holder.btnItem.setTag(position);
		holder.btnEdit.setTag(position);
		holder.btnDelete.setTag(position);
		holder.btnCheck.setTag(position);

		holder.nameView.setText(item.name);
		// Every item whose checked flag is set gets the filled radio icon, so what looks selected
		// comes entirely from the activity's data.
		holder.checkIcon.setImageResource(item.checked ? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_uncheck);

		// The last row hides its divider; with 4 items, position 3 hides it and 0 to 2 show it.
		// Both branches set visibility because rows are recycled.
		holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

		helper.setRegular(holder.nameView);

		holder.btnItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads the tag set at bind time, and the local name hides the bind method's
				// position parameter.
				int position = Integer.parseInt(v.getTag().toString());
				((ActivityAdaptiveSchedule) activity).selectSchedule(position);
			}
		});

		// The check area selects, like the row.
		holder.btnCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = Integer.parseInt(v.getTag().toString());
				((ActivityAdaptiveSchedule) activity).selectSchedule(position);
			}
		});

		holder.btnEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = Integer.parseInt(v.getTag().toString());
				((ActivityAdaptiveSchedule) activity).editSchedule(position);
			}
		});

		// The delete area deletes the row.
		holder.btnDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = Integer.parseInt(v.getTag().toString());
				((ActivityAdaptiveSchedule) activity).deleteSchedule(position);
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
	 * Caches the row's clickable areas, name text, check icon and divider once per inflated
	 * layout.
	 */
	class ScheduleViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout btnItem;
		private RelativeLayout btnCheck;
		private RelativeLayout btnEdit;
		private RelativeLayout btnDelete;

		private TextView nameView;
		private ImageView checkIcon;
		private View divider;

		ScheduleViewHolder(View itemView)
		{
			super(itemView);

			btnItem = itemView.findViewById(R.id.btn_item_schedule);
			btnCheck = itemView.findViewById(R.id.btn_check);
			btnEdit = itemView.findViewById(R.id.btn_edit);
			btnDelete = itemView.findViewById(R.id.btn_delete);

			nameView = itemView.findViewById(R.id.tv_schedule_name);
			checkIcon = itemView.findViewById(R.id.icon_check);

			divider = itemView.findViewById(R.id.view_divider);
		}
	}

}
