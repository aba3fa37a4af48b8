/*
 * Binds project listings held as string-keyed maps (id, projectname, whenlong, num, vstate,
 * telphone) to a list view, and reuses child views through a ViewHolder kept in each row's tag.
 * getView fills in the text fields and colors the vstate label by its value. Tapping a row opens
 * ProjectdetailActivity for the row's id, started for a result with request code 1 from the
 * activity given to the constructor.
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

public class ProjectListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept by reference; addItem appends to the caller's list itself.
     */
    private List<Map<String, Object>> mData = null;
    private Activity activity;
    public  ProjectListViewAdapter(Context context, List<Map<String, Object>> data,Activity activity)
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

    public View getView(final int position, View view, ViewGroup viewGroup){
        ViewHolder vh=null;

        if (view== null)
        {
            view=mInflater.inflate(R.layout.activity_projectlist_view,viewGroup,false);
            vh=new ViewHolder();
            vh.T_projectname=(TextView)view.findViewById(R.id.Project_List_name);
            vh.T_whenlong=(TextView)view.findViewById(R.id.Project_List_whenlong);
            vh.T_num=(TextView)view.findViewById(R.id.Project_List_num);
            vh.T_vstate=(TextView)view.findViewById(R.id.Project_List_vstate);
            vh.T_contact=(TextView)view.findViewById(R.id.Project_List_contact);
            view.setTag(vh);
        }
        else {
            vh=(ViewHolder)view.getTag();
        }
            // Reset on every bind, so a recycled row opens its current position; closeid is "0"
            // here, while the other project lists send "1".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ProjectdetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The project id comes from the id key here, not projectid as in
                    // MyprojectlistViewAdapter.
                    bundle.putString("projectid",mData.get(position).get("id").toString());
                    bundle.putString("closeid", "0");
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, 1);
                }
            });
        vh.T_projectname.setText(mData.get(position).get("projectname").toString());
        vh.T_whenlong.setText("服务时长:"+mData.get(position).get("whenlong").toString());
        vh.T_num.setText("招募人数:"+mData.get(position).get("num").toString());
        // vstate is shown as-is and also chooses the colors below; any missing key in this block
        // throws NullPointerException from toString.
        vh.T_vstate.setText(mData.get(position).get("vstate").toString());
        // An exact match on the long-term label gives an orange background and any other value
        // gives grey. Both branches set both colors, so a recycled row never keeps the previous
        // row's colors.
        if(mData.get(position).get("vstate").toString().equals("长期")) {
           vh.T_vstate.setBackgroundColor(Color.parseColor("#FF7800"));
           vh.T_vstate.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
          vh.T_vstate.setTextColor(Color.parseColor("#ffffff"));
          vh.T_vstate.setBackgroundColor(Color.parseColor("#999999"));
        }
        vh.T_contact.setText("联系方式:"+mData.get(position).get("telphone").toString());


         return view;
    }
    /**
     * Caches the five text views found once per inflated row.
     */
    public class ViewHolder {
        TextView T_projectname;//项目名称
        TextView T_whenlong;//项目时长
        TextView T_num;//招募人数
        TextView T_vstate;//是否长期
        TextView T_contact;//联系方式
    }

}
