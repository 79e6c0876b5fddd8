/*
 * Pairs one gateway number with a price for each of the six French residences.
 */
package com.Mirelin.model;

public class GateWay {
    private String gateway;

    private double metropole;
    private double mayotte;
    private double reunion;
    private double guadeloupe;
    private double martinique;
    private double guyane;

    public String getGateway() {
        return gateway;
    }


    /**
     * Returns -1 for any residence without a case here, such as BELGIQUE, so a caller can tell "no
     * price" apart from a real price.
     */
    public double getPriceByResidence(Residence residence){
        switch (residence){
            case METROPOLE:return metropole;
            case MAYOTTE:return mayotte;
            case REUNION:return reunion;
            case GUADELOUPE:return guadeloupe;
            case MARTINIQUE:return martinique;
            case GUYANE:return guyane;
        }
        return -1d;
    }
}
