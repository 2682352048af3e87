/*
 * Pairs an attendance record's id with a date string, and bases equality and hashing only on the
 * id.
 */
package com.fennotix.wonder_3manager.bean.wonder;

/**
 * 考勤
 */
public class Record {
	private String id;
	private String xd_date;

	public Record(String id, String xd_date) {
		super();
		this.id = id;
		this.xd_date = xd_date;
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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Record other = (Record) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
