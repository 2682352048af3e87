/*
 * Holds one AR book on the bookrack. It is filled either by the nine-argument constructor for a
 * local record or by fastjson from a bookstore reply, whose keys reach the renamed setters.
 * Identity rests on code alone: hashCode and equals read no other field, so changing state, paths
 * or price never changes whether two instances match.
 */
package com.fennotix.wonder_3manager.bean.arbook.bookrack;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * 书架上的一本 AR 书。
 * wd_bookstore sends other key names (cellDownId, BScellImg, bookNmae, cellImgUrl_url, size, series_id);
 * the setters carry them for fastjson. state: primitive / download / success ...; buy "True" = 已购买.
 */
public class BookBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String zip_size;// 压缩包大小 KB
	private String code;// 书的二维码编号
	private String book_Name;// 书名
	private String book_id;// 服务器上的书 id
	private String face_url;// 封面
	private String download_url;// 压缩包地址
	private String sdcard_path;// 解压后的目录
	private String parentPath;// 下载目录
	private String state;// 状态
	private String buy;// 是否已购买
	private String s_id;// 系列 id
	private String price;// 价格
	private String introduction;// 简介

	/** for fastjson and the DAOs */
	public BookBean() {
	}

	/**
	 * The parameter names differ from the fields: server_id fills book_id, down_url fills
	 * download_url and parent_path fills parentPath. The fields buy, s_id, price and introduction
	 * stay null.
	 */
	public BookBean(String zip_size, String code, String book_name, String server_id, String face_url, String down_url, String sdcard_path, String parent_path, String state) {
		this.zip_size = zip_size;
		this.code = code;
		this.book_Name = book_name;
		this.book_id = server_id;
		this.face_url = face_url;
		this.download_url = down_url;
		this.sdcard_path = sdcard_path;
		this.parentPath = parent_path;
		this.state = state;
	}

	public String getZip_size() {
		return zip_size;
	}

	/**
	 * Only the setter carries the key name size when parsing; getZip_size has no annotation.
	 */
	@JSONField(name = "size")
	public void setZip_size(String zip_size) {
		this.zip_size = zip_size;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBook_Name() {
		return book_Name;
	}

	/**
	 * The key has to match the reply's bookNmae exactly; any other spelling here would leave
	 * book_Name null after parsing.
	 */
	@JSONField(name = "bookNmae")
	public void setBook_Name(String book_Name) {
		this.book_Name = book_Name;
	}

	public String getBook_id() {
		return book_id;
	}

	/**
	 * A parsed book takes its id from cellDownId, while the local constructor fills the same field
	 * from server_id.
	 */
	@JSONField(name = "cellDownId")
	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getFace_url() {
		return face_url;
	}

	@JSONField(name = "BScellImg")
	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getDownload_url() {
		return download_url;
	}

	@JSONField(name = "cellImgUrl_url")
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getSdcard_path() {
		return sdcard_path;
	}

	public void setSdcard_path(String sdcard_path) {
		this.sdcard_path = sdcard_path;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getS_id() {
		return s_id;
	}

	@JSONField(name = "series_id")
	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/** Equal when code matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		// The hash starts at 1 and folds in only the code hash, which keeps it consistent with
		// equals; a null code gives 31.
		result = 31 * result + (code == null ? 0 : code.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The getClass comparison means an instance of a subclass never equals a BookBean, even
		// when the codes match.
		if (obj == null || getClass() != obj.getClass())
			return false;
		BookBean other = (BookBean) obj;
		// Two books whose code is null are equal, so a list treats every code-less book as one
		// item.
		return (code == null ? other.code == null : code.equals(other.code));
	}
}
