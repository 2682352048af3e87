/*
 * Pairs an image name with its description; PhotoAlbumBean keeps a list of these.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

public class AlbumImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imagename;
	private String imagedescrible;
	
	/**
	 * The only constructor takes both values, so there is no no-argument way to build one.
	 */
	public AlbumImageBean(String imagename, String imagedescrible) {
		this.imagename = imagename;
		this.imagedescrible = imagedescrible;
	}

	public String getImagename() {
		return imagename;
	}

	public void setImagename(String imagename) {
		this.imagename = imagename;
	}

	public String getImagedescrible() {
		return imagedescrible;
	}

	public void setImagedescrible(String imagedescrible) {
		this.imagedescrible = imagedescrible;
	}
	
	
}
