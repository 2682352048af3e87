/*
 * Wraps one int image value, img01, which reads 0 until setImg01 is called; toString prints it.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageBean implements Serializable {

	private int img01;//图片

	public int getImg01() {
		return img01;
	}

	public void setImg01(int img01) {
		this.img01 = img01;
	}

	@Override
	public String toString() {
		return "ImageBean [img01=" + img01 + "]";
	}

	

}
