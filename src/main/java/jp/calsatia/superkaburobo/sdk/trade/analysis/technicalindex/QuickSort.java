package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * In-place quicksort of a list. It does not need a consistent comparator: a comparator that
 * returns 0 for missing values never makes it throw, though such entries keep no fixed place.
 * The sort is not stable.
 */
public class QuickSort<T> {

	/**
	 * Sorts the list in place in ascending order of the comparator.
	 */
	public void sort(List<T> list, Comparator<? super T> c) {
		// An empty list gives hi = -1 and a single element gives hi = 0, so the loop never runs
		// for either.
		quickSort(list, 0, list.size() - 1, c);
	}

	/**
	 * Sorts the list in place in descending order of the comparator.
	 */
	public void rsort(List<T> list, Comparator<? super T> c) {
		quickSort(list, 0, list.size() - 1, Collections.reverseOrder(c));
	}

	/**
	 * Three-way partition around the middle element, which stays out of both parts, so every
	 * pass shrinks the range whatever the comparator returns. Recurses into the smaller part
	 * and loops on the larger one, so the stack depth stays logarithmic.
	 */
	private void quickSort(List<T> list, int lo, int hi, Comparator<? super T> c) {
		while (lo < hi) {
			// The middle element is moved to lo and used as the pivot; >>> 1 keeps the midpoint
			// right even where lo + hi overflows an int.
			swap(list, lo, (lo + hi) >>> 1);
			T pivot = list.get(lo);
			int lt = lo;
			int i = lo + 1;
			int gt = hi;
			// Invariant: [lo, lt) holds elements below the pivot, [lt, i) equal ones, and (gt, hi]
			// greater ones; [i, gt] is still unread.
			while (i <= gt) {
				int cmp = c.compare(list.get(i), pivot);
				if (cmp < 0) {
					swap(list, lt++, i++);
				} else if (cmp > 0) {
					// i stays put, since the element swapped in from gt has not been compared yet.
					swap(list, i, gt--);
				} else {
					i++;
				}
			}
			if (lt - lo < hi - gt) {
				quickSort(list, lo, lt - 1, c);
				lo = gt + 1;
			} else {
				quickSort(list, gt + 1, hi, c);
				hi = lt - 1;
			}
		}
	}

	private void swap(List<T> list, int i, int j) {
		T tmp = list.get(i);
		list.set(i, list.get(j));
		list.set(j, tmp);
	}

}
