/*
 * Binds a list of string maps to a ListView, one row per map, showing each map's "dtitle" value in
 * the main_list_item layout. The list is kept by reference, not copied, so getCount, getItem and
 * getView always read the caller's current list.
 */
package com.dralevo.gx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;

	public ListItemAdapter(Context ctx, ArrayList<HashMap<String, String>> list) {
		this.inflater = LayoutInflater.from(ctx);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row of this layout, so inflating only when it is
		// null avoids rebuilding rows while scrolling. The title is set either way because a
		// reused row still holds its old text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_list_item, parent, false);
		}
		TextView main_list_title = (TextView) convertView.findViewById(R.id.main_list_title);
		main_list_title.setText(list.get(position).get("dtitle"));
		return convertView;
	}

}
