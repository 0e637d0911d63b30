/*
 * Keeps chat drafts per account and per party in the app-private "CustomerService" preferences
 * under "draft_" + account id + "_" + party id. getInstance must be called with a Context first,
 * since it creates the shared preferences every method uses.
 */
package com.veldelin.customerservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldelin.app.AppContext;

public class CustomerServiceSPUtils {

	private static CustomerServiceSPUtils instance = new CustomerServiceSPUtils();
	private static SharedPreferences sp;
	private CustomerServiceSPUtils() {}

	public static CustomerServiceSPUtils getInstance(Context context) {
		if (sp == null) {
			sp = context.getApplicationContext().getSharedPreferences("CustomerService", Context.MODE_PRIVATE);
		}

		return instance;
	}

	public String getDraftByOtherPartyId(AppContext appContext,long otherPartyId) {
		// A party with no saved draft reads as "".
		return sp.getString("draft_" + appContext.userInfo.accountid + "_" + otherPartyId,"");
	}

	public void putDraft(AppContext appContext,long otherPartyId,String draft) {
		sp.edit().putString("draft_" + appContext.userInfo.accountid + "_" + otherPartyId, draft).apply();
	}

	public void removeDraftById(AppContext appContext,long otherPartyId) {
		sp.edit().remove("draft_" + appContext.userInfo.accountid + "_" + otherPartyId).apply();
	}
}
