/*
 * Fills the campaign list rows from a list of maps. getView inflates a row once and caches its
 * three views in a ViewHolder tag. On every call it then writes the story id and title, starts the
 * image load, and sets a click listener that opens IndividualCampaign with the story id as
 * post_id. The row count comes from the data list itself.
 */
package com.obrabex.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obrabex.IndividualCampaign;
import com.obrabex.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the campaigns list: id, title and image of each story; a row opens its campaign.
 */
public class SosAdapter extends SimpleAdapter {
	LayoutInflater inflater;
	int layout;
	List<HashMap<String, Object>> map;
	Activity activity; private ImageLoader imageLoader;

	public SosAdapter(Activity activity,List<HashMap<String, Object>> data,int resource, String[] from, int[] to) {
		super(activity,data,resource,from,to);

		this.layout=resource;
		this.map=data;
		this.activity=activity;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return map.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A recycled row reuses its holder; only a new row is inflated and tagged, which is why
		// the tag is always set before a row can come back as convertView.
		if(convertView==null){
			convertView=inflater.inflate(layout, null);

			holder=new ViewHolder();
			holder.id=(TextView)convertView.findViewById(R.id.sos_list_item_story_id_tv);
			holder.title=(TextView)convertView.findViewById(R.id.sos_list_item_story_name_tv);
			holder.image=(ImageView)convertView.findViewById(R.id.sos_list_item_story_image_iv);
			convertView.setTag(holder);
		}else
		holder=(ViewHolder) convertView.getTag();

		// Each map must hold story_id and story_image, or toString throws NullPointerException.
		// The id is captured as final, and the listener is replaced on every bind, so a recycled
		// row opens the story it currently shows.
		final String story_id=map.get(position).get("story_id").toString();
		holder.id.setText(story_id);
		holder.title.setText((CharSequence) map.get(position).get("story_title"));
		imageLoader.DisplayImage(map.get(position).get("story_image").toString(), holder.image);

		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, IndividualCampaign.class);
				intent.putExtra("post_id", story_id);
				activity.startActivity(intent);
			}});

		return convertView;
	}

	class ViewHolder{
		TextView id,title;
		ImageView image;
	}
}
