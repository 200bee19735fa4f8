/*
 * Loads the category list, caching it in GS.gs_list_cach under today's date. A non-empty cached
 * list is returned at once; otherwise the list is downloaded and parsed, then cached and copied
 * into the category table, and when the download yields nothing the stored categories are read
 * instead and cached if present. The result is a list of maps with dcode and dtitle keys, empty
 * when every source fails.
 */
package com.dralevo.gx;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ListFind {
public ArrayList<HashMap<String, String>>  find(	Context ctx) {
		ArrayList<HashMap<String, String>> mpls = new ArrayList<HashMap<String, String>>();

		

		String url = GS.gs_url.get("root_dom") + "/gx!findlist.action";
		
		Date currentTime = new Date();  
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");  
	    // The key is the local date as yyyyMMdd, so a new day triggers a new download.
	    String key = formatter.format(currentTime);
	    if(GS.gs_list_cach.get(key)!=null&&GS.gs_list_cach.get(key).size()>0){
	    	mpls=GS.gs_list_cach.get(key);
	    }else{
		InputStream myIn;
		
		
		try {
			String ds = new Weburl().getDataDetail(url);
			ds = ds.replaceAll("&", "&amp;");
			myIn = new ByteArrayInputStream(ds.getBytes());

			// Download and parse errors are swallowed, leaving mpls empty so the database fallback
			// below runs.
			mpls = readStringXml(myIn);
		} catch (Exception e) {
		}
		try {
			if (mpls != null && mpls.size() > 0) {
				
				GS.gs_list_cach.put(key, mpls);
				
				
				for (int i = 0; i < mpls.size(); i++) {
					// A new manager per row because addcach closes its database; codes already
					// stored are skipped by the insert.
					DBManager_cat dbm = new DBManager_cat(ctx);
									dbm.addcach(mpls.get(i));
								}
			} else {
				DBManager_cat dbm = new DBManager_cat(ctx);
				// These columns match what DBManager_cat.query_list reads.
				String sql = "select code ,text from mi_cat";

				mpls = dbm.query_list(sql);
				
				if(mpls != null && mpls.size() > 0){
					GS.gs_list_cach.put(key, mpls);
				}
				
			}
		} catch (Exception e) {

		}
	    }
		
		

	return mpls;

	}


	/**
	 * Maps the dtitle and dcode children of each record element to keys of the same names,
	 * removing every "nvl" substring. A child with no text throws on getFirstChild and that record
	 * is dropped; a parse failure returns an empty list.
	 */
	private ArrayList<HashMap<String, String>> readStringXml(InputStream xml) {
		ArrayList<HashMap<String, String>> mpls = new ArrayList<HashMap<String, String>>();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(xml);
			Element rootElement = document.getDocumentElement();
			
			NodeList rdNodes = rootElement.getElementsByTagName("record");
			for (int i = 0; i < rdNodes.getLength(); i++) {

				try {

					Element rdElement = (Element) rdNodes.item(i);
					NodeList childNodes = rdElement.getChildNodes();
					HashMap<String, String> mp = new HashMap<String, String>();

					for (int j = 0; j < childNodes.getLength(); j++) {

						if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {

							if ("dtitle".equals(childNodes.item(j).getNodeName())) {

								mp.put("dtitle", childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));

							} else if ("dcode".equals(childNodes.item(j).getNodeName())) {
								mp.put("dcode", childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));

							}

						}
					}
					mpls.add(mp);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			System.out.print("");
		}


		return mpls;

	}


}
