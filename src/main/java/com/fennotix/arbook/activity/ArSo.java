/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennotix.arbook.activity;

public class ArSo {
}
