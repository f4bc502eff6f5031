/*
 * Adapter that shows each tip as a row with its password and comment, both drawn in a font loaded
 * from the app's assets. It keeps the same list it hands to ArrayAdapter and reads rows from it by
 * position.
 */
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
		// Both typefaces load the same asset file once per adapter, not once per row.
		font = Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoSlab-Regular.ttf");
		font2 = Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoSlab-Regular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses a recycled row when given one and inflates a new one otherwise.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row_list_item, null);
		}
		Tips tip = objects.get(position);
		// A null entry returns the row untouched, so a recycled row keeps its earlier text.
		if (tip != null) {
			TextView password = (TextView) v.findViewById(R.id.pass1);
			TextView comment = (TextView) v.findViewById(R.id.comm1);
			
			password.setTypeface(font);
			comment.setTypeface(font2);
		
			if (password != null) {
				password.setText(tip.getPassword());
			}
			if (comment != null) {
				comment.setText(tip.getComment());
			}
		}
		return v;
	}

	
}
