/*
 * Holds the string keys that the activities and fragments share: KEY_ names label Intent extras
 * and list-row map entries, and TAG_ names label fields in the JSON that the chord lists are
 * parsed from.
 */
package ixletec.chord.gitar;

import java.io.Serializable;

public class Constant implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST = "artis";
    /**
     * KEY_KORD and TAG_KORD have the same value, so rows stored under TAG_KORD can be read back
     * under KEY_KORD; KEY_ARTIST and TAG_NAME also share one value.
     */
    public static final String KEY_KORD = "kord";
    public static final String KEY_TYPEFILE = "typefile";
    public static final String KEY_URL = "url";
    public static final String KEY_URL_UPDATE_VIEW = "updatelastview";
    public static final String KEY_FILTER = "filter";
    public static final String KEY_SUB_URL = "suburl";
    public static final String KEY_ISCATEGORY = "is_category";
    public static final String TAG_MAIN = "data";
    public static final String TAG_ID = "id";
    public static final String TAG_NAME = "artis";
    public static final String TAG_KORD = "kord";
    public static final String TAG_JUDUL = "judul";
    public static final String TAG_LINK = "link";
    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
