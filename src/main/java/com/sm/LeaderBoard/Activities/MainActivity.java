/*
 * Builds a leaderboard screen once, in onCreate, from static data in Constants. A header shows the
 * current user's picture, name, level, score and flag. The first three maps in Constants.list fill
 * three fixed boxes, and any maps after those go to a ListView through ListViewAdapter. In each
 * map, "Second" gives a name, "Third" a score, "Fourth" and "Fifth" the picture and flag passed to
 * ImageLoader.DisplayImage, and "Sixth" a bracketed extra used only for leaderboard type "4".
 * Constants must be filled before this activity starts, because nothing here reads it again later.
 */
package com.sm.LeaderBoard.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sm.LeaderBoard.LazyLoading.ImageLoader;
import com.sm.LeaderBoard.utility.Constants;
import com.sm.demo.R;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Static, and set in onCreate from getApplicationContext(), so it holds the application
	 * context rather than this activity.
	 */
	public static Context context;
	ImageLoader imageLoader;
	ListViewAdapter adapter;
	LinearLayout layout_2;
	 FrameLayout frameLayout;
	protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// Created before any view lookup because every picture below, header and boxes alike, is loaded
// through this one loader.
imageLoader = new ImageLoader(MainActivity.this);
context = getApplicationContext();
		setContentView(R.layout.activity_main);
	ImageButton imButton2=(ImageButton) findViewById(R.id.childButton2);
	 layout_2=(LinearLayout) findViewById(R.id.linearLayour3);
	
	//profile image
	ImageView userimage=(ImageView) findViewById(R.id.user2);
	//set image
	imageLoader.DisplayImage(Constants.User_pic, userimage,"useruserList");
	System.out.println("user pic-"+Constants.User_pic);
	TextView userName=(TextView) findViewById(R.id.user3);
	userName.setText(Constants.User_name);
	
	TextView userLevel=(TextView) findViewById(R.id.user4);
	userLevel.setText(Constants.User_level);

	TextView userScore=(TextView) findViewById(R.id.user5);
	userScore.setText(Constants.User_score);
	
	//user flag
	ImageView userFlag=(ImageView) findViewById(R.id.user6);
	imageLoader.DisplayImage(Constants.User_flag, userFlag,"flagList");

/**
 * leaderboard type "4" shows the extra layout and the bracketed field in the top boxes
 */
	if(!Constants.Value_leaderBordType.equalsIgnoreCase("4"))
	{
		// Only type "4" keeps this layout visible; the other types hide it and also shrink the box
		// text to 10sp.
		layout_2.setVisibility(View.GONE);
	
		/**
		 * leader box image view 1
		 */
		if(Constants.list.size()>=1)
		{
	// Each box is guarded by the list size, so a list with fewer than three entries leaves the
	// later boxes as the layout defines them.
	ImageView imageView10=(ImageView) findViewById(R.id.image1);
	//set image
imageLoader.DisplayImage(Constants.list.get(0).get("Fourth"), imageView10,"user1");
	
	//flag 1
	ImageView imageView11=(ImageView) findViewById(R.id.image11);
	//set image
imageLoader.DisplayImage(Constants.list.get(0).get("Fifth"), imageView11,"flag1");
	//leaderboardbox textview1 
	TextView textView12=(TextView) findViewById(R.id.subText11);
	textView12.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
	// The map must hold "Second", since trim is called on it; "Third" is only concatenated. For
	// example, "Second" " Ann " and "Third" "120" give "Ann" on one line and "score-120" on the
	// next.
	textView12.setText(Constants.list.get(0).get("Second").trim()+"\n"
			+"score-"+Constants.list.get(0).get("Third"));
		}
		/////
		if(Constants.list.size()>=2)
		{
			//leaderboard imageview 2
			ImageView imageView20=(ImageView) findViewById(R.id.image2);
			//set image
			imageLoader.DisplayImage(Constants.list.get(1).get("Fourth"), imageView20,"user2");
				//flag 2 imageview 
			ImageView imageView21=(ImageView) findViewById(R.id.image21);
			//set image
			imageLoader.DisplayImage(Constants.list.get(1).get("Fifth"), imageView21,"flag2");
			//leaderboard textview 2
	    TextView textView22=(TextView) findViewById(R.id.subText21);
	    textView22.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
	    textView22.setText(Constants.list.get(1).get("Second").trim()+"\n"
				+"score-"+Constants.list.get(1).get("Third"));
		}
		/////
		if(Constants.list.size()>=3)
		{    //leaderboard imageview 3
			ImageView imageView30=(ImageView) findViewById(R.id.image3);
			//set image
			imageLoader.DisplayImage(Constants.list.get(2).get("Fourth"), imageView30,"user3");
				//flag 3 imageview 
			ImageView imageView31=(ImageView) findViewById(R.id.image31);
			//set image
			imageLoader.DisplayImage(Constants.list.get(2).get("Fifth"), imageView31,"flag3");
			//leaderboard textview 3
		TextView textView32=(TextView) findViewById(R.id.subText31);
		textView32.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		textView32.setText(Constants.list.get(2).get("Second").trim()+"\n"
				+"score-"+Constants.list.get(2).get("Third"));
		}
		
	}

