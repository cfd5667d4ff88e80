/*
 * Tracks nesting with a depth counter during the SAX pass. When the element named dirname opens,
 * its depth is remembered, and every element exactly one level below it becomes a DirectoryBean
 * appended to the caller's list. When the target closes, the handler goes back to searching, so a
 * later element with the same name has its children appended too.
 */
package com.yc.handler;

import com.yc.dataBean.DirectoryBean;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the catalog XML: fills info, in document order, with the direct children (name and img)
 * of the node whose name attribute is dirname. Deeper nodes are left out.
 */
public class HealthChildHandler extends DefaultHandler {
	private List<DirectoryBean> info;
	private String dirname;
	private int depth = 0;
	private int parentDepth = -1;// 目标节点的深度，未找到时为-1

	public HealthChildHandler(List<DirectoryBean> info, String dirname) {
		this.info = info;
		this.dirname = dirname;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		depth++;
		// While searching, every element needs a name attribute: getValue returns null for a
		// missing one and equals would then throw. Example: a root at depth 1 named dirname sets
		// parentDepth to 1, its children at depth 2 are collected, and grandchildren at depth 3
		// match neither branch.
		if (parentDepth < 0 && attributes.getValue("name").equals(dirname)) {
			parentDepth = depth;
		} else if (parentDepth > 0 && depth == parentDepth + 1) {
			DirectoryBean bean = new DirectoryBean();
			bean.setDirectory_name(attributes.getValue("name"));
			bean.setImg(attributes.getValue("img"));
			info.add(bean);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// This check runs before the decrement, because depth still equals the closing element's
		// own depth at this point.
		if (depth == parentDepth) {
			parentDepth = -1;
		}
		depth--;
	}
}
