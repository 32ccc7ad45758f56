/*
 * Maps named tracking calls onto numeric event codes for DataReport. Each method forwards a fixed
 * code in one of three shapes: report(code) alone, reportWithText(code, text) with one string
 * value, or reportWithParams(code, map) with key/value pairs. Every method takes a Context, but
 * none passes it to DataReport. The codes are fixed per method and carry no meaning inside this
 * class.
 */
package com.TeldeLin.Util;

import android.content.Context;

import com.TeldeLin.Util.report.DataReport;

import java.util.HashMap;
import java.util.Map;

/* 
 * Monitor and statistic user behaviour.
 * Stat number describes the meaning of user behaviour or some configuration.
 */
public class EventReporter {
	/**
	 * Plain event: reports code 2204 with no payload.
	 */
	public static void trackEvent2204(Context context) {
		DataReport.report(2204);
	}
	
	public static void trackEvent2205(Context context) {
		DataReport.report(2205);
	}
	
	public static void trackEvent2206(Context context) {
		DataReport.report(2206);
	}
	
	public static void trackEvent2207(Context context) {
		DataReport.report(2207);
	}
	
	public static void trackEvent2208(Context context) {
		DataReport.report(2208);
	}
	
	public static void trackEvent2209(Context context) {
		DataReport.report(2209);
	}
	
	public static void trackEvent2212(Context context) {
		DataReport.report(2212);
	}
	
	public static void trackEvent2213(Context context) {
		DataReport.report(2213);
	}
	
	public static void trackEvent2214(Context context) {
		DataReport.report(2214);
	}
	
	public static void trackEvent2215(Context context) {
		DataReport.report(2215);
	}
	
	public static void trackEvent2216(Context context) {
		DataReport.report(2216);
	}
	
	public static void trackEvent2217(Context context) {
		DataReport.report(2217);
	}
	
	/**
	 * Plain event 2300; like the other no-argument methods, it returns nothing and gives the
	 * caller no result from DataReport.
	 */
	public static void trackEvent2300(Context context) {
		DataReport.report(2300);
	}
	
	public static void trackEvent2301(Context context) {
		DataReport.report(2301);
	}
	
	public static void trackEvent2302(Context context) {
		DataReport.report(2302);
	}
	
	public static void trackEvent2303(Context context) {
		DataReport.report(2303);
	}
	
	public static void trackEvent2304(Context context) {
		DataReport.report(2304);
	}
	
	public static void trackEvent2305(Context context) {
		DataReport.report(2305);
	}
	
	public static void trackEvent2306(Context context) {
		DataReport.report(2306);
	}
	
	public static void trackEvent2307(Context context) {
		DataReport.report(2307);
	}
	
	public static void trackEvent2308(Context context) {
		DataReport.report(2308);
	}
	
	/**
	 * Code 2002 sits here out of numeric order; a method's place in the class has no effect on
	 * what it reports.
	 */
	public static void trackEvent2002(Context context) {
		DataReport.report(2002);
	}
	
	public static void trackEvent2401(Context context) {
		DataReport.report(2401);
	}
	
	public static void trackEvent2402(Context context) {
		DataReport.report(2402);
	}
	
	public static void trackEvent2403(Context context) {
		DataReport.report(2403);
	}
	
	public static void trackEvent2404(Context context) {
		DataReport.report(2404);
	}
	
	public static void trackEvent1000(Context context) {
		DataReport.report(1000);
	}
	
	/**
	 * Sends the int as decimal text, so 7 becomes "7" and -3 becomes "-3".
	 */
	public static void trackEventWithInt2605(Context context, int int2605) {
		DataReport.reportWithText(2605, String.valueOf(int2605));
	}
	
	/**
	 * Sends code 1003 with a two-entry map; for example, fid 5 and tid 42 give {"tid"="42",
	 * "fid"="5"}. trackEvent1003 reports the same code with no params.
	 */
	public static void trackTopicPost(Context context, int fid, int tid) {
		Map<String, String> map  = new HashMap<String, String>();
		map.put("tid", tid + "");
		map.put("fid", fid + "");
		DataReport.reportWithParams(1003, map);
	}
	
	/**
	 * Forwards the string unchanged, null included, as the text of code 2104.
	 */
	public static void trackEventWithString2104(Context context, String strVer) {
		DataReport.reportWithText(2104, strVer);
	}
	
	/**
	 * Builds a single-entry map from the caller's key and value and sends it under code 2009.
	 */
	public static void trackEventWithPair2009(Context context, String key, String value) {
		Map<String, String> data  = new HashMap<String, String>();
		data.put(key, value);
		DataReport.reportWithParams(2009, data);
	}
	
	/**
	 * Encodes the flag as text: true sends "1" and false sends "0".
	 */
	public static void trackEventWithFlag2702(Context context, boolean isWifi) {
		DataReport.reportWithText(2702, isWifi ? "1" : "0");
	}
	
	public static void trackEvent2501(Context context) {
		DataReport.report(2501);
	}
	
	public static void trackEvent2502(Context context) {
		DataReport.report(2502);
	}
	
