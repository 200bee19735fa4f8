/*
 * Keeps the local item table for one type in step with the server and lists its ids. find returns
 * the type's ids at or below the saved position from the history table, falling back to all ids
 * when that value is "0", and prunes the table past 2000 entries. refresh downloads the type's
 * XML, inserts each record through a new DBManager_list, and resets the saved position to "0".
 * Because each manager closes its database after one call, every step opens a new instance.
 */
package com.dralevo.gx;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DetailFind {
	
	public ArrayList<HashMap<String, String>> find(
			Context ctx,String dtype) {
		DBManager_list dbm = new DBManager_list(ctx);
		String g_id = getval(ctx,dtype);
		String sql;
		// ids are stored as text, so both the <= filter and the ordering compare them as strings;
		// for example "9" sorts above "10".
		if (g_id.equals("0")) {
			 sql = "select id from mi_list where type='"
					+ esc(dtype)
					+ "'  order by id desc";
		} else {
			sql = "select id from mi_list where type='"
					+ esc(dtype)
					+ "' and id<='"
					+ esc(g_id)
					+ "' order by id desc";
		}

		ArrayList<HashMap<String, String>> mpls = dbm.query_list(sql);
		// Example: with 2500 ids, the one at index 500 becomes the cutoff, and every row of the
		// type with a smaller id is deleted, keeping the 501 highest; a new instance is used
		// because query_list closed the first database.
		if(mpls.size()>2000){
			DBManager_list dbm2 = new DBManager_list(ctx);
			String id=mpls.get(500).get("id");
			 sql="delete from mi_list where type='"+esc(dtype)+"' and id<'"+esc(id)+"'";
			dbm2.exesql(sql) ;
		}
		
		return mpls;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String esc(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Returns "0" when the type has no history row or the query fails, and "0" means no saved
	 * position.
	 */
	private String getval(Context ctx,String dtype) {
		String d = "0";
		try {
			DBManager_history dbm = new DBManager_history(
					ctx);
			String sql = "select value from mi_history where type='"+esc(dtype)+"'";
			ArrayList<HashMap<String, String>> ls = dbm.query_list(sql);
			if (ls.size() > 0)
				d = ls.get(0).get("value");
			
		} catch (Exception e) {

		}
		
		return d;
	}
	
	public void refresh(Context ctx,String dtype) {
			// The type is appended to the query string as given.
			String url = GS.gs_url.get("root_dom")
					+ "/gx!refresh.action?type="+dtype;
			InputStream myIn;
			try {
				String ds = new Weburl().getDataDetail(url);
				// Replacing each & with &amp; lets text holding raw ampersands pass the XML
				// parser.
				ds = ds.replaceAll("&", "&amp;");
				myIn = new ByteArrayInputStream(ds.getBytes());
			} catch (Exception e) {
				
				// Only failures of the download or of building the stream reach the caller,
				// wrapped in a RuntimeException; parse and database errors below are swallowed.
				throw new RuntimeException(e);
			}
			try {

				ArrayList<HashMap<String, String>> mpls = readStringXml(myIn);

				for (int i = 0; i < mpls.size(); i++) {
					// A new manager per record because addcach closes the database; records whose
					// id already exists are skipped by the insert.
					DBManager_list dbm = new DBManager_list(ctx);
					 dbm.addcach(mpls.get(i));
					}
					String sql = "update mi_history set value='0' where type='"+esc(dtype)+"'";
					DBManager_history dbm = new DBManager_history(
							ctx);
					dbm.exesql(sql);

			} catch (Exception e) {

			}

	}


	/**
	 * Collects every record element under the root and maps its did, dtype, dtitle and dcontent
	 * children to id, type, title and content, removing every "nvl" substring. A child with no
	 * text throws on getFirstChild, so that record is dropped; a missing child leaves its key
	 * absent, and DBManager_list then rejects rows without title or content. A parse failure
	 * returns an empty list.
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

							if ("did".equals(childNodes.item(j).getNodeName())) {

								mp.put("id", childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
							} else if ("dtype".equals(childNodes.item(j).getNodeName())) {

								mp.put("type",childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
							} else if ("dtitle".equals(childNodes.item(j).getNodeName())) {
								mp.put("title",childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));

							} else if ("dcontent".equals(childNodes.item(j).getNodeName())) {
								mp.put("content", childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));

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
