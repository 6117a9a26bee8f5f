/*
 * Single-method callback with no arguments or result, for purchase-click notifications.
 */
package com.calviza.madrid.util;

public interface OnPurchaseClicked{

	public void onPurchaseClicked();
}
