/*
 * Serializable holder that bundles a fee type, a cartoon paint head and a header value, all set by
 * the constructor.
 */
package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.cartoon.CartoonPaintHead;

import java.io.Serializable;

import x5.h_2;

public class CartoonHeadResult implements Serializable {

	public h_2.c_2 mHeader;

	public CartoonPaintHead mHead;
	public int mFeeType;

	/**
	 * Stores each argument as given, with no null checks or copies.
	 */
	public CartoonHeadResult(int feeType, h_2.c_2 header, CartoonPaintHead head) {

		this.mFeeType = feeType;
		this.mHead = head;
		this.mHeader = header;
	}

}
