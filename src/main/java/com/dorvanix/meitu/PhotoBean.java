/*
 * Carries one picture's id, name and two image addresses. It has no setters, so its values come
 * only from deserializing a reply.
 */
package com.dorvanix.meitu;

import java.io.Serializable;

/**
 * One picture of a group, as get_pictures gives it. Serializable so PhotoView can pass it in a
 * Bundle under the key "photo".
 */
public class PhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pic_id;
	private String pic_name;
	/**
	 * As BrowseTest checks, the photo view shows cover_pic at quality 0 and source_pic at quality
	 * 1.
	 */
	private String cover_pic;
	private String source_pic;

	public int getPic_id() {
		return pic_id;
	}

	public String getPic_name() {
		return pic_name;
	}

	public String getCover_pic() {
		return cover_pic;
	}

	public String getSource_pic() {
		return source_pic;
	}
}
