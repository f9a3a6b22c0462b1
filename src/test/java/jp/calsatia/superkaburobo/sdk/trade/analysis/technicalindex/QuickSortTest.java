package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * The sort behind PerformanceAnalyzer and the rankings of RankingCreaterLight.
 */
public class QuickSortTest {

	private static List<Integer> randomList(int size, boolean withMissing) {
		// The fixed seed makes every run sort the same list, so a failure repeats.
		Random random = new Random(7);
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			// With withMissing, about half the entries are null. Values fall in 0..49, so a long
			// list holds many duplicates.
			list.add(withMissing && random.nextBoolean() ? null : Integer.valueOf(random.nextInt(50)));
		}
		return list;
	}

	@Test
	public void sortsAscendingAndRsortsDescendingInPlace() {
		List<Integer> list = randomList(500, false);
		List<Integer> expected = new ArrayList<>(list);
		Collections.sort(expected);
		new QuickSort<Integer>().sort(list, Comparator.naturalOrder());
		assertEquals(expected, list);

		Collections.reverse(expected);
		new QuickSort<Integer>().rsort(list, Comparator.naturalOrder());
		assertEquals(expected, list);
	}

	/**
	 * The rankings' comparators return 0 whenever a value is missing, which is no consistent order
	 * (Collections.sort may throw on it); the sort must finish and keep every element.
	 */
	@Test
	public void neverThrowsWhenMissingValuesCompareEqual() {
		Comparator<Integer> zeroForMissing = (a, b) -> (a == null || b == null) ? 0 : Integer.compare(a, b);
		List<Integer> list = randomList(20000, true);
		List<Integer> before = new ArrayList<>(list);
		// rsort and then sort both run over the same list with the inconsistent comparator.
		new QuickSort<Integer>().rsort(list, zeroForMissing);
		new QuickSort<Integer>().sort(list, zeroForMissing);
		// Both copies are put in one total order, so only that no element was lost or doubled is
		// checked, not QuickSort's order.
		before.sort(Comparator.nullsFirst(Comparator.naturalOrder()));
		list.sort(Comparator.nullsFirst(Comparator.naturalOrder()));
		assertEquals(before, list);
	}
}
