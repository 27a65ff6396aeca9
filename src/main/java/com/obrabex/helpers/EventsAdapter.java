/*
 * List adapter for event rows, used with a list of maps keyed "event_id", "event_name" and
 * "event_image". getView reuses views through a ViewHolder stored in each view's tag. It fills in
 * the id and name, colours the row background by position, and hands the image URL to ImageLoader.
 * It then attaches a click listener that passes the row's event id to the hosting activity, which
 * must be a VolunteerRegistration. Count, item and id all come straight from the position in the
 * list given to the constructor.
 */
package com.obrabex.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obrabex.R;
import com.obrabex.VolunteerRegistration;

import java.util.HashMap;
import java.util.List;

public class EventsAdapter extends SimpleAdapter {
	LayoutInflater inflater;
	/**
	 * c is shared by all rows and is overwritten on every getView call, so it only means something
	 * during that call.
	 */
	int layout,c=0;
	List<HashMap<String, Object>> map;
	String[] from; private String cookie;
	int[] to;
	Activity activity;private ImageLoader imageLoader; String[] colors;
	
	public EventsAdapter(Activity activity,List<HashMap<String, Object>> data,int resource, String[] from, int[] to) {
		super(activity,data,resource,from,to);

		this.layout=resource;
		this.map=data;
		this.from=from;
		this.to=to;
		this.activity=activity;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}
	
	public int getCount() {
		return map.size();
	}
	
	/**
	 * Returns the position boxed as an Integer, not the row's map.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		ViewHolder holder;
		
		// Only newly inflated views run findViewById; recycled views reuse the holder stored in
		// their tag.
		if(convertView==null){
			convertView=inflater.inflate(layout, null);
			
			holder=new ViewHolder();
			
			                   holder.event_id=(TextView)convertView.findViewById(R.id.events_list_item_event_id_tv);
					           holder.event_name= (TextView)convertView.findViewById(R.id.events_list_item_event_name_tv);
					           holder.image=(ImageView)convertView.findViewById(R.id.events_list_item_event_image_iv);
					           holder.ll=(LinearLayout)convertView.findViewById(R.id.events_list_item_event_ll);
					convertView.setTag(holder);
		}else
		holder=(ViewHolder) convertView.getTag();
		
			        // The cast requires the "event_id" and "event_name" values to be CharSequence,
			        // such as String; any other type throws ClassCastException.
			        holder.event_id.setText((CharSequence) map.get(position).get("event_id"));
					holder.event_name.setText((CharSequence) map.get(position).get("event_name"));
					// colour the row by its position, cycling through the three event colours
					c=position%3;
					 if(c==2){holder.ll.setBackgroundColor(activity.getResources().getColor(R.color.event_color_three));}
					  else if(c==1){holder.ll.setBackgroundColor(activity.getResources().getColor(R.color.event_color_two));} 
					  else if(c==0){holder.ll.setBackgroundColor(activity.getResources().getColor(R.color.event_color_one));}  
					// toString() throws a NullPointerException if a row has no "event_image"
					// value.
					imageLoader.DisplayImage(map.get(position).get("event_image").toString(), holder.image);
					
					
					 // If the layout has no view with this id, findViewById returns null and
					 // setOnClickListener throws; the catch logs it and the row is still returned,
					 // just without a click handler.
					 try{
						   final TextView id=(TextView)convertView.findViewById(R.id.vrs_events_list_item_event_name_tv);
						   
						   id.setOnClickListener(new View.OnClickListener(){
							
							@Override
							public void onClick(View v) {
								// The id is read when the click happens, using the position this
								// listener captured; the listener is replaced each time getView
								// binds the view again.
								String event_id=map.get(position).get("event_id").toString();
								
								Log.i(" event id ", "individual event_id is: "+event_id);
								
							    ((VolunteerRegistration)activity).selectEvent(event_id);
							
							
							}});
					
					}catch(Exception e){e.printStackTrace();}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView event_id;
		TextView event_name;LinearLayout ll;
		ImageView image;
	}
	
	
	
}