else{
	//leader board imageview 1
	
	
	if(Constants.list.size()>=1)
	{
		
// Same three boxes as the other branch, but the text keeps its layout size and adds the "Sixth"
// value in brackets.
ImageView imageView10=(ImageView) findViewById(R.id.image1);
//set image
imageLoader.DisplayImage(Constants.list.get(0).get("Fourth"), imageView10,"user1");

//flag 1
ImageView imageView11=(ImageView) findViewById(R.id.image11);
//set image
imageLoader.DisplayImage(Constants.list.get(0).get("Fifth"), imageView11,"flag1");
//leaderboardbox textview1 
TextView textView12=(TextView) findViewById(R.id.subText11);
// With "Second" "Ann", "Sixth" "7" and "Third" "120", the text is "Ann[7]", then a new line, then
// " score-120" with a leading space.
textView12.setText(Constants.list.get(0).get("Second").trim()+"["+Constants.list.get(0).get("Sixth")+"]"+"\n"
		+" score-"+Constants.list.get(0).get("Third"));
	}
	
	/////
	if(Constants.list.size()>=2)
	{
		//leaderboard imageview 2
		ImageView imageView20=(ImageView) findViewById(R.id.image2);
		//set image
		imageLoader.DisplayImage(Constants.list.get(1).get("Fourth"), imageView20,"user2");
			//flag 2 imageview 
		ImageView imageView21=(ImageView) findViewById(R.id.image21);
		//set image
		imageLoader.DisplayImage(Constants.list.get(1).get("Fifth"), imageView21,"flag2");
		//leaderboard textview 2
       TextView textView22=(TextView) findViewById(R.id.subText21);
       textView22.setText(Constants.list.get(1).get("Second").trim()+"["+Constants.list.get(1).get("Sixth")+"]"+"\n"
				+" score-"+Constants.list.get(1).get("Third"));
	}
	/////
	if(Constants.list.size()>=3)
	{    //leaderboard imageview 3
		ImageView imageView30=(ImageView) findViewById(R.id.image3);
		//set image
		imageLoader.DisplayImage(Constants.list.get(2).get("Fourth"), imageView30,"user3");
			//flag 3 imageview 
		ImageView imageView31=(ImageView) findViewById(R.id.image31);
		//set image
		imageLoader.DisplayImage(Constants.list.get(2).get("Fifth"), imageView31,"flag3");
		//leaderboard textview 3
	TextView textView32=(TextView) findViewById(R.id.subText31);
	textView32.setText(Constants.list.get(2).get("Second").trim()+"["+Constants.list.get(2).get("Sixth")+"]"+"\n"
			+" score-"+Constants.list.get(2).get("Third"));
	}

}

//leaderboard total user
TextView totalusr=(TextView) findViewById(R.id.totalscore);
// String.valueOf keeps setText from treating the number as a string resource id.
totalusr.setText(String.valueOf(Constants.totalUsers));

//user position
TextView usrposition=(TextView) findViewById(R.id.yourPosition);
// yourPosition counts from zero, so 0 is shown as "1" and 9 as "10".
usrposition.setText(String.valueOf(Constants.yourPosition+1));

//listview
ListView listView=(ListView) findViewById(R.id.listView1);
listView.setFocusable(false);

	//creat sublist from actual list
	List <HashMap<String,String>> tempList;
	// The first three entries are already in the boxes, so the list gets an adapter only when a
	// fourth exists; with three or fewer, no adapter is set.
	if(Constants.list.size()>=4){
	// subList's end index is exclusive. With size 10 this takes indices 3 to 9. The sublist is a
	// view that reads through to Constants.list.
	tempList=Constants.list.subList(3, Constants.list.size());
	adapter = new ListViewAdapter(this, tempList);
	listView.setAdapter(adapter);
	// Called only after the adapter is attached, so it receives the list view with its rows
	// available.
	Helper.getListViewSize(listView);
	}
	
	
	imButton2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// This activity is not finished, so Back from ProfileActivity returns here, but the
			// header keeps the values read in onCreate.
			Intent intent =new Intent(MainActivity.this.getApplicationContext(),ProfileActivity.class);		
			startActivity(intent);	
		}
	}); 
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
