/*
 * A call-log entry whose number (E.164) and region both come from the formatted "to" object.
 * Because getIso() is overridden, CallLog.init() never parses the number. to must be non-null.
 */
package com.Mirelin.model;

import com.Mirelin.network.match.PhoneNumberFormated;

public class GlobalCallLog extends CallLog{

    private int duration;

    PhoneNumberFormated to;

    public GlobalCallLog(long id) {
        super(id);
    }

    public int getDuration() {
        return duration;
    }

    public String getIsoNumber(){
        return to.getCountryCode();
    }

    @Override
    public String getNumber() {
        return to.getE164();
    }

    @Override
    public String getIso() {
        return to.getCountryCode();
    }
}
