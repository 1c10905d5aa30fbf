/*
 * Holds one image group: its own id and its neighbours' ids, name, description, cover image URL,
 * counts, size, view URL and pictures. It is Serializable so that BelleFragment can pass it to
 * GroupFragment in a Bundle under the key "group".
 */
package com.dorvanix.meitu;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupBean implements Serializable{
	/**
	 * Fixes the stream version; changing it makes instances saved with the old value fail to
	 * deserialize, such as fragment arguments the system restores.
	 */
	private static final long serialVersionUID = 8255085297499502188L;
	private int group_id;
	private String group_name;
	private String group_des;
	private String cover_pic;
	private int count;
	private int nums;
	private int width;
	private int height;
	private int next_group_id;
	private int prev_group_id;
	private String view_url;
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_des() {
		return group_des;
	}
	public void setGroup_des(String group_des) {
		this.group_des = group_des;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getNext_group_id() {
		return next_group_id;
	}
	public void setNext_group_id(int next_group_id) {
		this.next_group_id = next_group_id;
	}
	public int getPrev_group_id() {
		return prev_group_id;
	}
	public void setPrev_group_id(int prev_group_id) {
		this.prev_group_id = prev_group_id;
	}
	public String getView_url() {
		return view_url;
	}
	public void setView_url(String view_url) {
		this.view_url = view_url;
	}
	/**
	 * The list is serialized with the bean, so any PhotoBean in it must itself be Serializable or
	 * writing the bean fails.
	 */
	private ArrayList<PhotoBean> pictures;
	public ArrayList<PhotoBean> getPictures() {
		return pictures;
	}
	public void setPictures(ArrayList<PhotoBean> pictures) {
		this.pictures = pictures;
	}
	/**
	 * The adapters use this as the image URL and call toString on it, so a null value throws
	 * there.
	 */
	public String getCover_pic() {
		return cover_pic;
	}
	public void setCover_pic(String cover_pic) {
		this.cover_pic = cover_pic;
	}
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * Includes the pictures list, so the output contains each PhotoBean's own toString.
	 */
	@Override
	public String toString() {
		return "GroupBean [group_id=" + group_id + ", group_name="
				+ group_name + ", group_des=" + group_des + ", cover_pic="
				+ cover_pic + ", count=" + count + ", nums=" + nums
				+ ", width=" + width + ", height=" + height + ", next_group_id="
				+ next_group_id + ", prev_group_id=" + prev_group_id
				+ ", view_url=" + view_url + ", pictures=" + pictures
				+ "]";
	}
	
}
