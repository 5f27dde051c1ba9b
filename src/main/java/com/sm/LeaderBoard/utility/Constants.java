/*
 * Mutable static values shared by the leaderboard code. The request values are read whenever a
 * request is built, and GetScore's results are kept here for screens to read. None of the fields
 * is synchronized.
 */
package com.sm.LeaderBoard.utility;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
	/**
	 * Page names are appended directly, as in baseUrl + "SaveName", so this must end with a slash.
	 */
	public static String baseUrl = "http://leaderboard.example/";

	// request values, set by the game that opens the leaderboard
	public static String Value_smAppId = "YOUR_APP_ID";
	public static String Value_userId = "YOUR_USER_ID";
	public static String Value_level = "1";
	public static String Value_limit = "10";
	public static String Value_duration = "0";
	/**
	 * ListViewAdapter compares this with "4", ignoring case, to decide whether to show the sixth
	 * column.
	 */
	public static String Value_leaderBordType = "1";
	public static String Value_order = "desc";
	public static String Value_order1 = "asc";

	// results of GetScore
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	public static int totalUsers;
	public static int yourPosition;
	public static String User_pic = "";
	public static String User_name = "";
	public static String User_level = "";
	public static String User_score = "";
	public static String User_flag = "";

	public static Context globleContext;
}
