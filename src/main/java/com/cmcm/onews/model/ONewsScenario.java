package com.cmcm.onews.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.onews.storage.ONewsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A news scenario: type, level and category bytes. Its string value ("0x" and six hex digits, e.g.
 * 0x01010c) is what requests send and what names its table.
 */
public class ONewsScenario implements Parcelable {

    public static final byte TYPE_LIST = 1;
    public static final byte TYPE_RELATED = 2;
    public static final byte TYPE_ALBUM = 3;
    public static final byte TYPE_PUSH = 5;

    public static final byte CATEGORY_ALL = (byte) -1;

    private byte type;
    private byte level;
    private byte category;
    private String supportedCType = ONewsContentType.NEWS_CTYPE;

    /** A page that is no news list (the pager's own pages): the all-categories list values. */
    protected ONewsScenario() {
        this(TYPE_LIST, (byte) 1, CATEGORY_ALL);
    }

    private ONewsScenario(byte type, byte level, byte category) {
        this.type = type;
        this.level = level;
        this.category = category;
    }

    public static ONewsScenario create(byte type, byte level, byte category) {
        return new ONewsScenario(type, level, category);
    }

    /** The tabs the news screen shows when the host sets none. */
    public static List<ONewsScenario> defaultScenarios() {
        List<ONewsScenario> list = new ArrayList<ONewsScenario>();
        list.add(create((byte) 1, (byte) 1, (byte) 0));
        list.add(create((byte) 1, (byte) 1, (byte) 2));
        list.add(create((byte) 1, (byte) 1, (byte) 4));
        list.add(create((byte) 1, (byte) 1, (byte) 12));
        list.add(create((byte) 1, (byte) 1, (byte) 22));
        return list;
    }

    public static ONewsScenario getScenarioByCategory(byte category) {
        return create(TYPE_LIST, (byte) 1, category);
    }

    public static ONewsScenario getRelatedScenario(byte category) {
        return create(TYPE_RELATED, (byte) 1, category);
    }

    public static ONewsScenario getPushScenario() {
        return create(TYPE_PUSH, (byte) 1, (byte) 0);
    }

    /** Parses "0x010100" or "010100"; anything else gives the all-categories list scenario. */
    public static ONewsScenario fromString(String value) {
        if (!TextUtils.isEmpty(value)) {
            String hex = value.startsWith("0x") || value.startsWith("0X") ? value.substring(2) : value;
            if (hex.length() == 6) {
                try {
                    int v = Integer.parseInt(hex, 16);
                    return create((byte) (v >> 16), (byte) (v >> 8), (byte) v);
                } catch (NumberFormatException e) {
                    // falls through
                }
            }
        }
        return getScenarioByCategory(CATEGORY_ALL);
    }

    public ONewsScenario toAlbumScenario() {
        return copyAs(TYPE_ALBUM);
    }

    public ONewsScenario toRelatedScenario() {
        return copyAs(TYPE_RELATED);
    }

    private ONewsScenario copyAs(byte newType) {
        ONewsScenario s = create(newType, level, category);
        s.supportedCType = supportedCType;
        return s;
    }

    public String hexOxString() {
        return String.format("0x%02x%02x%02x", type & 0xff, level & 0xff, category & 0xff);
    }

    public String getStringValue() {
        return hexOxString();
    }

    public byte getType() {
        return type;
    }

    public byte getLevel() {
        return level;
    }

    /** The second byte: where the list is shown (4 = inside an article, as related news). */
    public byte getLocation() {
        return level;
    }

    public byte getCategory() {
        return category;
    }

    public String getSupportedCType() {
        return supportedCType;
    }

    public ONewsScenario setSupportedCType(String ctype) {
        this.supportedCType = ctype;
        return this;
    }

    //region provider uris: each names this scenario's table
    private Uri withTable(Uri base) {
        return base.buildUpon().appendQueryParameter("table", getStringValue()).build();
    }

    public Uri URI_NEWS_SCENARIO() {
        return withTable(ONewsProvider.CONTENT_URI_SCENARIO);
    }

    public Uri URI_NEWS_SCENARIO_QUERY(String group, String having, String order, String limit) {
        return URI_NEWS_SCENARIO().buildUpon()
                .appendQueryParameter("group", String.valueOf(group))
                .appendQueryParameter("having", String.valueOf(having))
                .appendQueryParameter("order", String.valueOf(order))
                .appendQueryParameter("limit", String.valueOf(limit)).build();
    }

    public Uri URI_NEWS_SCENARIO_BEFORE() {
        return withTable(ONewsProvider.CONTENT_URI_BEFORE);
    }

    public Uri URI_NEWS_SCENARIO_AFTER() {
        return withTable(ONewsProvider.CONTENT_URI_AFTER);
    }

    public Uri URI_NEWS_ALBUM() {
        return withTable(ONewsProvider.CONTENT_URI_ALBUM);
    }

    public Uri URI_NEWS_USER_CLEAR() {
        return withTable(ONewsProvider.CONTENT_URI_USER);
    }

    public Uri URI_NEWS_SCENARIO_CACHE() {
        return withTable(ONewsProvider.CONTENT_URI_CACHE);
    }

    public Uri URI_NEWS_SCENARIO_NO_BODY(int count) {
        return withTable(ONewsProvider.CONTENT_URI_BODY).buildUpon()
                .appendQueryParameter("count", String.valueOf(count)).build();
    }

    public Uri URI_NEWS_SCENARIO_CLEAR_HEADER() {
        return withTable(Uri.withAppendedPath(ONewsProvider.CONTENT_URI_SCENARIO, "deleteheader"));
    }
    //endregion

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ONewsScenario)) {
            return false;
        }
        ONewsScenario s = (ONewsScenario) o;
        return type == s.type && level == s.level && category == s.category;
    }

    @Override
    public int hashCode() {
        return ((type & 0xff) << 16) | ((level & 0xff) << 8) | (category & 0xff);
    }

    @Override
    public String toString() {
        return hexOxString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(type);
        dest.writeByte(level);
        dest.writeByte(category);
        dest.writeString(supportedCType);
    }

    public static final Creator<ONewsScenario> CREATOR = new Creator<ONewsScenario>() {
        @Override
        public ONewsScenario createFromParcel(Parcel in) {
            ONewsScenario s = create(in.readByte(), in.readByte(), in.readByte());
            s.supportedCType = in.readString();
            return s;
        }

        @Override
        public ONewsScenario[] newArray(int size) {
            return new ONewsScenario[size];
        }
    };
}
