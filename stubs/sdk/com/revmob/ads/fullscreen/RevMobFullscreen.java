// Stand-in for the RevMob SDK's fullscreen ad.
package com.revmob.ads.fullscreen;

import java.util.ArrayList;
import java.util.List;

public class RevMobFullscreen {

	public static final List<String> shown = new ArrayList<String>();

	public void show() {
		shown.add("fullscreen");
		System.out.println("stand-in RevMob: full-screen ad shown");
	}
}
