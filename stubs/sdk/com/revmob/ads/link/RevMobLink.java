// Stand-in for the RevMob SDK's ad link ("more apps").
package com.revmob.ads.link;

import java.util.ArrayList;
import java.util.List;

public class RevMobLink {

	public static final List<String> shown = new ArrayList<String>();

	public void open() {
		shown.add("link");
		System.out.println("stand-in RevMob: ad link opened");
	}
}
