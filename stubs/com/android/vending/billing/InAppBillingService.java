/*
 * Stand-in for Google Play's in-app billing service, which cannot be reached here. It owns no
 * purchase and every purchase flow ends unpaid; only a test's own call to setOwnedPurchase puts a
 * (purchase data, signature) pair in its inventory.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService {
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static final Map<String, String[]> owned = new HashMap<String, String[]>();
	private boolean bound = true;

	public static InAppBillingService bind() {
		return new InAppBillingService();
	}

	/** For tests only: the inventory then holds this purchase of the SKU. */
	public static void setOwnedPurchase(String sku, String purchaseData, String signature) {
		owned.put(sku, new String[] { purchaseData, signature });
	}

	/** The purchases of the SKU, each as {purchase data, signature}. */
	public List<String[]> getPurchases(String sku) {
		checkBound();
		List<String[]> purchases = new ArrayList<String[]>();
		if (owned.containsKey(sku)) {
			purchases.add(owned.get(sku));
		}
		return purchases;
	}

	/** The purchase flow: nobody pays here, so it is cancelled unless the SKU is owned. */
	public int buy(String sku) {
		checkBound();
		return owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
	}

	public void unbind() {
		checkBound();
		bound = false;
	}

	private void checkBound() {
		if (!bound) {
			throw new IllegalStateException("Billing service is not bound");
		}
	}
}
