/*
 * Builds Comparator<Track> instances that order tracks by download creation time, album position
 * or sequence number, ascending when the boolean rule is true and descending when it is false.
 * multiSortComparator chains these keys in the insertion order of a LinkedHashMap and moves to the
 * next key only when the current one ties; the three single-key factories each apply one key. The
 * map is read on every compare, so changing it after the comparator is created changes the
 * ordering.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TrackSorter {

    // 按下载时间
    public static final int SORT_BY_DOWNLOAD_TIME = 1;
    // 按专辑顺序
    public static final int SORT_BY_POSITION = 2;
    // 按序号
    public static final int SORT_BY_NUM = 3;


    /**
     * Map 的 key 为专辑的排序方式（ SORT_BY_DOWNLOAD_TIME, SORT_BY_POSITION， SORT_BY_NUM ）
     * Map 的 Value 为下载的排序方式（ 升序，降序 ）
     */
    public static Comparator<Track> multiSortComparator(final LinkedHashMap<Integer, Boolean> sortType){
        // A null or empty map is rejected up front; an empty one would make every pair compare as
        // equal.
        if(sortType == null || sortType.isEmpty()){
            throw new IllegalArgumentException("sortType 不能为空");
        }

        return new Comparator<Track>() {
            @Override
            public int compare(Track lhs, Track rhs) {
                int ret = 0;
                Set<Map.Entry<Integer,Boolean>> map = sortType.entrySet();
                Iterator<Map.Entry<Integer,Boolean>> iter = map.iterator();
                // Keys are tried in map order, and the loop stops at the first non-zero result;
                // keys other than the three constants leave ret at 0 and are passed over. Example:
                // with {POSITION: true, NUM: false}, equal positions of 3 and nums of 5 and 7 give
                // 7 - 5 = 2, so the first track sorts after the second.
                while(iter.hasNext() && ret == 0){
                    Map.Entry<Integer,Boolean> entry = iter.next();
                    if(entry.getKey() == SORT_BY_DOWNLOAD_TIME){
                        long downloadTime = 0;
                        if(entry.getValue()){
                            downloadTime = lhs.getDownloadCreated() - rhs.getDownloadCreated();
                        }else{
                            // Swapping the operands gives descending order without negating, so
                            // later download times come first.
                            downloadTime = rhs.getDownloadCreated() - lhs.getDownloadCreated();
                        }

                        // The long difference is clamped to an int sign: a gap of 5,000,000,000
                        // becomes 1 instead of being truncated by the cast, while gaps inside the
                        // int range keep their value.
                        if(downloadTime >= Integer.MAX_VALUE){
                            ret = 1;
                        }else if(downloadTime <= Integer.MIN_VALUE){
                            ret = -1;
                        }else{
                            ret = (int)downloadTime;
                        }
                    }
                    if(ret != 0){
                        break;
                    }

                    if(entry.getKey() == SORT_BY_POSITION){
                        if(entry.getValue()){
                            ret = lhs.getOrderPositon() - rhs.getOrderPositon();
                        }else{
                            ret = rhs.getOrderPositon() - lhs.getOrderPositon();
                        }

                    }
                    if(ret != 0){
                        break;
                    }

                    if(entry.getKey() == SORT_BY_NUM){
                        if(entry.getValue()){
                            ret = lhs.getOrderNum() - rhs.getOrderNum();
                        }else{
                            ret = rhs.getOrderNum() - lhs.getOrderNum();
                        }
                    }
                    if(ret != 0){
                        break;
                    }
                }
                return ret;
            }
        };
    }

    /**
     * 按下载时间(时间戳，不精确）排序
     * @param sortRule 浮沉规则，true升序排列(下载时间从旧到新)，false降序排列（下载时间从新到旧）
     */
    public static Comparator<Track> downloadTimeComparator(final boolean sortRule){
        return new Comparator<Track>() {
            @Override
            public int compare(Track lhs, Track rhs) {
                long downloadTime = 0;
                if(sortRule){
                    downloadTime = lhs.getDownloadCreated() - rhs.getDownloadCreated();
                }else{
                    downloadTime = rhs.getDownloadCreated() - lhs.getDownloadCreated();
                }
                // Same clamping as in multiSortComparator: differences reaching Integer.MAX_VALUE
                // or Integer.MIN_VALUE become 1 or -1.
                if(downloadTime >= Integer.MAX_VALUE){
                    return 1;
                }else if(downloadTime <= Integer.MIN_VALUE){
                    return -1;
                }else{
                    return (int)downloadTime;
                }
            }
        };
    }

    /**
     * 按专辑顺序排序
     * @param sortRule 排序规则
     */
    public static Comparator<Track> positionComparator(final boolean sortRule){
        return new Comparator<Track>() {
            @Override
            public int compare(Track lhs, Track rhs) {
                if(sortRule){
                    // Plain int difference of order positions; for positions 2 and 5, ascending
                    // order gives -3, so position 2 comes first.
                    return lhs.getOrderPositon() - rhs.getOrderPositon();
                }else{
                    return rhs.getOrderPositon() - lhs.getOrderPositon();
                }
            }
        };
    }

    /**
     * 按序号排序
     * @param sortRule 排序规则
     */
    public static Comparator<Track> numComparator(final boolean sortRule){
        return new Comparator<Track>() {
            @Override
            public int compare(Track lhs, Track rhs) {
                if(sortRule){
                    return lhs.getOrderNum() - rhs.getOrderNum();
                }else{
                    return rhs.getOrderNum() - lhs.getOrderNum();
                }
            }
        };
    }
}
