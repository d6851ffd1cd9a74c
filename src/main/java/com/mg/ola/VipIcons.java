/*
 * Keeps one shared array of icon packs, parsed from raw bytes, and draws or describes icons from
 * it. drawVipIcon takes an array index. findIconIndex, getIconHeight and getIconText take a pack
 * code and binary-search for it, so the array must be sorted by code in ascending order. Whenever
 * no icons are loaded or drawing fails, built-in icon -4 is drawn instead.
 */
package com.mg.ola;

import javax.microedition.lcdui.Graphics;

import unnamed.Icons;
import unnamed.Pack;

public class VipIcons {

    private static VipIcons instance;
    private Pack[] icons = null;

    private VipIcons() {

    }

    public static VipIcons getInstance() {

        if (instance == null) {
            instance = new VipIcons();
        }

        return instance;
    }

    public boolean hasIcons() {
        if (icons != null) {
            return true;
        }

        return false;
    }

    /**
     * Null data is ignored and a parse failure is only printed, so in both cases the previously
     * loaded icons stay in place.
     */
    public void loadIcons(byte[] data) {
        if (data == null) {
            return;
        }

        try {
            Pack[] icons = Pack.parse(data);
            setIcons(icons);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setIcons(Pack[] icons) {
        this.icons = icons;
    }

    public void drawVipIcon(Graphics g, int iconCode, int x, int y, int flag) {

        try {
            if (icons != null && iconCode >= 0) {
                // iconCode is used directly as an array index here. An index past the end throws,
                // and the catch below draws the same fallback.
                g.drawImage(icons[iconCode].image, x, y, flag);
            } else {
                // fallback icon
                Icons.drawIcon(g, -4, x, y, flag);
            }
        } catch (Exception e) {
            System.out.println("Exception in drawVipIcon");
            e.printStackTrace();
            Icons.drawIcon(g, -4, x, y, flag);
        }
    }

    /**
     * Example with codes {2, 5, 9} looking for 9: at i=1, 5 < 9, so a=2; at i=2 the code matches
     * and 2 is returned. Returns -1 when the code is missing or nothing is loaded.
     */
    public int findIconIndex(int iconCode) {
        if (icons != null) {
            int a = 0, b = icons.length - 1;
            while (b >= a) {
                int i = (a + b) / 2;
                if (icons[i].code < iconCode) {
                    a = i + 1;
                } else if (icons[i].code > iconCode) {
                    b = i - 1;
                } else {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getIconHeight(int iconCode) {
        int index = findIconIndex(iconCode);
        if (index >= 0 && icons[index] != null && index < icons.length) {
            return icons[index].image.getHeight();
        }

        // 16 is the height used when the code isn't found.
        return 16;
    }

    public String getIconText(int iconCode) {
        int index = findIconIndex(iconCode);
        if (index >= 0
                && icons[index] != null
                && index < icons.length
                && icons[index].text != null) {
            return icons[index].text;
        }

        // An empty string is returned when the code isn't found or its pack has no text.
        return "";
    }
}
