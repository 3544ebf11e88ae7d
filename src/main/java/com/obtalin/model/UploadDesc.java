package com.obtalin.model;

import java.util.ArrayList;

/**
 * What goes with an MV waiting to be uploaded: its title, description, place, where it is shared
 * and who is invited to join it.
 */
public class UploadDesc {
    public String title;
    public String desc;
    public String place;
    public boolean shareToFb;
    public boolean shareToRc;
    public boolean shareToFamily;
    public ArrayList<Integer> invitePeople;
}
