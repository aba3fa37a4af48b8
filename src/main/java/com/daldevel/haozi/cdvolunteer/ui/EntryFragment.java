/*
 * Inflates the last guide page and wires its button to call enterMainActivity on the hosting
 * GuideActivity.
 */
package com.daldevel.haozi.cdvolunteer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daldevel.haozi.cdvolunteer.GuideActivity;
import com.daldevel.haozi.cdvolunteer.R;

/**
 * Last guide page: its own background and the button that leaves the guide.
 */
public class EntryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_guide_entry, container, false);
		Button enterButton = (Button) view.findViewById(R.id.guide_entry_button);
		// The click casts getActivity() to GuideActivity, so any other host activity throws
		// ClassCastException on tap.
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入首页
				((GuideActivity) getActivity()).enterMainActivity();
			}
		});
		return view;
	}
}
