/*
 * Replaces an ArrayAdapter's contents with a list's elements, in list order. The Order overloads
 * first write display settings onto each Order, changing the caller's objects, and the first three
 * log each Order's English flag. Every method returns at once when either argument is null,
 * leaving the adapter untouched.
 */
package com.synelia.utils;

import android.util.Log;
import android.widget.ArrayAdapter;

import com.synelia.entity.Order;

import java.util.List;

public class AdapterFiller<T> {
	
	public void fill(ArrayAdapter<T> adapter, List<T> list) {
		if (list == null || adapter == null) {
			return;
		}
		// Clearing first makes the adapter end up holding exactly the list; an empty list leaves
		// it empty.
		adapter.clear();
		for (T element : list) {
			adapter.add(element);
		}
	}
	
	public void fillOrderAdapter(ArrayAdapter<Order> adapter, List<Order> list, boolean isEnglish) {
		if (list == null || adapter == null) {
			return;
		}
		adapter.clear();
		for (Order element : list) {
			if (isEnglish)
				element.setEnglish(1);
			else
				element.setEnglish(0);
			adapter.add(element);
			Log.i("Pending Orders: AdapterFiller: isEnglish: ", "" + element.isEnglish());
		}
	}
	
	public void fillOrderAdapter(ArrayAdapter<Order> adapter, List<Order> list, boolean isEnglish, boolean is100MFare) {
		if (list == null || adapter == null) {
			return;
		}
		adapter.clear();
		for (Order element : list) {
			if (isEnglish)
				element.setEnglish(1);
			else
				element.setEnglish(0);
			// Only ever sets 1; when is100MFare is false an Order keeps whatever value it already
			// had.
			if(is100MFare)
				element.setIs100MFare(1);
			adapter.add(element);
			Log.i("Pending Orders: AdapterFiller: isEnglish: ", "" + element.isEnglish());
		}
	}
	
	public void fillOrderAdapter(ArrayAdapter<Order> adapter, List<Order> list, boolean isEnglish, boolean is100MFare, boolean showP2PTotal, boolean hideFees, String currency) {
		if (list == null || adapter == null) {
			return;
		}
		adapter.clear();
		for (Order element : list) {
			if (isEnglish)
				element.setEnglish(1);
			else
				element.setEnglish(0);
			if(is100MFare)
				element.setIs100MFare(1);
			// Unlike the int flags, this is written on every call, true or false.
			element.setShowP2PTotal(showP2PTotal);
			// As with is100MFare, false leaves an existing hide-fee value in place.
			if(hideFees)
				element.setHideFee(1);
			element.setCurrency(currency);
			adapter.add(element);
			Log.i("Pending Orders: AdapterFiller: isEnglish: ", "" + element.isEnglish());
		}
	}
	
	public void fillOrderAdapter(ArrayAdapter<Order> adapter, List<Order> list, String currency) {
		if (list == null || adapter == null) {
			return;
		}
		adapter.clear();
		for (Order element : list) {
			element.setCurrency(currency);
			adapter.add(element);
		}
	}
}
