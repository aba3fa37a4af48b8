/*
 * Renders one of three ranking lists, chosen by the column id given at construction: 1 for people,
 * 2 for teams, 3 for units. Each branch inflates its own layout and holder type, then reads
 * "RowId" as an integer rank. Ranks 1 to 3 get their own background drawable and no number text,
 * and any other rank gets a shared background with the number written on it. The column id never
 * changes after construction, so every recycled view comes from the same branch and the holder
 * cast in each else branch matches.
 */
package com.daldevel.haozi.cdvolunteer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;

import java.util.List;
import java.util.Map;

public class RankinglistViewAdapter extends BaseAdapter{
	 private List<Map<String, Object>> mData = null;
	    private LayoutInflater mInflater;
	/**
	 * Selects the getView branch. A value other than 1, 2 or 3 matches no case, so getView returns
	 * convertView as passed, which is null for a row not yet created.
	 */
	private int cid = 0;

	public RankinglistViewAdapter(Context context, List<Map<String, Object>> data,int colunmId) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.cid = colunmId;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the constructor's list, which therefore must be non-null.
	 */
	public void addItem(List<Map<String, Object>> listmap) {
		mData.addAll(listmap);

		}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each case builds or reuses its own holder type, because the layouts differ in their
		// number of fields.
		switch(this.cid){
		case 1:
			PersonViewHolder Pholder = null;
			if(convertView==null){
				convertView= mInflater.inflate(R.layout.activity_rankinglist_personview, parent,false);
				Pholder = new PersonViewHolder();
				Pholder.T_number = (TextView)convertView.findViewById(R.id.Ranking_person_number_view);
				Pholder.T_name = (TextView)convertView.findViewById(R.id.Ranking_person_name_view);
				Pholder.T_sex= (TextView)convertView.findViewById(R.id.Ranking_person_sex_view);
				Pholder.T_time= (TextView)convertView.findViewById(R.id.Ranking_person_time_view);
				convertView.setTag(Pholder);
			}else{
				Pholder = (PersonViewHolder)convertView.getTag();
			}
			// Parses RowId, so a non-numeric value throws NumberFormatException. For example, "2"
			// selects pai2 with empty text, and "7" selects kqita with the text "7".
			switch(Integer.parseInt(this.mData.get(position).get("RowId").toString())){
			case 1:
				Pholder.T_number.setBackgroundResource(R.drawable.pai1);
				// Text is cleared because a recycled view may still show a number from a rank
				// above 3.
				Pholder.T_number.setText("");
				break;
			case 2:
				Pholder.T_number.setBackgroundResource(R.drawable.pai2);
				Pholder.T_number.setText("");
				break;
			case 3:
				Pholder.T_number.setBackgroundResource(R.drawable.pai3);
				Pholder.T_number.setText("");
				break;
			default:
				Pholder.T_number.setBackgroundResource(R.drawable.kqita);
				Pholder.T_number.setText(this.mData.get(position).get("RowId").toString());
				break;
			}
			
			// Person rows read the keys name, sex and ServiceTime.
			Pholder.T_name.setText(this.mData.get(position).get("name").toString());
			Pholder.T_sex.setText(this.mData.get(position).get("sex").toString());
			Pholder.T_time.setText(this.mData.get(position).get("ServiceTime").toString());
			break;
			
		// Team rows follow the same rank rule and take the name from "unitname" and the total from
		// "projecttotal".
		case 2:
			teamViewHolder Tholder = null;
			if(convertView==null){
				convertView= mInflater.inflate(R.layout.activity_rankinglist_teamview, parent,false);
				Tholder = new teamViewHolder();
				Tholder.T_number = (TextView)convertView.findViewById(R.id.Ranking_team_number_view);
				Tholder.T_name = (TextView)convertView.findViewById(R.id.Ranking_team_name_view);
				Tholder.T_total= (TextView)convertView.findViewById(R.id.Ranking_team_total_view);
				convertView.setTag(Tholder);
			}else{
				Tholder = (teamViewHolder)convertView.getTag();
			}
			switch(Integer.parseInt(this.mData.get(position).get("RowId").toString())){
			case 1:
				Tholder.T_number.setBackgroundResource(R.drawable.pai1);
				Tholder.T_number.setText("");
				break;
			case 2:
				Tholder.T_number.setBackgroundResource(R.drawable.pai2);
				Tholder.T_number.setText("");
				break;
			case 3:
				Tholder.T_number.setBackgroundResource(R.drawable.pai3);
				Tholder.T_number.setText("");
				break;
			default:
				Tholder.T_number.setBackgroundResource(R.drawable.kqita);
				Tholder.T_number.setText(this.mData.get(position).get("RowId").toString());
				break;
			}
			
			Tholder.T_name.setText(this.mData.get(position).get("unitname").toString());
			Tholder.T_total.setText(this.mData.get(position).get("projecttotal").toString());
			break;
		// Unit rows differ from team rows only in taking the name from "Industryunit" and using
		// the unit layout.
		case 3:
			unitViewHolder Uholder = null;
			if(convertView==null){
				convertView= mInflater.inflate(R.layout.activity_rankinglist_unitview, parent,false);
				Uholder = new unitViewHolder();
				Uholder.T_number = (TextView)convertView.findViewById(R.id.Ranking_unit_number_view);
				Uholder.T_name = (TextView)convertView.findViewById(R.id.Ranking_unit_name_view);
				Uholder.T_total= (TextView)convertView.findViewById(R.id.Ranking_unit_total_view);
				convertView.setTag(Uholder);
			}else{
				Uholder = (unitViewHolder)convertView.getTag();
			}
			switch(Integer.parseInt(this.mData.get(position).get("RowId").toString())){
			case 1:
				Uholder.T_number.setBackgroundResource(R.drawable.pai1);
				Uholder.T_number.setText("");
				break;
			case 2:
				Uholder.T_number.setBackgroundResource(R.drawable.pai2);
				Uholder.T_number.setText("");
				break;
			case 3:
				Uholder.T_number.setBackgroundResource(R.drawable.pai3);
				Uholder.T_number.setText("");
				break;
			default:
				Uholder.T_number.setBackgroundResource(R.drawable.kqita);
				Uholder.T_number.setText(this.mData.get(position).get("RowId").toString());
				break;
			}
			
			Uholder.T_name.setText(this.mData.get(position).get("Industryunit").toString());
			Uholder.T_total.setText(this.mData.get(position).get("projecttotal").toString());
			break;
		}
		return convertView;
	}
	/**
	 * Holder for the person layout, which has four text fields.
	 */
	public class PersonViewHolder{
		TextView T_number;
		TextView T_name;
		TextView T_sex;
		TextView T_time;

	}
	/**
	 * Holder for the team layout, which has three text fields.
	 */
	public class teamViewHolder{
		TextView T_number;
		TextView T_name;
		TextView T_total;

	}
	/**
	 * Holder for the unit layout, which has three text fields.
	 */
	public class unitViewHolder{
		TextView T_number;
		TextView T_name;
		TextView T_total;

	}
	

	}
