/*
 * Shows people applying to join a team, one TeamJoinUser per row, with name, age, mobile, entry
 * time, sex and an audit state. The state decides whether the approve and reject buttons are
 * visible. Their clicks are not handled here but forwarded to the AuditListener given to the
 * constructor, together with the row view, the list view, the position, the pressed button's view
 * ID, and the user's id and row id. The listener tells the buttons apart by comparing that ID with
 * R.id.UserJoinTeamView_btn_yes and R.id.UserJoinTeamView_btn_no.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.TeamJoinUser;
import com.daldevel.haozi.cdvolunteer.untils.ParseUtils;

import java.util.List;

public class TeamUserAdapter extends BaseAdapter  {
    private LayoutInflater inflater;
    private List<TeamJoinUser> items = null;
    private Activity activity;
    /**
     * Receives every approve and reject click; it must be non-null since the button listeners call
     * it directly.
     */
    private AuditListener listener;

    public TeamUserAdapter(Context context,
                           List<TeamJoinUser> items,Activity activity,AuditListener listener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Adds to the caller's list in place; the caller must call notifyDataSetChanged to show the
     * new rows.
     */
    public void appendItems(List<TeamJoinUser> appendItems) {
        items.addAll(appendItems);
    }

    @Override
    public int getCount() {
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
        final UserHolder uh;
        // Inflates and caches all eight views only when no recycled view is offered; otherwise the
        // holder is taken from the tag.
        if(view==null){
            view = inflater.inflate(R.layout.activity_mteam_user_view,
                    parent, false);
            uh = new UserHolder();
            uh.nameView = (TextView) view.findViewById(R.id.UserJoinTeamView_name);
            uh.ageView = (TextView) view.findViewById(R.id.UserJoinTeamView_age);
            uh.mobileView = (TextView)view.findViewById(R.id.UserJoinTeamView_mobile);
            uh.timeView = (TextView)view.findViewById(R.id.UserJoinTeamView_time);
            uh.sexView = (TextView)view.findViewById(R.id.UserJoinTeamView_sex);
            uh.stateView = (TextView)view.findViewById(R.id.UserJoinTeamView_state);
            uh.yesButton = (ImageButton)view.findViewById(R.id.UserJoinTeamView_btn_yes);
            uh.noButton = (ImageButton)view.findViewById(R.id.UserJoinTeamView_btn_no);
            view.setTag(uh);
        }else{
            uh=(UserHolder)view.getTag();
        }
        // The age is shown only when it parses to a positive number, falling back to 0; otherwise
        // it is cleared, so a recycled view keeps no age from another row.
        if(ParseUtils.toInt(items.get(position).getAge(),
                0)>0) {
            uh.ageView.setText(items.get(position).getAge()+"岁");
        }else{
            uh.ageView.setText("");
        }

        uh.mobileView.setText(items.get(position).getMobile());
        uh.timeView.setText(items.get(position).getEntrytime());

        uh.nameView.setText(items.get(position).getName());
        uh.sexView.setText(items.get(position).getSex());
        // A non-empty state must be a decimal integer, since it is parsed with Integer.parseInt. 1
        // is pending review, showing both buttons and red text; 2 is approved and 3 is rejected,
        // both hiding the buttons; any other number shows "unknown" with the buttons hidden.
        if(!TextUtils.isEmpty(items.get(position).getState())){
            switch (Integer.parseInt(items.get(position).getState())){
                case 1:
                    uh.yesButton.setVisibility(View.VISIBLE);
                    uh.noButton.setVisibility(View.VISIBLE);
                    uh.stateView.setText("待审核");
                    uh.stateView.setTextColor(Color.rgb(214,111,112));
                    break;
                case 2:
                    uh.yesButton.setVisibility(View.GONE);
                    uh.noButton.setVisibility(View.GONE);
                    uh.stateView.setText("已审核");
                    break;
                case 3:
                    uh.yesButton.setVisibility(View.GONE);
                    uh.noButton.setVisibility(View.GONE);
                    uh.stateView.setText("未通过");
                    break;
                default:
                    uh.yesButton.setVisibility(View.GONE);
                    uh.noButton.setVisibility(View.GONE);
                    uh.stateView.setText("未知");
                    break;
            }
        }else {
            // An empty or null state hides both buttons.
            uh.yesButton.setVisibility(View.GONE);
            uh.noButton.setVisibility(View.GONE);
        }
        // Each button's own view ID is captured and passed as btnWhat, so tapping reject, for
        // example, passes R.id.UserJoinTeamView_btn_no.
        final int yesId =uh.yesButton.getId();
        // A final reference to the row view lets the anonymous listeners pass it to onAudit.
        final View itemView = view;
        // Reattached on every bind so that the captured position, id and row id belong to the row
        // currently shown; getId and getRowId must be non-null because toString is called on them.
        uh.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAudit(itemView,parent,position,yesId,items.get(position).getId().toString(),
                        items.get(position).getRowId().toString());
            }
        });
        final int noId = uh.noButton.getId();
        uh.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAudit(itemView,parent,position,noId,items.get(position).getId().toString(),
                        items.get(position).getRowId().toString());
            }
        });

        return view;
    }
    /**
     * Callback for the audit buttons, given the row view, the list view, the position, the pressed
     * button's ID, and the user's id and row id.
     */
    public interface AuditListener {
        public void onAudit(View view,View viewList,final int position, int btnWhat,String id,String rowId);//审核按钮点击回调
    }

    /**
     * Caches the six text views and both audit buttons of a row.
     */
    public class UserHolder {
        TextView nameView;
        TextView ageView;
        TextView timeView;
        TextView mobileView;
        TextView sexView;
        TextView stateView;
        ImageButton yesButton;
        ImageButton noButton;
    }
}
