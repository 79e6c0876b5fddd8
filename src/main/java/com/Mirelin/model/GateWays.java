/*
 * Holds the list of gateways and the time it was fetched, which is used to decide when the cached
 * list is stale.
 */
package com.Mirelin.model;

import com.Mirelin.tool.Util;

import java.util.List;

import org.joda.time.DateTime;

public class GateWays {
    private List<GateWay> gateways;
    private DateTime updateDate;

    public List<GateWay> getGateways() {
        return gateways;
    }
    public DateTime getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDateToNow(){
        this.updateDate = Util.getNow();
    }
    /**
     * Stale once more than one day has passed since updateDate. updateDate must be set first, by
     * setUpdateDateToNow() or by loading.
     */
    public boolean isOutdated(){
        return updateDate.plusDays(1).isBefore(Util.getNow());
    }

    /**
     * Returns the cleaned number of the first gateway whose price for the residence equals price
     * exactly, using double ==. Returns null if no gateway matches.
     */
    public String getNumbeGateWayForCall(Residence residence, double price){

        for(GateWay gateWay : gateways){
            if(gateWay.getPriceByResidence(residence) == price){
                return Util.cleanNumber(gateWay.getGateway());
            }
        }
        return null;
    }
}
