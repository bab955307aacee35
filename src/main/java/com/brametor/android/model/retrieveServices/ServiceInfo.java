/*
 * Wraps a list of MyServices records together with an href and two integer counters, exposed
 * read-only through getters; unknown JSON keys are ignored during binding.
 */
package com.brametor.android.model.retrieveServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo {
	String href;
	ArrayList<MyServices> services;
	int remainingServices;
	int subcategoryLimit;
	public String getHref() {
		return href;
	}

	public ArrayList<MyServices> getServices() {
		return services;
	}

	public int getRemainingServices() {
		return remainingServices;
	}

	public int getSubcategoryLimit() {
		return subcategoryLimit;
	}
}
