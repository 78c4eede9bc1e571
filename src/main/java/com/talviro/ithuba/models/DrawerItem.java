/*
 * Plain holder for one navigation drawer row: its title, a drawable resource id for the icon, a
 * group id, and a flag marking sub-category rows.
 */
package com.talviro.ithuba.models;

import android.support.annotation.DrawableRes;

public class DrawerItem {

    @DrawableRes
    public int iconResId;
    public String title;
    public boolean isSubCategory;
    public int groupId;

    public DrawerItem(int groupId, String title, @DrawableRes int iconResId, boolean isSubCategory) {
        this.groupId = groupId;
        this.title = title;
        this.iconResId = iconResId;
        this.isSubCategory = isSubCategory;

    }


}
