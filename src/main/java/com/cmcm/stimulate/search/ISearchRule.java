package com.cmcm.stimulate.search;

import java.util.List;

/**
 * 检索规则接口:
 * 通过字段值及其索引字符判断是否命中检索,
 * 检索校验用的key可能有:汉语/拼音/简拼

 */

public interface ISearchRule {
    /**
     * 传入用于检索的输入值, 以及被检索的字段值和索引字符
     * @return 检索结果
     */
    boolean accept(CharSequence filter, String sourceKey, List<String> fuzzyKeys);
}
