/*
 * Five static lists held for the life of the process: album ids, paths and names, with sizes and
 * durations kept as text. Nothing here keeps the five lists the same length.
 */
package com.lanvalor.mp3cutter.util;

import java.util.ArrayList;

public class MergeList {
	public static ArrayList<Long> albumIds = new ArrayList<Long>();
	public static ArrayList<String> paths = new ArrayList<String>();
	public static ArrayList<String> songNames = new ArrayList<String>();
	public static ArrayList<String> sizes = new ArrayList<String>();
	public static ArrayList<String> durations = new ArrayList<String>();
}
