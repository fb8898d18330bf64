/*
 * Keeps a process-wide static registry of counters keyed by id, plus one shared list of ids that a
 * SUM counter adds up. Lookups never return null: unknown ids get a placeholder entity whose type
 * is NONE and whose result is 0. Callers should call reset before parsing a new menu, because
 * entries and the sum list otherwise carry over.
 */
package com.syrivel.android.uicomponents.menu.parsing;

import java.util.ArrayList;
import java.util.HashMap;

public class CounterList {
    private static HashMap<String, CounterEntity> counterEntities = new HashMap<>();
    /**
     * Built with an empty tag, which matches NONE's empty value, so missing ids compare as NONE
     * and count 0.
     */
    private static CounterEntity NULL_ENTITY = new CounterEntity("", "");

    /**
     * Package-visible so the parser can replace the whole list. There is only one list, so only
     * one SUM group exists at a time.
     */
    static ArrayList<String> sumElements = new ArrayList<>();

    public static void reset() {
        counterEntities.clear();
        sumElements.clear();
    }

    public static CounterEntity get(String id) {
        CounterEntity result = counterEntities.get(id);
        return result == null ? NULL_ENTITY: result;
    }

    public static void put(String id, CounterEntity counterEntity) {
        counterEntities.put(id, counterEntity);
    }

    public static boolean counterTypeEquals(String id, CounterTypeEnum counterType) {
        return get(id).getCounterType() == counterType;
    }

    /**
     * Calculates the total number of notifications of all the counters listed in the sum element
     *
     */
    public static int getTotalNumberOfCounterNotification() {
        int sumAllCounters = 0;
        for (String ss : sumElements) {
            CounterEntity res = get(ss);
            sumAllCounters += res.getCounterResult();
        }
        return sumAllCounters;
    }

    /**
     * @return the number of notification for a specific id
     * In case of SUM tag, this method returns the total number of items across all the counters listed in the tag
     */
    public static int getCounterResult(String id) {
        CounterEntity counter = CounterList.get(id);
        int numberOfItems;
        // A SUM counter ignores its own stored result and adds the results of the listed ids. For
        // example, with sumElements ["a","b"], a=2 and b=3, the result is 5; an unregistered id
        // adds 0. A listed id that is itself a SUM adds only its stored value, with no recursion.
        if (counter.getCounterType() == CounterTypeEnum.SUM) {
            numberOfItems = 0;
            for (String ss : CounterList.sumElements) {
                CounterEntity res = CounterList.get(ss);
                numberOfItems += res.getCounterResult();
            }
        } else {
            numberOfItems = counter.getCounterResult();
        }
        return numberOfItems;
    }

    public enum CounterTypeEnum {
        SUM("sum"),
        SQL("sql"),
        URL("url"),
        NONE("");

        private String value;

        CounterTypeEnum(String v) {
            this.value = v;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Matching ignores case, so "SQL" gives SQL. Null or unmatched text gives NONE.
         */
        public static CounterTypeEnum fromString(String value) {
            if (value != null) {
                for (CounterTypeEnum b : CounterTypeEnum.values()) {
                    if (value.equalsIgnoreCase(b.value)) {
                        return b;
                    }
                }
            }
            return NONE;
        }
    }
}
