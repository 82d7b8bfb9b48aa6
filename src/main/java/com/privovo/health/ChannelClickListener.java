/*
 * Handles taps on the channel buttons that refreshLists builds. Each button's tag is its index
 * into the titles list, which holds the sub hospital names followed by the intro label. Tapping a
 * sub hospital loads its departments into the fragment, tapping the intro label shows the intro
 * pane, and the lists are then rebuilt.
 */
package com.privovo.health;

import android.view.View;

import java.util.ArrayList;

class ChannelClickListener implements View.OnClickListener {

	final  HospitalFragment owner;
	final  ArrayList channels ;

	ChannelClickListener(HospitalFragment hospitalFragment,
			ArrayList titles) {
		this.owner =hospitalFragment;
		this.channels =titles; 
	}

	@Override
	public void onClick(View v) {

          // The stored index makes refreshLists colour this button as the selected channel when it
          // rebuilds the row.
          owner.selectedChannel =(Integer) v.getTag();     
          if(!((String)channels.get(owner.selectedChannel)).equals(owner.getString(R.string.intro))){
        	  owner.departmentContainer.setVisibility(View.VISIBLE);
              owner.introScroll.setVisibility(View.GONE);
              // The tag indexes subHospitals directly, since the titles list holds them in the
              // same order before the trailing intro entry.
              owner. selectedSubHospital = owner.subHospitals.get((Integer)v.getTag());
              owner. departments =owner. selectedSubHospital.departments;
          }else{
        	  owner.showIntro();
          }

          owner.refreshLists();
	}
}
