/*
 * Keeps one pinned (sticky) news item at the head of a list whose elements are ONews or IONews
 * wrappers. findStickyNews picks the first item whose stick flag is 1 and whose stickttl has not
 * passed, and it clears the flag on every other item it scans, changing the ONews objects
 * themselves. moveNewsToTop then finds that item by contentid and reinserts it at index 0.
 * mergeNewList uses both when a new page goes in front of a list, and appendStickyNews unpins a
 * page added at the end.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.IONews;
import com.cmcm.onews.model.ONews;

import java.util.List;

public class NewsListUtils {

    /**
     * 将置顶咨询移到列表顶部
     *
     * @param list
     */
    public static void stickTopNews(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ONews sticky = findStickyNews(list);
        moveNewsToTop(list, sticky);
    }

    /**
     * 将retList添加到oldList顶部；retList中有置顶资讯时取消原顶部资讯的置顶并将新置顶资讯移到顶部，否则将仍有效的原置顶资讯移到顶部
     *
     * @param oldList
     * @param retList
     */
    public static void mergeNewList(List oldList, List retList) {
        // Both lists must be non-null. An empty old list simply becomes the new page, with its
        // sticky item moved up.
        if (oldList.isEmpty()) {
            oldList.addAll(0, retList);
            ONews sticky = findStickyNews(retList);
            moveNewsToTop(oldList, sticky);
        } else {
            ONews topNews = asNews(oldList.get(0));
            ONews stickyNews = findStickyNews(retList);
            // A valid sticky item in the new page wins: the old head is unpinned first so only one
            // item keeps its flag.
            if (stickyNews != null) {
                if (topNews != null) {
                    topNews.stick(0);
                }
                oldList.addAll(0, retList);
                moveNewsToTop(oldList, stickyNews);
            } else if (stickyNews == null && topNews != null && isStickyValid(topNews)) {//如果请求列表不包含置顶消息，将原有列表中置顶消息移到顶部
                //添加
                oldList.addAll(0, retList);
                // Otherwise a still-valid pinned head of the old list is moved back up after the
                // new page has been put in front of it.
                moveNewsToTop(oldList, topNews);
            } else {
                oldList.addAll(0, retList);
            }
        }
    }

    /**
     * 向list末尾添加咨询，并consume sticky属性
     *
     * @param targetList
     * @param stickyList
     */
    public static void appendStickyNews(List targetList, List stickyList) {
        if (stickyList == null || stickyList.isEmpty()) {
            return;
        }
        for (Object obj : stickyList) {
            ONews news = asNews(obj);
            if (news != null) {
                //这里简单处理, 将所有咨询的置顶设置为false
                news.stick(0);
            }
        }
        targetList.addAll(stickyList);
    }

    private static ONews asNews(Object obj) {
        if (obj instanceof ONews) {
            return (ONews) obj;
        } else if (obj instanceof IONews) {
            return ((IONews) obj).getONews();
        }
        return null;
    }

    /**
     * Only the first element with the same contentid is moved; when none matches the list is
     * unchanged. Any exception, such as one from a null contentid, is printed and swallowed.
     */
    private static void moveNewsToTop(List list, ONews news) {
        if (news == null || list == null) {
            return;
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj != null && obj instanceof ONews) {
                    final ONews obj2 = (ONews) obj;
                    if (obj2.contentid().equals(news.contentid())) {
                        list.remove(i);
                        list.add(0, news);
                        break;
                    }
                } else if (obj instanceof IONews) {
                    IONews iNews = (IONews) obj;
                    if (iNews.getONews() != null && iNews.getONews().contentid().equals(news.contentid())) {
                        list.remove(i);
                        list.add(0, new IONews() {
                            @Override
                            public ONews getONews() {
                                return news;
                            }
                        });
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Example: for [A stick=1 valid, B stick=1 expired, C stick=1 valid] this returns A and leaves
     * B and C with stick 0.
     */
    private static ONews findStickyNews(List list) {
        ONews sticky = null;
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            ONews news = null;
            if (obj instanceof ONews) {
                news = (ONews) obj;
            } else if (obj instanceof IONews) {
                news = ((IONews) obj).getONews();
            }
            if (news == null) {
                continue;
            }
            if (isStickyValid(news)) {
                if (sticky != null) {
                    news.stick(0);
                } else {
                    sticky = news;
                }
            } else {
                news.stick(0);
            }
        }
        return sticky;
    }

    public static boolean isStickyValid(ONews news) {
        if (news.stick() == 1) {
            // stickttl is compared with the current time in whole seconds, inclusive: with
            // stickttl 500 the item is valid at second 500 and not at 501.
            if (System.currentTimeMillis() / 1000 <= news.stickttl()) {
                return true;
            }
        }
        return false;
    }
}
