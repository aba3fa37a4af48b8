/*
 * Backs a list of registration rows, each a map from field names to values, showing the name,
 * entry time, review state and sex. getView recycles rows through a ProjectRegHolder tag, copies
 * each map value as text, and turns the numeric state code into a label.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;

import java.util.List;
import java.util.Map;

public class ProjectRegAdapter extends BaseAdapter {
    /**
     * Each map must hold non-null "name", "entrytime", "state" and "sex" values, because getView
     * calls toString on each one.
     */
    private List<Map<String,Object>> items = null;
    private LayoutInflater inflater;

    public ProjectRegAdapter(Context context, List<Map<String,Object>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Appends to the caller's list in place; call notifyDataSetChanged afterward to redraw.
     */
    public  void addItems(List<Map<String,Object>> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items!= null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not values taken from the maps.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

       final ProjectRegHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.activity_projectreg_list, parent, false);
            holder = new ProjectRegHolder();

            holder.nameView = (TextView) view.findViewById(R.id.projectreg_name);
            holder.timeView = (TextView) view.findViewById(R.id.projectreg_time);
            holder.stateView = (TextView) view.findViewById(R.id.projectreg_state);
            holder.sexView = (TextView) view.findViewById(R.id.projectreg_sex);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProjectRegHolder) view.getTag();
        }
        String state;
        // A missing key returns null from the map, and the toString call then throws.
        holder.nameView.setText(items.get(position).get("name").toString());
        holder.timeView.setText(items.get(position).get("entrytime").toString());
        // Trimmed so a value such as " 2 " still matches; codes 1, 2 and 3 become awaiting review,
        // reviewed and not passed, and any other code sets no text here.
        state=items.get(position).get("state").toString().trim();
        if(state.equals("1")){holder.stateView.setText("等待审核");}
        if(state.equals("2")){holder.stateView.setText("已审核");}
        if(state.equals("3")){holder.stateView.setText("未通过");}
        holder.sexView.setText(items.get(position).get("sex").toString());

        return view;
    }

    public class ProjectRegHolder {
        TextView nameView;
        TextView timeView;
        TextView stateView;
        TextView sexView;
    }
}
