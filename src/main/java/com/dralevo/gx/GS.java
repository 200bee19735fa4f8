/*
 * Holds process-wide static state: the server root used to build request URLs, and the category
 * lists that ListFind caches in memory by date key.
 */
package com.dralevo.gx;

import java.util.ArrayList;
import java.util.HashMap;

public class GS {

	public static HashMap<String, String> gs_url = new HashMap<String, String>();
	
	public static  HashMap<String,ArrayList< HashMap<String, String>>> gs_list_cach = new HashMap<String,ArrayList< HashMap<String, String>>>();

	public static int up=1;
	

	static {
		gs_url.put("root_dom", "http://www.newsfeed.example");
		
	}

}
