/*
 * Holds a set of named strings and copies them into a key-value map through toMap. Every field is
 * static, so all instances share one set of values, and the no-argument constructor resets them
 * for the whole program.
 */
package com.fensabex.railways.pnr;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchUrlData implements Serializable{
	public static String searchtrains;
	public static String timetable;
	public static String pnrstatus;
	public static String seatavailablity;
	public static String fareenquiry;
	public static String stationstatus;
	public static String coachlocator;
	public static String platformlocator;
	public static String cancelled;
	public static String diverted;
	public static String rescheduled;

	/**
	 * Sets ten of the shared fields to an empty string; pnrstatus keeps whatever it already held.
	 */
	public SearchUrlData() {
		searchtrains = "";
		timetable = "";
		seatavailablity = "";
		fareenquiry = "";
		stationstatus = "";
		coachlocator = "";
		platformlocator = "";
		cancelled = "";
		diverted = "";
		rescheduled = "";
	}

	public SearchUrlData(String searchtrains, String timetable, String pnrstatus, String seatavailablity,
			String fareenquiry, String stationstatus, String coachlocator, String platformlocator, String cancelled,
			String diverted, String rescheduled) {
	}

	/**
	 * Builds a new HashMap on each call, keyed by field name, from the shared values at that
	 * moment.
	 */
	public Map<String, Object> toMap() {
		HashMap<String, Object> result = new HashMap<>();
		result.put("searchtrains", searchtrains);
		result.put("timetable", timetable);
		result.put("seatavailablity", seatavailablity);
		result.put("fareenquiry", fareenquiry);
		result.put("stationstatus", stationstatus);
		result.put("coachlocator", coachlocator);
		result.put("platformlocator", platformlocator);
		result.put("cancelled", cancelled);
		result.put("diverted", diverted);
		result.put("rescheduled", rescheduled);

		return result;
	}

}
