/*
 * Lists the residences the app supports. Each one carries a lowercase id, a display name, its own
 * ISO code, an isoMaster code (FR for the French entries, BE for BELGIQUE), a dial prefix, an
 * "eco" number and a web site. The two static lookups match by id or by ISO code, ignore case, and
 * return null when nothing matches. MAYOTTE and REUNION share the prefix "+262", so a prefix alone
 * cannot identify a residence.
 */
package com.Mirelin.model;

public enum Residence {

    METROPOLE("metropole", "France Métropolitaine", "FR", "FR","+33", "+33100000001","calls.example"),
    MAYOTTE("mayotte", "Mayotte", "YT", "FR", "+262", "+262269000001","calls.example"),
    GUADELOUPE("guadeloupe", "Guadeloupe", "GP", "FR", "+590", "+590590000001","calls.example"),
    GUYANE("guyane", "Guyane", "GF", "FR", "+594", "+594594000001","calls.example"),
    REUNION("reunion", "Réunion", "RE", "FR", "+262", "+262262000001","calls.example"),
    MARTINIQUE("martinique", "Martinique", "MQ", "FR", "+596", "+596596000001","calls.example"),
    BELGIQUE("belgique", "Belgique", "BE", "BE", "+32", "+3220000001" ,"calls-be.example");


    private String id;
    private String name;
    private String iso;
    private String isoMaster;
    private String prefix;
    private String numberEco;
    private String webSite;

    Residence(String id, String name, String iso, String isoMaster, String prefix, String numberEco, String webSite) {
        this.id = id;
        this.name = name;
        this.iso = iso;
        this.isoMaster = isoMaster;
        this.prefix = prefix;
        this.numberEco = numberEco;
        this.webSite = webSite;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public String getIsoMaster() {
        return isoMaster;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getNumberEco() {
        return numberEco;
    }

    public String getWebSite() {
        return webSite;
    }

    /**
     * Matches on id, ignoring case, so "Reunion" gives REUNION. A null or unknown id makes every
     * equalsIgnoreCase call false, and the method returns null.
     */
    public static Residence getByOrigin(String id){
       for(Residence residence : Residence.values()){
           if(residence.getId().equalsIgnoreCase(id))
               return residence;
       }
       return null;
    }

    /**
     * Searches only each entry's own iso, not isoMaster. So "FR" gives METROPOLE alone, and "yt"
     * gives MAYOTTE.
     */
    public static Residence getByIso(String iso){
        for(Residence residence : Residence.values()){
            if(residence.getIso().equalsIgnoreCase(iso))
                return residence;
        }
        return null;
    }

    @Override
    public String toString() {
        return "Residence{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", iso='" + iso + '\'' +
                ", isoMaster=" + isoMaster +
                ", numberEco='" + numberEco + '\'' +
                ", webSite='" + webSite + '\'' +
                '}';
    }
}
