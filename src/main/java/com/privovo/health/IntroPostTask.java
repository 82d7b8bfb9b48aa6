/*
 * Parses the intro JSON and writes the phone, address and intro labels into the fragment's views,
 * each with its label coloured by setColoredLabel.
 */
package com.privovo.health;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonIntroHospitals;

class IntroPostTask implements Runnable {

	  final IntroLoadTask loader;
	  final String json;

	IntroPostTask(IntroLoadTask introLoadTask, String json) {
		 this.loader=introLoadTask;
		 this.json=json;
	}

	@Override
	public void run() {
		 JsonIntroHospitals res = JsonHelper.getIntroHospitals(json);
		 // An empty intro is used when parsing fails or the response has no intro, while phone and
		 // address are still shown.
		 String intro ="";
		 if(res!=null){
			 if(res.getHospitalsIntro()!=null){
				 intro = res.getHospitalsIntro().intro;
			}
		 }
         loader.owner.setColoredLabel("\n电话：\n"+loader.owner.phone,loader.owner.phoneView);
         loader.owner.setColoredLabel("\n地址：\n"+loader.owner.address,loader.owner.addressView);
         loader.owner.setColoredLabel("\n简介：\n　　"+intro+"\n",loader.owner.introView);
	}

}
