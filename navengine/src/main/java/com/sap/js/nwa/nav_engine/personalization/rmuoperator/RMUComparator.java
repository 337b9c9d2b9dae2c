/*
 * Orders RMU entries by click count, fewest first, breaking ties by last index, highest first.
 */
package com.sap.js.nwa.nav_engine.personalization.rmuoperator;

import java.util.Comparator;

public class RMUComparator implements Comparator<RMUEntry> {

	@Override
	public int compare(RMUEntry entry1, RMUEntry entry2) {
		int result = -1;
		Integer numbClicks1 = entry1.getNumbClicks();
		Integer numbClicks2 = entry2.getNumbClicks();

		result = numbClicks1.compareTo(numbClicks2);

		if (result == 0) {
			Integer index1 = entry1.getLastIndex();
			Integer index2 = entry2.getLastIndex();

			// Swapped operands: with equal clicks, last index 5 sorts before 3.
			result = index2.compareTo(index1);
		}
		return result;
	}
}
