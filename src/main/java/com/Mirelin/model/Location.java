/*
 * A selectable country that pairs a string resource id for its name, a drawable resource id for
 * its flag, and an ISO code. FRANCE and BELGIQUE are the predefined instances.
 */
package com.Mirelin.model;

import com.Mirelin.R;

public class Location {

    public static final Location FRANCE = new Location(R.string.country_france,R.drawable.flag_fr,"FR");
    public static final Location BELGIQUE = new Location(R.string.country_belgique,R.drawable.flag_be,"BE");

    private int resName;
    private int resImage;
    private String iso;

    public Location(int resName, int resImage, String iso) {
        this.resName = resName;
        this.resImage = resImage;
        this.iso = iso;
    }


    public int getResName() {
        return resName;
    }

    public int getResImage() {
        return resImage;
    }

    public String getIso() {
        return iso;
    }
}
