/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennotix.wonder_3manager.bean.wonder;

public class Yj {

}
