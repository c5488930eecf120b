/*
 * Plain holder of a customer's name, phone and email; each field starts null and changes only
 * through its setter.
 */
package com.synelia.entity;

/**
 * Contact details of a customer.
 */
public class Customer {
	private String name;
	private String phone;
	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
