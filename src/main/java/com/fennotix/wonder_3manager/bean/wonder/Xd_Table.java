/*
 * Holds one table record (id, date, week, teacher) with a list of RecordItem entries and a
 * separately settable maximum size. The no-arg constructor starts with an empty list; the full
 * constructor keeps whatever list reference it is given, including null.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.util.ArrayList;
import java.util.List;

public class Xd_Table {
	
	/**
	 * Public constant, not read anywhere within this class.
	 */
	public final static int min_size = 6;
	
	/**
	 * Stays 0 until setMax is called; nothing in this class checks it against the list size.
	 */
	private int max_size = 0;
	
	private String id;
	
	private String xd_date;
	
	private String xd_week;
	
	private String xd_teacher;
	
	private List<RecordItem> goods_list;

	public Xd_Table() {
		goods_list = new ArrayList<RecordItem>();
	}
	
	public Xd_Table(String id, String xd_date, String xd_week,
			String xd_teacher, List<RecordItem> goods_list) {
		super();
		this.id = id;
		this.xd_date = xd_date;
		this.xd_week = xd_week;
		this.xd_teacher = xd_teacher;
		this.goods_list = goods_list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getXd_date() {
		return xd_date;
	}

	public void setXd_date(String xd_date) {
		this.xd_date = xd_date;
	}

	public String getXd_week() {
		return xd_week;
	}

	public void setXd_week(String xd_week) {
		this.xd_week = xd_week;
	}

	public String getXd_teacher() {
		return xd_teacher;
	}

	public void setXd_teacher(String xd_teacher) {
		this.xd_teacher = xd_teacher;
	}

	/**
	 * The accessors are named getList and setList but work on goods_list.
	 */
	public List<RecordItem> getList() {
		return goods_list;
	}

	public void setList(List<RecordItem> list) {
		this.goods_list = list;
	}
	
	@Override
	public String toString() {
		// Returns only the teacher string, so an unset teacher makes this return null.
		return xd_teacher;
	}
	
	public void setMax(int max){
		this.max_size = max;
	}
	
	public int getMax(){
		return max_size;
	}
}
