/*
 * Shows one level of a directory tree read from an XML resource and alternates with OtherActivity:
 * a row click here finishes this screen and opens OtherActivity for the chosen child, and a back
 * step opens OtherActivity for the parent, or ActivityMain at the root. The shown node, its
 * parent, its leaf value and the resource path come in as intent extras and are kept in fields
 * that later navigation reads. A node without children opens MusicPlayer when its leaf value ends
 * in .mp3 and WebViewActivity otherwise, both for a result that can redraw this screen at another
 * node. Parent names are recovered by a depth-first search from the home node, and every lookup
 * parses the XML again.
 */
package com.welreren.cmjingling;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.yc.dataBean.DirectoryBean;
import com.yc.handler.HealthChildHandler;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * Each step down from here opens OtherActivity, and so does each step back below the root.
 */
public class OtherActivitySec extends ListActivity {
	private TextView topTitle_msg;
	/**
	 * Children of the shown node, set by showChild.
	 */
	private List<DirectoryBean> dirList = null;
	/**
	 * Leaf value from the extras or from a clicked row; its .mp3 ending chooses the player over
	 * the web view.
	 */
	private String webViewfile = null;
	public String title_name = null;
	String currDirlevel = "0";
	/**
	 * Root node name: parent searches start here, and a back node equal to it ends at
	 * ActivityMain.
	 */
	String homePage = "催眠音乐大师";
	/**
	 * Parent of currpage; a null from missing extras is handled like the root.
	 */
	String backpage = "";
	String currpage = "";
	/**
	 * Reset to 0 on each row click and forwarded in back intents.
	 */
	int backCount = 0;
	int pageCount = 0;
	private String xmlDir = null;// xml文件路径
	static final int RESULT_BACK = 1;
	static final int REQUEST_CODE = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.child_layout);
		topTitle_msg = (TextView) findViewById(R.id.homeMsgTitleId);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			backpage = bundle.getString("backNode");
			currpage = bundle.getString("showNode");
			webViewfile = bundle.getString("webViewFile");
			xmlDir = bundle.getString("xmlDir");
			// backpage and webViewfile must be set before this call, because a leaf uses both to
			// build the next intent.
			showChildMessage(currpage, xmlDir);

		}
		ImageView back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Back_Event();
			}
		});
		findViewById(R.id.title_home).setOnClickListener(new toHomeListener());
	}

	// 应用程序Activity销毁的相关事件处理。
	public void Back_Event() {
		// At the home node, or with no back node, return to ActivityMain. Otherwise open the parent
		// level, recomputing its parent from the XML tree, because the extras carry only one level
		// back.
		if (backpage == null || backpage.equals(homePage)) {// 当其返回到最后一个Activity时。
			Intent intent = new Intent(OtherActivitySec.this, ActivityMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
			finish();
			startActivity(intent);
			overridePending();
		} else {
			Intent intent = new Intent(OtherActivitySec.this, OtherActivity.class);
			// A null parent, when backpage is not found under the home node, makes OtherActivity's
			// back action go to ActivityMain.
			intent.putExtra("backNode", getParentNode(homePage, backpage));
			intent.putExtra("showNode", backpage);
			intent.putExtra("xmlDir", xmlDir);
			intent.putExtra("backCount", backCount);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
			finish();
			startActivity(intent);
			overridePending();
		}
	}

	/*
	 * 显示子节点列表；没有子节点时打开播放器或网页界面
	 */
	private void showChildMessage(String currpage, String xmlDir) {

		// An adapter is set only when children exist; otherwise the leaf value picks the next
		// screen.
		boolean showResult = showChild(xmlDir, currpage);
		if (showResult) {
			topTitle_msg.setText(currpage);// 在主窗口上显示标题
		} else {// 表示没有子节点
			if (webViewfile.endsWith(".mp3")) {
				// The leaf's siblings, read as the children of backpage.
				List<DirectoryBean> list = getChild(xmlDir, backpage);
				Intent intent = new Intent(OtherActivitySec.this, MusicPlayer.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (Serializable) list);
				intent.putExtras(bundle);
				// backNode and showNode name the leaf's grandparent and parent, one level above
				// the node shown here.
				intent.putExtra("backNode", getParentNode(homePage, backpage));
				intent.putExtra("showNode", backpage);
				intent.putExtra("webViewFile", webViewfile);
				// The sibling count travels as a string.
				intent.putExtra("loseInfoSize", list.size() + "");
				intent.putExtra("xmlDir", xmlDir);
				intent.putExtra("topTitle_msg", currpage);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
				// This screen stays open beneath the player so onActivityResult can receive its
				// result.
				startActivityForResult(intent, REQUEST_CODE);
				overridePending();

			} else {
				Intent intent = new Intent(OtherActivitySec.this, WebViewActivity.class);
				intent.putExtra("backNode", getParentNode(homePage, backpage));
				intent.putExtra("showNode", backpage);
				intent.putExtra("webViewFile", webViewfile);
				intent.putExtra("xmlDir", xmlDir);
				// The web screen also gets the leaf name in topTitle_msg.
				intent.putExtra("topTitle_msg", currpage);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
				startActivityForResult(intent, REQUEST_CODE);
				overridePending();
			}
		}

	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// backCount restarts whenever the user moves one level down.
		backCount = 0;
		HashMap<String, Object> map = (HashMap<String, Object>) l.getItemAtPosition(position);
		title_name = map.get("directory_name").toString();// 对应的是TextView的值
		webViewfile = map.get("img").toString();// 对应的是MP3路径或网页文件标识
		Intent intent = new Intent(OtherActivitySec.this, OtherActivity.class);
		// The current node becomes the back node of the child opened in OtherActivity.
		intent.putExtra("backNode", currpage);
		intent.putExtra("showNode", title_name);
		intent.putExtra("webViewFile", webViewfile);
		intent.putExtra("xmlDir", xmlDir);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
		finish();
		startActivity(intent);
		overridePending();

	}

	/*
	 * Activity动画特效
	 */
	private void overridePending() {
		// Transitions are set only from API level 5, parsed from the SDK string.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
			// n falls in 1 to 4; for example, 0.1 gives 1.4, then 1, the push-up pair.
			int n = (int) (Math.random() * 4 + 1);

			switch (n) {
			case 1:
				overridePendingTransition(R.layout.push_up_in, R.layout.push_up_out);
				break;
			case 2:
				overridePendingTransition(R.layout.zoom_in, R.layout.zoom_out);
				break;
			case 3:
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case 4:
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
			default:
				break;
			}
		}

	}

	// 获取父节点名称
	private String getParentNode(String currNode, String queryNode) {
		String parentNode = null;
		boolean queryState = false;
		List<DirectoryBean> dirList = getChild(xmlDir, currNode);
		if (dirList != null) {
			for (Iterator<DirectoryBean> iterator = dirList.iterator(); iterator.hasNext();) {
				DirectoryBean dbInfo = iterator.next();
				// Exact name match; the first occurrence in document order wins.
				if (dbInfo.getDirectory_name().equals(queryNode)) {
					queryState = true;
					break;
				}
			}
			if (!queryState) {
				for (Iterator<DirectoryBean> iterator = dirList.iterator(); iterator.hasNext();) {
					DirectoryBean dbInfo = iterator.next();
					String tempcn = dbInfo.getDirectory_name();
					// Only a presence test; the recursion reads these children again.
					List<DirectoryBean> dirscurr = getChild(xmlDir, tempcn);// 当前节点下一层
					if (dirscurr != null) {
						String qr = getParentNode(tempcn, queryNode);
						if (qr != null) {
							parentNode = qr;
							break;
						}
					} else {
						// A child without children is skipped; the scan goes on with the nodes
						// listed after it.
						continue;
					}
				}
			} else {
				// Direct child found, so the searched-from node is the parent.
				parentNode = currNode;
			}
		}
		// Null when currNode has no children or queryNode is not below it.
		return parentNode;
	}

	// 读取XML子节点信息
	public List<DirectoryBean> getChild(String xml, String dirname) {
		// Turns the always non-null, possibly empty list into null, covering no children and
		// failed reads alike.
		List<DirectoryBean> childList = ReadXmlChild(xml, dirname);
		if (childList.size() == 0) {
			childList = null;
		}
		return childList;
	}

	// 简单适配器
	private SimpleAdapter buildSimpleAdapter(List<DirectoryBean> dataBean) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		DirectoryBean Info;
		for (Iterator<DirectoryBean> iterator = dataBean.iterator(); iterator.hasNext();) {
			Info = iterator.next();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("directory_name", Info.getDirectory_name());
			// img is stored as a string, while the image key carries the arrow drawable bound to
			// childImgId.
			map.put("img", Info.getImg().toString());
			map.put("image", R.drawable.small_title);
			list.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.child_show, new String[] { "directory_name", "image" }, new int[] { R.id.directory_ChildId, R.id.childImgId });
		return simpleAdapter;
	}

	// 显示子节点列表
	public boolean showChild(String xml, String dirname) {
		// false leaves the adapter unchanged.
		dirList = ReadXmlChild(xml, dirname);
		boolean childState = false;
		if (dirList.size() == 0) {

			childState = false;
		} else {
			SimpleAdapter simpleAdapter = buildSimpleAdapter(dirList);
			setListAdapter(simpleAdapter);
			childState = true;
		}
		return childState;
	}

	// 读取xml文件中指定节点的子节点
	private List<DirectoryBean> ReadXmlChild(String xml, String dirname) {
		// The handler fills info with dirname's children; exceptions are printed and the partial
		// list returned.
		SAXParserFactory factory = SAXParserFactory.newInstance();

		List<DirectoryBean> info = new ArrayList<DirectoryBean>();
		try {
			InputStream inputStream = getClassLoader().getResourceAsStream(xml);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			HealthChildHandler healHandler = new HealthChildHandler(info, dirname);
			xmlreader.setContentHandler(healHandler);
			parser.parse(inputStream, healHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;

	}

	// 从其它Activity返回数据处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Only a RESULT_OK with extras moves this screen; webViewfile is not replaced.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					currpage = bundle.getString("showNode");
					backpage = bundle.getString("backNode");
					xmlDir = bundle.getString("xmlDir");
					showChildMessage(currpage, xmlDir);
				}
			} 
		} 
	}
 

	// 返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same two branches as Back_Event for the back key; false is returned for every key.
		boolean keyBackResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (backpage == null || backpage.equals(homePage)) {// 返回到最后一个Activity
				Intent intent = new Intent(OtherActivitySec.this, ActivityMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
				overridePending();
			} else {
				Intent intent = new Intent(this, OtherActivity.class);
				intent.putExtra("backNode", getParentNode(homePage, backpage));
				intent.putExtra("showNode", backpage);
				intent.putExtra("xmlDir", xmlDir);
				intent.putExtra("backCount", backCount);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
				finish();
				startActivity(intent);
				overridePending();
			}
		}
		return keyBackResult;
	}

	// 监听类
	// 监听器回退键
	class backListener implements OnClickListener {
		public void onClick(View v) {
			if (backpage == null || backpage.equals(homePage)) {// 返回到最后一个Activity
				Intent intent = new Intent(OtherActivitySec.this, ActivityMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
				finish();// 关闭当前Activity(OtherActivitySec)
				startActivity(intent);
				overridePending();
			} else {
				Intent intent = new Intent(OtherActivitySec.this, OtherActivity.class);
				intent.putExtra("backNode", getParentNode(homePage, backpage));
				intent.putExtra("showNode", backpage);
				// Unlike Back_Event, this also forwards the current leaf value.
				intent.putExtra("webViewFile", webViewfile);
				intent.putExtra("xmlDir", xmlDir);
				intent.putExtra("backCount", backCount);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
				finish();
				startActivity(intent);
				overridePending();
			}
		}
	}

	// 监听器跳转主界面HOME
	class toHomeListener implements OnClickListener {
		public void onClick(View v) {
			// Returns to ActivityMain from any level, clearing the activities above it.
			Intent intent = new Intent(OtherActivitySec.this, ActivityMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();// 关闭当前Activity(OtherActivitySec)
			startActivity(intent);
			overridePending();
		}
	}

}
