/*
 * Builds the launcher list from the catalog. A SAX pass with HealthChildHandler collects the home
 * node's direct children into dirList, and each child becomes a row map bound to list_item. A tap
 * sends that child's name and img to OtherActivity, together with the home node and the catalog
 * path. The rows and the click handler share dirList, so a row position indexes it directly.
 */
package com.welreren.cmjingling;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.yc.dataBean.DirectoryBean;
import com.yc.handler.HealthChildHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * The launcher: lists the top categories, the children of the home node in the catalog. A tap
 * opens the category in OtherActivity.
 */
public class ActivityMain extends ListActivity {
	static final String HOME_NODE = "催眠音乐大师";
	static final String XML_DIR = "catalog.xml";// xml文件路径
	/**
	 * Filled only by the parse in onCreate. Its order is the row order, and onListItemClick
	 * depends on that to turn a position back into an entry.
	 */
	private List<DirectoryBean> dirList = new ArrayList<DirectoryBean>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Any parse failure, such as a missing resource or malformed XML, is only printed. dirList
		// keeps whatever was added before the failure, possibly nothing, and the screen shows that
		// many rows.
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(
					getClassLoader().getResourceAsStream(XML_DIR), new HealthChildHandler(dirList, HOME_NODE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (DirectoryBean info : dirList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("directory_name", info.getDirectory_name());
			// Every row gets the same icon; only the name differs.
			map.put("image", R.drawable.small_title);
			list.add(map);
		}
		setListAdapter(new SimpleAdapter(this, list, R.layout.list_item, new String[] { "directory_name", "image" },
				new int[] { R.id.directory_nameId, R.id.homeImgId }));
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		DirectoryBean info = dirList.get(position);
		Intent intent = new Intent(this, OtherActivity.class);
		// These are the same four extras that BrowseTest.open builds by hand to open a top node
		// directly.
		intent.putExtra("backNode", HOME_NODE);
		intent.putExtra("showNode", info.getDirectory_name());
		intent.putExtra("webViewFile", info.getImg());
		intent.putExtra("xmlDir", XML_DIR);
		startActivity(intent);
	}
}
