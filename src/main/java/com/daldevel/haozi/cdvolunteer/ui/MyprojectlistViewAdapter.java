/*
 * Binds project rows held as string-keyed maps (projectid, projectname, whenlong, state, unitname)
 * to a list view, and reuses child views through a ViewHolder kept in each row's tag. getView
 * fills in the name, duration and organizing unit text, and turns the state value into a colored
 * status label. Tapping a row opens ProjectdetailActivity for that row's projectid, started for a
 * result with request code 1 from the activity given to the constructor.
 */
package com.daldevel.haozi.cdvolunteer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.ProjectdetailActivity;
import com.daldevel.haozi.cdvolunteer.R;

import java.util.List;
import java.util.Map;

public class MyprojectlistViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept by reference; addItem appends to the caller's list itself.
     */
    private List<Map<String, Object>> mData = null;
    private Activity activity;
    public  MyprojectlistViewAdapter(Context context, List<Map<String, Object>> data,Activity activity)
    {

        mInflater = LayoutInflater.from(context);
        mData = data;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return mData!=null? mData.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null==mData?null:mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加数据
     */
    public void addItem(List<Map<String, Object>> listmap) {
        mData.addAll(listmap);
    }

    public View getView( final int position, View view,  ViewGroup viewGroup){
        ViewHolder vh=null;

        if (view== null)
        {
            view=mInflater.inflate(R.layout.activity_myproject_list_view,viewGroup,false);
            vh=new ViewHolder();
            vh.T_projectname=(TextView)view.findViewById(R.id.Myprojectlist_name);
            vh.T_whenlong=(TextView)view.findViewById(R.id.Myprojectlist_whenlong);
            vh.T_vstate=(TextView)view.findViewById(R.id.Myprojectlist_vstate);
            vh.T_unitname=(TextView)view.findViewById(R.id.Myprojectlist_unitname);
            view.setTag(vh);
        }
        else {
            vh=(ViewHolder)view.getTag();
        }
            // Reset on each bind, so a recycled row opens the project at its current position; the
            // id is read from the map at tap time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ProjectdetailActivity.class);
                    Bundle bundle = new Bundle();
                    // toString on a missing key's value throws NullPointerException, here and in
                    // every binding line below.
                    bundle.putString("projectid",mData.get(position).get("projectid").toString());
                    bundle.putString("closeid", "1");
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, 1);
                }
            });

        vh.T_projectname.setText(mData.get(position).get("projectname").toString());
        vh.T_whenlong.setText("服务时长:"+mData.get(position).get("whenlong").toString());
        // Three separate checks on the exact string. "2" gives an orange background, while "1" and
        // "3" share a grey background and differ only in label. Any other value, e.g. "0", sets
        // neither text nor colors in these checks.
        if(mData.get(position).get("state").toString().equals("2")) {
           vh.T_vstate.setBackgroundColor(Color.parseColor("#FF7800"));
           vh.T_vstate.setTextColor(Color.parseColor("#ffffff"));
            vh.T_vstate.setText("已通过");
        }
        // Text color is set before the background here, the reverse of the "2" branch; the result
        // is the same either way.
        if(mData.get(position).get("state").toString().equals("1"))
        {
          vh.T_vstate.setTextColor(Color.parseColor("#ffffff"));
          vh.T_vstate.setBackgroundColor(Color.parseColor("#999999"));
            vh.T_vstate.setText("待审核");
        }
        if(mData.get(position).get("state").toString().equals("3"))
        {
            vh.T_vstate.setTextColor(Color.parseColor("#ffffff"));
            vh.T_vstate.setBackgroundColor(Color.parseColor("#999999"));
            vh.T_vstate.setText("未通过");
        }
        // Unit name gets a fixed prefix, like the duration above.
        vh.T_unitname.setText("发起单位(组织):"+mData.get(position).get("unitname").toString());


         return view;
    }
    /**
     * Caches the four text views that are looked up once per inflated row.
     */
    public class ViewHolder {
        TextView T_projectname;//项目名称
        TextView T_whenlong;//项目时长
        TextView T_vstate;//状态
        TextView T_unitname;
    }
}
