/*
 * Renders one of three ranking lists from string-keyed maps, chosen once by the type given to the
 * constructor: 1 for individuals, 2 for teams, 3 for industry units. Each type has its own row
 * layout and holder class, stored as the view tag on first inflation and cast back when a view is
 * recycled. Each row reads its rank from "RowId" to pick a badge drawable. Because the type never
 * changes after construction, a recycled view always carries a holder of the class the current
 * branch expects.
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

public class RankingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> items = null;

    /**
     * Fixed for the adapter's life and chooses the layout, holder and map keys getView uses;
     * values other than 1, 2 or 3 reach the default branch, which binds nothing and returns the
     * view as passed in.
     */
    private int viewType;
    public RankingAdapter(Context context,
                       List<Map<String, Object>> items,int type) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        viewType=type;
    }

    /**
     * Adds to the caller's list in place, so the list must be non-null, and the caller must call
     * notifyDataSetChanged to show the new rows.
     */
    public void appendItems(List<Map<String, Object>> appendItems) {
        items.addAll(appendItems);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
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
        //个人
        switch (viewType){
            case 1:
                final PersonHolder ph;
                if (view == null) {
                    ph = new PersonHolder();
                    view = inflater.inflate(R.layout.activity_rankinglist_personview,
                            parent, false);
                    ph.numberView = (TextView) view.findViewById(R.id.Ranking_person_number_view);
                    ph.nameView =(TextView)view.findViewById(R.id.Ranking_person_name_view);
                    ph.sexView =(TextView)view.findViewById(R.id.Ranking_person_sex_view);
                    ph.timeView = (TextView)view.findViewById(R.id.Ranking_person_time_view);

                    view.setTag(ph);
                }else {
                    ph = (PersonHolder) view.getTag();
                }
                //判断排名显示颜色
                switch (Integer.parseInt(items.get(position).get("RowId").toString())){
                    case 1:
                        ph.numberView.setBackgroundResource(R.drawable.pai1);
                        ph.numberView.setText("");
                        break;
                    case 2:
                        ph.numberView.setBackgroundResource(R.drawable.pai2);
                        ph.numberView.setText("");
                        break;
                    case 3:
                        ph.numberView.setBackgroundResource(R.drawable.pai3);
                        ph.numberView.setText("");
                        break;
                    default:
                        ph.numberView.setBackgroundResource(R.drawable.kqita);
                        ph.numberView.setText(items.get(position).get("RowId").toString());
                        break;
                }
                // Person rows show "name", "sex" and "ServiceTime"; each must be present and
                // non-null because toString is called on it.
                ph.nameView.setText(items.get(position).get("name").toString());
                ph.sexView.setText(items.get(position).get("sex").toString());
                ph.timeView.setText(items.get(position).get("ServiceTime").toString());

                break;
            case 2:
                //队伍
                final TeamRankHolder trh;
                // Team rows reuse the same inflate-or-reuse pattern with their own layout and a
                // three-field holder.
                if (view == null) {
                    trh = new TeamRankHolder();
                    view = inflater.inflate(R.layout.activity_rankinglist_teamview,
                            parent, false);
                    trh.numberView = (TextView) view.findViewById(R.id.Ranking_team_number_view);
                    trh.nameView =(TextView)view.findViewById(R.id.Ranking_team_name_view);
                    trh.totalView =(TextView)view.findViewById(R.id.Ranking_team_total_view);
                    view.setTag(trh);
                }else {
                    trh = (TeamRankHolder) view.getTag();
                }
                //判断排名显示颜色
                switch (Integer.parseInt(items.get(position).get("RowId").toString())){
                    case 1:
                        trh.numberView.setBackgroundResource(R.drawable.pai1);
                        trh.numberView.setText("");
                        break;
                    case 2:
                        trh.numberView.setBackgroundResource(R.drawable.pai2);
                        trh.numberView.setText("");
                        break;
                    case 3:
                        trh.numberView.setBackgroundResource(R.drawable.pai3);
                        trh.numberView.setText("");
                        break;
                    default:
                        trh.numberView.setBackgroundResource(R.drawable.kqita);
                        trh.numberView.setText(items.get(position).get("RowId").toString());
                        break;
                }
                // Team rows show the "unitname" and "projecttotal" values, both required to be
                // non-null.
                trh.nameView.setText(items.get(position).get("unitname").toString());
                trh.totalView.setText(items.get(position).get("projecttotal").toString());
                break;
            case 3:
                //行业
                final UnitHolder uh;
                // Industry-unit rows mirror the team branch, differing only in layout, view IDs
                // and the name key.
                if (view == null) {
                    uh = new UnitHolder();
                    view = inflater.inflate(R.layout.activity_rankinglist_unitview,
                            parent, false);
                    uh.numberView = (TextView) view.findViewById(R.id.Ranking_unit_number_view);
                    uh.nameView =(TextView)view.findViewById(R.id.Ranking_unit_name_view);
                    uh.totalView =(TextView)view.findViewById(R.id.Ranking_unit_total_view);
                    view.setTag(uh);
                }else {
                    uh = (UnitHolder) view.getTag();
                }
                //判断排名显示颜色
                switch (Integer.parseInt(items.get(position).get("RowId").toString())){
                    case 1:
                        uh.numberView.setBackgroundResource(R.drawable.pai1);
                        uh.numberView.setText("");
                        break;
                    case 2:
                        uh.numberView.setBackgroundResource(R.drawable.pai2);
                        uh.numberView.setText("");
                        break;
                    case 3:
                        uh.numberView.setBackgroundResource(R.drawable.pai3);
                        uh.numberView.setText("");
                        break;
                    default:
                        uh.numberView.setBackgroundResource(R.drawable.kqita);
                        uh.numberView.setText(items.get(position).get("RowId").toString());
                        break;
                }
                // The name comes from "Industryunit" rather than "unitname" as in the team branch.
                uh.nameView.setText(items.get(position).get("Industryunit").toString());
                uh.totalView.setText(items.get(position).get("projecttotal").toString());
                break;


            default:
                break;
        }


        return view;
    }
    /**
     * Holds the rank badge, name, sex and service-time views of a person row.
     */
    public class PersonHolder{
        TextView numberView;
        TextView nameView;
        TextView sexView;
        TextView timeView;
    }
    /**
     * Holds the rank badge, unit name and project-total views of a team row.
     */
    public class TeamRankHolder{
        TextView numberView;
        TextView nameView;
        TextView totalView;
    }
    /**
     * Holds the rank badge, name and project-total views of an industry-unit row.
     */
    public class UnitHolder{
        TextView numberView;
        TextView nameView;
        TextView totalView;
    }
}
