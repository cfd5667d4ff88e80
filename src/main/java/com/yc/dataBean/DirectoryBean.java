/*
 * Serializable holder for a directory's name and image string. Both stay null until they are set.
 */
package com.yc.dataBean;

import java.io.Serializable;

public class DirectoryBean implements Serializable{
	/**
	 * A fixed version id keeps serialized forms compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String img = null;
	private String directory_name = null;

	public String getDirectory_name() {
		return directory_name;
	}
	public void setDirectory_name(String directoryName) {
		directory_name = directoryName;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}

}
