/*
 * Orders call log entries by date in milliseconds: ASC puts earlier calls first and DESC later
 * ones first.
 */
package com.Mirelin.tool;

import com.Mirelin.model.CallLog;

import java.util.Comparator;

/**
 * Comparateur d'une liste d'historique d'appels
 */
public class CallLogComparator implements Comparator<CallLog> {
    /**
     * Either 1 or -1, multiplied into the comparison result.
     */
    private short order;

    private CallLogComparator(short order) {
        this.order = order;
    }

    public static CallLogComparator ASC() {
        return new CallLogComparator((short) 1);
    }

    public static CallLogComparator DESC() {
        return new CallLogComparator((short) -1);
    }

    @Override
    public int compare(CallLog lhs, CallLog rhs) {
        // With dates 1000 and 2000 ms, Long.compare gives -1: ASC keeps -1 (lhs first), while DESC
        // gives 1 (rhs first).
        return Long.compare(lhs.getDate().getMillis(), rhs.getDate().getMillis()) * order;
    }
}
