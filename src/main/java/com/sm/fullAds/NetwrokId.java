/*
 * Integer codes for ad networks held as interface constants; 108 and 110 are not assigned.
 */
package com.sm.fullAds;

public interface  NetwrokId 
 {
public final static int startApp=101;
public final static int adMob=102;
public final static int smserver=103;
public final static int appNext=104;
public final static int revMob=105;
public final static int addcolony=106;
public final static int pollFish=107;
public final static int facebook=109;
public final static int supersonic=111;
 }
