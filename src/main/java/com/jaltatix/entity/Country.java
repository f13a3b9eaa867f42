package com.jaltatix.entity;

/**
 * The country table of a build: indices into R.array.country / country_urls.
 */
public interface Country {
	int getDefaultCountry();

	int getSalvador();

	int getPanama();

	int getThailand();

	int getVietnam();

	int getMyanmar();

	int getMexico();
}
