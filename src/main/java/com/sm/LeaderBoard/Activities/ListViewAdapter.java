/*
 * Constants.Value_leaderBordType is read on every getView call, so a change to it affects only
 * rows bound after the change. Both images of a row go through this adapter's own ImageLoader, so
 * its memory cache is shared only among this adapter's rows.
 */
package com.sm.LeaderBoard.Activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.LeaderBoard.LazyLoading.ImageLoader;
import com.sm.LeaderBoard.utility.Constants;
import com.sm.demo.R;

import java.util.HashMap;
import java.util.List;

/**
 * One R.layout.colmn_row per leaderboard entry: rank, name, score, picture, flag, and the level
 * for leaderboard type "4".
 */
public class ListViewAdapter extends BaseAdapter {
	Activity activity;
	List<HashMap<String, String>> data;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public ListViewAdapter(Activity activity, List<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = LayoutInflater.from(activity);
		// Here the activity itself goes to ImageLoader, which uses it only to find the cache
		// folder.
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(R.layout.colmn_row, parent, false);
		HashMap<String, String> row = data.get(position);

		((TextView) view.findViewById(R.id.TextFirst)).setText(row.get("First"));
		((TextView) view.findViewById(R.id.TextSecond)).setText(row.get("Second"));
		((TextView) view.findViewById(R.id.TextThird)).setText(row.get("Third"));
		TextView sixth = (TextView) view.findViewById(R.id.TextSixth);
		// Value_leaderBordType must not be null here. The column is set to GONE rather than
		// INVISIBLE so the other columns take its space. Both branches are needed because a
		// recycled row may carry the other state.
		if (Constants.Value_leaderBordType.equalsIgnoreCase("4")) {
			sixth.setVisibility(View.VISIBLE);
			sixth.setText(row.get("Sixth"));
		} else {
			sixth.setVisibility(View.GONE);
		}
		// "userList" starts with "user", so a missing picture shows the default user drawable.
		// "flagList" does not, so a missing flag leaves the image empty.
		imageLoader.DisplayImage(row.get("Fourth"), (ImageView) view.findViewById(R.id.colmn_image1), "userList");
		imageLoader.DisplayImage(row.get("Fifth"), (ImageView) view.findViewById(R.id.colmn_image2), "flagList");
		return view;
	}
}