	public static void trackEvent2503(Context context) {
		DataReport.report(2503);
	}
	
	public static void trackEvent2504(Context context) {
		DataReport.report(2504);
	}
	
	/**
	 * Reports code 1, the only single-digit code in this class.
	 */
	public static void trackEvent1(Context context) {
		DataReport.report(1);
	}
	
	public static void trackEvent1102(Context context) {
		DataReport.report(1102);
	}
	
	public static void trackEvent2210(Context context) {
		DataReport.report(2210);
	}
	
	public static void trackEvent2211(Context context) {
		DataReport.report(2211);
	}
	
	/**
	 * Plain event 2600; 2605 is the variant that carries an int as text.
	 */
	public static void trackEvent2600(Context context) {
		DataReport.report(2600);
	}
	
	public static void trackEvent2601(Context context) {
		DataReport.report(2601);
	}
	
	public static void trackEvent2602(Context context) {
		DataReport.report(2602);
	}
	
	public static void trackEvent2603(Context context) {
		DataReport.report(2603);
	}
	
	public static void trackEvent2604(Context context) {
		DataReport.report(2604);
	}
	
	/**
	 * Plain event 2700; 2702 is the variant that carries the wifi flag as "1" or "0".
	 */
	public static void trackEvent2700(Context context) {
		DataReport.report(2700);
	}
	
	public static void trackEvent2701(Context context) {
		DataReport.report(2701);
	}
	
	public static void trackEvent1001(Context context) {
		DataReport.report(1001);
	}
	
	/**
	 * Uses the same shape as trackEventWithInt2605: the int becomes decimal text, here under code
	 * 2218.
	 */
	public static void trackEventWithInt2218(Context context, int intStar) {
		DataReport.reportWithText(2218, String.valueOf(intStar));
	}
	
	/**
	 * Forwards the string unchanged as the text of code 2500.
	 */
	public static void trackEventWithString2500(Context context, String strVer) {
		DataReport.reportWithText(2500, strVer);
	}
	
	public static void trackEvent1002(Context context) {
		DataReport.report(1002);
	}
	
	/**
	 * Forwards the string unchanged as the text of code 1200; the plain methods around it use
	 * separate codes.
	 */
	public static void trackEventWithString1200(Context context, String strType) {
		DataReport.reportWithText(1200, strType);
	}
	
	/**
	 * Reports 1003 with no parameters, the same code that trackTopicPost sends with a tid/fid map.
	 */
	public static void trackEvent1003(Context context) {
		DataReport.report(1003);
	}
	
	public static void trackEventWithString1201(Context context, String strType) {
		DataReport.reportWithText(1201, strType);
	}
	
	public static void trackEvent1004(Context context) {
		DataReport.report(1004);
	}
	
	public static void trackEventWithString1202(Context context, String strType) {
		DataReport.reportWithText(1202, strType);
	}
	
	public static void trackEvent1005(Context context) {
		DataReport.report(1005);
	}
	
	/**
	 * Forwards the string unchanged as the text of code 2010.
	 */
	public static void trackEventWithString2010(Context context, String strType) {
		DataReport.reportWithText(2010, strType);
	}
	
	public static void trackEvent1100(Context context) {
		DataReport.report(1100);
	}
	
	public static void trackEvent1101(Context context) {
		DataReport.report(1101);
	}
	
	public static void trackEvent1103(Context context) {
		DataReport.report(1103);
	}
	
	public static void trackEvent1104(Context context) {
		DataReport.report(1104);
	}
	
	public static void trackEvent2000(Context context) {
		DataReport.report(2000);
	}
	
	public static void trackEvent2001(Context context) {
		DataReport.report(2001);
	}
	
	public static void trackEvent2003(Context context) {
		DataReport.report(2003);
	}
	
	public static void trackEvent2004(Context context) {
		DataReport.report(2004);
	}
	
	public static void trackEvent2005(Context context) {
		DataReport.report(2005);
	}
	
	public static void trackEvent2006(Context context) {
		DataReport.report(2006);
	}
	
	public static void trackEvent2007(Context context) {
		DataReport.report(2007);
	}
	
	public static void trackEvent2008(Context context) {
		DataReport.report(2008);
	}
	
	public static void trackEvent2100(Context context) {
		DataReport.report(2100);
	}
	
    /**
     * Plain event 2102; code 2104 is reached only through the text variant,
     * trackEventWithString2104.
     */
    public static void trackEvent2102(Context context) {
        DataReport.report(2102);
    }
    
    public static void trackEvent2103(Context context) {
        DataReport.report(2103);
    }
	
    public static void trackEvent2105(Context context) {
        DataReport.report(2105);
    }
	
	public static void trackEvent2200(Context context) {
		DataReport.report(2200);
	}
	
	public static void trackEvent2201(Context context) {
		DataReport.report(2201);
	}
	
	public static void trackEvent2202(Context context) {
		DataReport.report(2202);
	}
	
	/**
	 * Plain event 2203, reported with no payload.
	 */
	public static void trackEvent2203(Context context) {
		DataReport.report(2203);
	}
}
