package com.cmcm.stimulate.search;

import java.util.List;

/**
 * 用户检索的字段
 */

public interface ISearchItem {

    /**
     * 被检索字段
     * @return key
     */
    String getSourceKey();

    /**
     * 字段的索引字符
     * @return list
     */
    List<String> getFuzzyKey();

    /**
     * 排序用的首字母
     * @return首字母
     */
    String getSortLetters();
}
