package lt.mirebex.market.utils;

import java.util.ArrayList;

public class IntegerUtils {

    /**
     * Copies the list into an array in the same order, as the multi-choice dialog takes it.
     */
    public static Integer[] convertIntegers(ArrayList<Integer> integers) {
        return integers.toArray(new Integer[integers.size()]);
    }
}
