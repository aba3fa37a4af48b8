/*
 * Binds a list of string-keyed maps to ListView rows, each showing a project name, the unit name
 * followed by an evaluation label, and the evaluation text. Rows are recycled through a holder
 * kept as the view's tag. Tapping a row opens the project detail screen for that entry's
 * "projectid", started for a result with request code 1 on the supplied activity.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class ExperienceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Shared by reference with the caller, so changes made through appendItems are seen by whoever
     * built the list.
     */
    private List<Map<String, Object>> items = null;
    private Activity activity;

    public ExperienceAdapter(Context context,
                       List<Map<String, Object>> items,Activity ac) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        activity = ac;
    }

    /**
     * Adds to the same list passed to the constructor, so that list must be non-null; it does not
     * call notifyDataSetChanged, so the caller must do so for new rows to appear.
     */
    public void appendItems(List<Map<String, Object>> appendItems) {
        items.addAll(appendItems);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows zero rows.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ExperienceHolder eh;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_userexperience_list_view,
                    parent, false);
            eh = new ExperienceHolder();
            eh.projectNameView = (TextView) view.findViewById(R.id.Myexperiencelist_projectname);
            eh.noteView = (TextView)view.findViewById(R.id.Myexperiencelist_note);
            eh.experienceView = (TextView)view.findViewById(R.id.Myexperiencelist_experience);
            view.setTag(eh);
        }else {
            eh = (ExperienceHolder) view.getTag();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProjectdetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectid", items.get(position).get("projectid").toString());
                // "closeid" is sent as "1" here, while TeamAdapter sends "0" under the same key.
                bundle.putString("closeid", "1");
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1);
            }
        });
        // Each value is read with toString, so every entry needs non-null "projectname",
        // "unitname" and "evaluation" values or binding throws.
        eh.projectNameView.setText(items.get(position).get("projectname").toString());
        eh.noteView.setText(items.get(position).get("unitname").toString()+"评价:");
        eh.experienceView.setText(items.get(position).get("evaluation").toString());

        return view;
    }

    public class ExperienceHolder{
        TextView projectNameView;
        TextView noteView;
        TextView experienceView;
    }
}
