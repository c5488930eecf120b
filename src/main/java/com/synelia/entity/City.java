package com.synelia.entity;

/**
 * A city, known by its name.
 */
public class City {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
