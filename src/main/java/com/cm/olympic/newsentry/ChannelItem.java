/*
 * Describes one news channel with its id, name, position, page size, active or idle status,
 * sequence number, two icon strings and a ChannelType category that the is* checks read. The
 * constructor used decides the category: only the second maps several ids to types, the first
 * recognises only the rank id and the third only the card type, leaving category null otherwise.
 * Equality and hashing use the id alone, and toJson writes a list out as a JSON array.
 */
package com.cm.olympic.newsentry;

import com.cm.olympic.newsentry.NewsEntry.ChannelType;

import java.util.ArrayList;
import java.util.List;

public class ChannelItem {

    public static final long TYPE_CARD = -2l;
    public static final long TYPE_RANK = -1L;
    public static final long TYPE_INDEX = 0L;
    public static final long TYPE_VIDEO = 28l;
    public static final long TYPE_OTHERS = 29l;
    public static final long TYPE_LOCALNEWS = 45l;
    public static final long DEFAULT_ID = 0L;
    public static final long ID_FIRST = 1L;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_IDLE = 0;
    public static final long DEFAULT_LIMIT = 10000L;

    private String name; //频道名称
    /**
     * Every constructor overwrites this, so a built item never reports the 8.
     */
    private int pageSize = 8;
    private long id;
    private int position;
    private int channel = STATUS_IDLE;
    private long sequence = 0l;
    private String iconNormal = "";
    private String iconPush = "";
    private NewsEntry.ChannelType category;
    /**
     * Only the first constructor assigns it, so items from the other two keep null.
     */
    public ArrayList<String> labels;


    public ChannelItem(long id, String name, int position, int pageSize, ArrayList<String> labels, String iconNormal,
            String iconPush) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.pageSize = pageSize;
        this.labels = labels;
        this.iconNormal = iconNormal;
        this.iconPush = iconPush;
        // Any other id leaves category null, so every is* method returns false for that item.
        if (this.id == TYPE_RANK) {
            this.category = ChannelType.RANK;
        }
    }
    
    public ChannelItem(long id, String name, int position, int pageSize, int channel, String iconNormal,
            String iconPush) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.pageSize = pageSize;
        this.channel = channel;
        this.iconNormal = iconNormal;
        this.iconPush = iconPush;
        // Ids matching none of these, TYPE_OTHERS included, become OTHERS, which has no is* method
        // here.
        if(this.id == TYPE_RANK){
            this.category = ChannelType.RANK;
        }else if(this.id == TYPE_INDEX){
            this.category = ChannelType.INDEX;
        }else if(this.id == 27L){
            this.category = ChannelType.DUANZI;
        }else if(this.id == TYPE_VIDEO){
            this.category = ChannelType.VIDEO;
        }else if(this.id == TYPE_LOCALNEWS){
            this.category = ChannelType.LOCALNEWS;
        }else{
            this.category = ChannelType.OTHERS;
        }
    }

    /**
     * Here type and id are separate: type only selects CARD, while position and channel keep their
     * defaults of 0 and STATUS_IDLE.
     */
    public ChannelItem(long type, String name, long id, int pageSize, String iconNormal, String iconPush){
        this.id = id;
        this.name = name;
        this.pageSize = pageSize;
        this.iconNormal = iconNormal;
        this.iconPush = iconPush;
        if(type == TYPE_CARD){
            this.category = ChannelType.CARD;
        }
    }
    
    public String getIconNormal() {
        return iconNormal;
    }

    public String getIconPush() {
        return iconPush;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCard() {
        return this.category == ChannelType.CARD;
    }
    
    public boolean isLocalNews() {
        return (this.category == ChannelType.LOCALNEWS);
    }

    public boolean isIndex(){
        return (this.category == ChannelType.INDEX);
    }
    
    public boolean isRank() {
        return this.category == ChannelType.RANK;
    }

    public boolean isDuanzi() {
        return this.category == ChannelType.DUANZI;
    }

    public boolean isVideo(){
        return this.category == ChannelType.VIDEO;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }


    public long getSequence() {
        return this.sequence;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChannelItem) {
            ChannelItem other = (ChannelItem) o;
            // Only ids are compared, so items with different names or positions are equal;
            // hashCode follows the same rule.
            return other.getId() == this.id;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones; for id -1 this gives 0, the same hash as
        // TYPE_INDEX, though the two items are not equal.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * An empty list yields an empty string rather than "[]", because the opening bracket is
     * written only with the first item.
     */
    public static String toJson(List<ChannelItem> items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            ChannelItem item = items.get(i);
            if (i == 0) {
                builder.append("[");
            }
            builder.append("{");
            builder.append("\"id\":\"" + item.getId() + "\",");
            builder.append("\"name\":\"" + escapeJson(item.getName()) + "\",");
            // Writes the list index, not the stored position, and every value, numbers included,
            // as a quoted string.
            builder.append("\"position\":\"" + i + "\",");
            builder.append("\"channel\":\"" + item.getChannel() + "\",");
            builder.append("\"pagesize\":\"" + item.getPageSize() + "\"");
            // Empty icons are left out; a null icon is not empty, and escapeJson then returns
            // null, which the concatenation writes as the text null.
            if (!"".equals(item.getIconNormal())) {
                builder.append(",");
                builder.append("\"iconnormal\":\"" + escapeJson(item.getIconNormal()) + "\"");
            }
            if (!"".equals(item.getIconPush())) {
                builder.append(",");
                builder.append("\"iconpush\":\"" + escapeJson(item.getIconPush()) + "\"");
            }
            if (i == (items.size() - 1)) {
                builder.append("}]");
            } else {
                builder.append("},");
            }
        }

        return builder.toString();
    }

    /**
     * Only quotes and backslashes get a backslash prefix, so a"b becomes a\"b; all other
     * characters are copied unchanged.
     */
    private static String escapeJson(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
