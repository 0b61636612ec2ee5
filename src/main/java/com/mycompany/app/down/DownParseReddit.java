/*
 * Parses a stored two-part item into an M3u8Item holding data and referer, and wraps a single
 * value in a list.
 */
package com.mycompany.app.down;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;

public class DownParseReddit
{
    /**
     * Expects exactly two parts split on "<,>": data, then referer, with "isNull" meaning no
     * referer. link is left unset, and any other part count gives null.
     */
    public static MainDownSvc.M3u8Item parseRedditItem(String extra)
    {
        extra = MainUtil.decodeText(MainDownSvc.getItemText(extra));
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        String[] args = extra.split("<,>");
        if (args == null || args.length != 2) {
            return null;
        }
        String name = args[0];
        if (name == null) {
            return null;
        }
        String referer = args[1];
        if ("isNull".equals(referer)) {
            referer = null;
        }
        MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
        item.data = name;
        item.referer = referer;
        return item;
    }

    /**
     * Returns a one-element list, or null for an empty value.
     */
    public static ArrayList wrapAsList(final String value)
    {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(value);
        return list;
    }
}
