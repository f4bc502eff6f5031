package org.synolix.hotspot.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.synolix.hotspot.Model.Tips;
import org.synolix.hotspot.R;

public class TipsAdapter extends ArrayAdapter<Tips> {
	private ArrayList<Tips> objects;
	Typeface font;
	Typeface font2;
	
	public TipsAdapter(Context context, int textViewResourceId,
			ArrayList<Tips> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		font = Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoSlab-Regular.ttf");
		font2 = Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoSlab-Regular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row_list_item, null);
		}
		Tips i = objects.get(position);
		if (i != null) {
			TextView name = (TextView) v.findViewById(R.id.pass1);
			TextView record = (TextView) v.findViewById(R.id.comm1);
			
			name.setTypeface(font);
			record.setTypeface(font2);
		
			if (name != null) {
				name.setText(i.getPassword());
			}
			if (record != null) {
				record.setText(i.getComment());
			}
		}
		return v;
	}

	
}
