/*
 * Declares a serializable type that has no fields or methods.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

public class MinePhotoViewBean implements Serializable{
	
}
