/*
 * Public-field holder for one news entry's position, type, text, url and image ids, plus its ONews
 * model.
 */
package com.cmcm.onews.sdk;

import com.cmcm.onews.model.ONews;

/**
 * 新闻信息，包含新闻入口类型位置，副标题，标题，图片等信息
 *
 */
public class NewsInfo {
    public int position;
    public int type;
    public String summary;
    public String title;
    public String url;
    public int[] imageIds;

    public ONews news;
}
