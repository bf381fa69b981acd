/*
 * Answers whether a country code names an EU member state by an exact lookup in a fixed set, so
 * callers must upper-case the code first.
 */
package com.evrivio.eucookie;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The EU member states by their upper-case ISO 3166 country codes.
 */
public class EuCountryChecker {
	private static final Set<String> EU_COUNTRIES = new HashSet<String>(Arrays.asList(
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
			"IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"));

	/**
	 * The match is case-sensitive: "DE" is found but "de" is not, as the tests check.
	 */
	public static boolean isEuCountry(String upperIso) {
		return EU_COUNTRIES.contains(upperIso);
	}
}
