/*
 * Holds one book from a bookstore listing or search. The four-argument constructor builds the
 * cut-down form kept in the cache and leaves code, shop_url, lable and category at their defaults;
 * the eight-argument constructor sets every field. Identity is id alone, so the cached form and
 * the full form of the same book compare equal.
 */
package com.fennotix.wonder_3manager.bean.arbook.market;

import java.io.Serializable;

/**
 * 书城里的一本书（wd_get_bookstore / wd_select_bookstore）；缓存里只存 id、image、price、name。
 */
public class ScBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String image;
	private String name;
	/**
	 * These four fields are empty rather than null by default, so an instance built by the short
	 * constructor, or parsed without these keys, reads them as "".
	 */
	private String code = "";
	private String price;
	private String shop_url = "";
	private String lable = "";
	private String category = "";

	/** for fastjson and the DAOs */
	public ScBean() {
	}

	/**
	 * server_id fills id and face_url fills image. price comes before name here but after it in
	 * the eight-argument form.
	 */
	public ScBean(String server_id, String face_url, String price, String name) {
		this.id = server_id;
		this.image = face_url;
		this.price = price;
		this.name = name;
	}

	public ScBean(String id, String image, String name, String code, String price, String shop_url, String lable, String category) {
		this.id = id;
		this.image = image;
		this.name = name;
		this.code = code;
		this.price = price;
		this.shop_url = shop_url;
		this.lable = lable;
		this.category = category;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShop_url() {
		return shop_url;
	}

	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/** Equal when id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ScBean other = (ScBean) obj;
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
