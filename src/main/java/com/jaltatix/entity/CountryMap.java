/*
 * Gives this build's country table, always the one CountryNormal.getInstance returns.
 */
package com.jaltatix.entity;

public class CountryMap {

	public static Country getCountry() {
		return CountryNormal.getInstance();
	}
}
