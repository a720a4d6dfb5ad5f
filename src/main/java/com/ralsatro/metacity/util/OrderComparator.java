/*
 * Orders SubscribeColumn items ascending by the numeric value of getPositionNum(); as a raw
 * Comparator, any other element type fails the cast with ClassCastException.
 */
package com.ralsatro.metacity.util;

import cn.com.obrafen.model.SubscribeOrderList;

import java.util.Comparator;

public class OrderComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		SubscribeOrderList.SubscribeColumn a1= (SubscribeOrderList.SubscribeColumn)lhs;
		SubscribeOrderList.SubscribeColumn a2= (SubscribeOrderList.SubscribeColumn)rhs;
		return (Integer.valueOf(a1.getPositionNum()).compareTo(Integer.valueOf(a2.getPositionNum())));
	}

}
