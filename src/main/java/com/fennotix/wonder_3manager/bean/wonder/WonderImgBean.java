/*
 * Holds an image record as an id plus big and small URL strings. Equality and hashing depend only
 * on id, so two records with the same id count as the same image in sets and maps, whatever their
 * URLs.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

public class WonderImgBean implements Serializable {

	/**
	 * Fixing the serialization id keeps already serialized instances readable after compatible
	 * edits to the class.
	 */
	private static final long serialVersionUID = -6286883172846721008L;

	private String id;
	
	private String img_big_url;
	
	private String img_small_url;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_big_url() {
		return img_big_url;
	}

	public void setImg_big_url(String img_big_url) {
		this.img_big_url = img_big_url;
	}

	public String getImg_small_url() {
		return img_small_url;
	}

	public void setImg_small_url(String img_small_url) {
		this.img_small_url = img_small_url;
	}

	public WonderImgBean(String id, String img_big_url, String img_small_url) {
		super();
		this.id = id;
		this.img_big_url = img_big_url;
		this.img_small_url = img_small_url;
	}

	/**
	 * Uses id alone, with null hashing to 31, so it agrees with equals.
	 */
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
		WonderImgBean other = (WonderImgBean) obj;
		// Two beans whose ids are both null are equal; an id of "4" against null is not.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	
}
