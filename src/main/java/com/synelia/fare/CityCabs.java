/*
 * Builds a three-level index of countries, cities per country, and cab types per city from a
 * stream of CabType entries. addCityCountryCab keeps the three maps consistent. Country and city
 * names are deduplicated, but cab types are not.
 */
package com.synelia.fare;

import com.synelia.entity.CabType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityCabs implements Serializable {
	List<String> countries = new ArrayList<String>();
	HashMap<String, List<String>> cities = new HashMap<String, List<String>>();
	HashMap<String, List<CabType>> cabTypes = new HashMap<String, List<CabType>>();

	public List<String> getCountries() {
		return countries;
	}

	public void setCountries(List<String> countries) {
		this.countries = countries;
	}

	public HashMap<String, List<String>> getCities() {
		return cities;
	}

	public void setCities(HashMap<String, List<String>> cities) {
		this.cities = cities;
	}

	public HashMap<String, List<CabType>> getCabTypes() {
		return cabTypes;
	}

	public void setCabTypes(HashMap<String, List<CabType>> cabTypes) {
		this.cabTypes = cabTypes;
	}


	public void addCountry(String country) {
		if (!countries.contains(country)) {
			countries.add(country);
		}
	}

	public void addCity(String country, String city) {
		// Casts the stored list to ArrayList, so any map passed to setCities must hold ArrayList
		// values.
		ArrayList<String> cityList = (ArrayList<String>) cities.get(country);
		if (cityList == null) {
			cityList = new ArrayList<String>();
			cities.put(country, cityList);
		}
		if (!cityList.contains(city)) {
			cityList.add(city);
		}
	}

	public void addCabTypes(String country, String city, CabType cabType) {
		// The key joins the two names with "#": country "A" and city "B" give "A#B". Adding the
		// same CabType twice stores it twice.
		ArrayList<CabType> cabTypesList = (ArrayList<CabType>) cabTypes.get(country + "#" + city);
		if (cabTypesList == null) {
			cabTypesList = new ArrayList<CabType>();
			cabTypes.put(country + "#" + city, cabTypesList);
		}
		cabTypesList.add(cabType);
	}


	public void addCityCountryCab(String country, String city, CabType cabType) {
		addCountry(country);
		addCity(country, city);
		addCabTypes(country, city, cabType);
	}

	/**
	 * Returns null for an unknown country. A known country gets the live stored list.
	 */
	public List<String> getCityList(String country) {
		return (ArrayList<String>) cities.get(country);
	}

	public List<CabType> getCabTypes(String country, String city) {
		return (ArrayList<CabType>) cabTypes.get(country + "#" + city);
	}
}
