/*
 * Feeds a ranking ListView from a list of maps, one row per map, reading the keys
 * position_of_rank, devices_of_rank, system_of_rank, cpu_frequency and score_of_rank. Each row is
 * inflated once, and its five TextViews are cached in a ResultViews holder stored as the view tag
 * for reuse. The row whose device text equals the my_devices string gets a light green background,
 * and all other rows get an off-white one.
 */
package com.daldato.toolbox.benchmark;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 排行榜适配器
 * 
 */
public class RankListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Untyped list; every element must be a Map, or getView's cast throws ClassCastException.
	 */
	private ArrayList items = null;
	/**
	 * Kept so getView can read the my_devices string when choosing a row's background.
	 */
	private Context context;//存储传入的context

	/**
	 * 构造函数
	 * @param context
	 * @param items
	 */
	public RankListAdapter(Context context, ArrayList items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * 获取元素个数
	 */
	public int getCount() {
		// Size is read on each call, so changes to the shared list appear after the adapter is
		// told the data changed.
		return items.size();
	}

	/**
	 * 获取元素
	 */
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取Id
	 */
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the row content.
		return position;
	}

	/**
	 * 绘制排行榜中的元素
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViews resultViews;  
	       // A null convertView means a fresh row must be inflated; a recycled row already carries
	       // its ResultViews in the tag.
	       if(convertView==null)
	       {  
	    	   //排行榜中每个元素布局排版
	    	   convertView = inflater.inflate(R.layout.listconfig_my_score_rank, null);  
	    	   resultViews = new ResultViews();  
	    	   
	    	   resultViews.positionView  = (TextView)convertView.findViewById(R.id.my_position_of_rank);  
	    	   resultViews.deviceView  = (TextView)convertView.findViewById(R.id.my_devices_of_rank);  
	    	   resultViews.systemView  = (TextView)convertView.findViewById(R.id.my_system_of_rank);  
	    	   resultViews.cpuFrequencyView  = (TextView)convertView.findViewById(R.id.my_cpu_frequency);  
	    	   resultViews.scoreView  = (TextView)convertView.findViewById(R.id.my_score_of_rank);  
	  
	    	   // Storing the holder here lets later reuses skip the five findViewById lookups.
	    	   convertView.setTag(resultViews);
	       }else {  
	    	   resultViews = (ResultViews)convertView.getTag();  
	       }
		
		// String.valueOf on a missing key shows the text "null" rather than throwing.
		final Map item = (Map) items.get(position);
		resultViews.positionView.setText(String.valueOf(item.get("position_of_rank")));
		resultViews.deviceView.setText(String.valueOf(item.get("devices_of_rank")));
		
		//若该元素是自己的设备，则设置背景颜色为淡绿色
		if (String.valueOf(item.get("devices_of_rank")).equals(context.getString(R.string.my_devices))){
			// Selected when the row's devices_of_rank text equals the my_devices string resource.
			convertView.setBackgroundColor(Color.parseColor("#eff8e7"));//设置int color  
		}
		else{
			// Needed even for plain rows, because a recycled view may still carry the green
			// background from an earlier position.
			convertView.setBackgroundColor(Color.parseColor("#fffafa"));//设置int color  
		}
		resultViews.systemView.setText(String.valueOf(item.get("system_of_rank")));
		resultViews.cpuFrequencyView.setText(String.valueOf(item.get("cpu_frequency")));
		resultViews.scoreView.setText(String.valueOf(item.get("score_of_rank")));
		
		return convertView;

	}
}
