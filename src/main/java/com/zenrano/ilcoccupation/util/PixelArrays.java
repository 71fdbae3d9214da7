package com.zenrano.ilcoccupation.util;

import java.util.ArrayList;

/**
 * The template's layers, one list of pixel indexes (y * width + x) per layer; entry 0 is the
 * outline.
 */
public class PixelArrays {
	/**
	 * Index = y * width + x; on a 100-wide template, (3, 2) is 203.
	 */
	public static ArrayList<ArrayList<Integer>> list = new ArrayList<ArrayList<Integer>>();
}
