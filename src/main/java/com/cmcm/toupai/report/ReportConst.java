/*
 * Holds the string codes that report items put into their pos, ac, vtype, cid and ret JSON fields,
 * plus the endpoint that ReportRequest posts batches to. Codes are compared only as strings.
 * Constants that share a value, such as the three page codes equal to "10" or the two "101" search
 * bar codes, produce identical output, and the receiver cannot tell them apart.
 */
package com.cmcm.toupai.report;

public class ReportConst {

    /**
     * Page position codes fill a report's pos field; ShareReport and StartVideoReport take them
     * from callers as their pos argument.
     */
    public static final String POS_VIDEO_DETAIL = "107";    // 播放页
    public static final String POS_VIDEO_DETAIL_COMMENT = "106";    // 评论页

    public static final  String POS_MAIN_PAGE_PUBLISHER = "40";
    public static final  String POS_PUBLISHER_DRAWLAYOUT = "41";
    public static final String POS_PUBLISHER_LIST_VIEW = "42";

    public static final String POS_VIDEO = "10";    // 首页视频频道页
    public static final String POS_PUBLISHER = "27";    // 主页视频频道页

    /**
     * The V2 page codes below repeat values of this group (home, liked, explore, special and
     * relative pages share "10", "25", "24", "22" and "21"), so picking one name over the other
     * changes nothing in the sent JSON.
     */
    public static final String POS_HOME = "10";      // 首页
    public static final String POS_HOT = "24";       //热门内容页面
    public static final String POS_SPECIAL = "22";    // 专题页面
    public static final String POS_FOLLOW = "26";    //  关注页面
    public static final String POS_LIKE = "25";    // 点赞页面
    public static final String POS_RELATIVE = "21";    // 相关页面

    public static final String POS_HOME_V2 = "10";      // 首页
    public static final String POS_RECOMMEND = "11";    // 推荐页
    public static final String POS_LIKED_VIDEO = "25";    // 点赞页
    public static final String POS_EXPLORE_VIDEO = "24"; // 发现页
    public static final String POS_SPECIAL_DETAIL = "22";    // 专题页面
    public static final String POS_PUBLISHER_PAGE_VIDEO = "27"; // 主页视频频道页
    public static final String POS_RELATIVE_V2 = "21"; // 相关视频页面
    public static final String POS_PUBLISHER_SEARCHER_RESULT = "103";

    public static final String POS_SEARCH_BAR = "101"; // 搜索条
    public static final String POS_SEARCH_HOT_WORDS = "102"; // 底部推荐搜索词
    public static final String POS_SEARCH_RESULT_HOT_WORDS = "105"; // 结果页推荐搜索词
    public static final String POS_PUSH = "108"; // Push
    public static final String POS_SEARCH_BAR_V2 = "101"; // 搜索条
    public static final String POS_SEARCH_RESULT = "105"; // 搜索结果页
    public static final String POS_SEARCH_ = "109"; // 搜索词
    public static final String POS_SEARCH_INIT = "102"; // 底部推荐词
    public static final String POS_SEARCH_RESULT_V2 = "104"; // 搜索结果页

    /**
     * Action codes fill the ac field; StartVideoReport always sends ACTION_CLICK and ShareReport's
     * factory sends ACTION_SHARE_CONTENT, while RequestReport takes its action from the caller.
     */
    public static final String ACTION_VIDEO_LIST = "100";       // 视频列表
    public static final String ACTION_VIDEO_DETAIL = "110";    // 播放页视频播放（播放、或暂停）
    public static final String ACTION_VIDEO = "101"; // 视频播放（播放，或暂停）
    public static final String ACTION_LIST_VIEW = "10";     // 列表视频详情

    /**
     * Several action names share a value: "1" and "2" are reused by the hot-word and player start
     * codes below, and "14" appears for both download constants.
     */
    public static final String ACTION_VIEW = "1";           // 查看
    public static final String ACTION_CLICK = "2";          // 点击

    // 播放器上报行为
    public static final String ACTION_PLAYER_START_OR_CLICK = "2";
    public static final String ACTION_PLAYER_REPORT_IN_LIST = "400";
    public static final String ACTION_PLAYER_REPORT_IN_DETAIL = "410";
    public static final String ACTION_PLAYER_REPORT_IN_HOT = "420";

    public static final String ACTION_LIST_SHOW_TIME = "300"; // 视频列表某一项停留时长（上报的时候统计）
    public static final String ACTION_VIDEO_PLAY_DURATION = "4"; // 播放时长（上报的时候计算）
    public static final String ACTION_VIDEO_DETAIL_SHOW_TIME = "310"; // 视频播放界面停留时长（上报的时候计算）
    public static final String ACTION_STAY_DURATION = "16"; // 播放停留时长（上报的时候计算）
    public static final String ACTION_VIDEO_DOWNLOAD_CLICK = "14"; // 点击下载按钮

    public static final String ACTION_HOTKEY_VIEW = "1"; // 热词-查看
    public static final String ACTION_HOTKEY_CLICK = "2"; // 热词-点击

    public static final String ACTION_LIKE_CONTENT = "6"; // 点赞
    public static final String ACTION_COMMENT_CONTENT = "8"; // 评论
    public static final String ACTION_SHARE_CONTENT = "9"; // 分享
    public static final String ACTION_CONTENT_DOWNLOAD = "14"; // 下载

    public static final String ACTION_VIDEO_LIST_VIEW = "102"; // 视频列表查看
    public static final String ACTION_SPECIAL_LIST_VIEW = "103"; // 专题列表查看

    /**
     * Request-report actions, meant as the action argument of RequestReport, paired with one of
     * the REQUEST_ERR codes and a duration.
     */
    public static final String ACTION_REQUEST_REPORT_VIDIOLIST = "900"; //_视频列表_请求上报
    public static final String ACTION_REQUEST_REPORT_CHANNELLIST = "901"; // _栏目列表_请求上报
    public static final String ACTION_REQUEST_REPORT_LIKE = "902"; //_点赞列表_请求上报
    public static final String ACTION_REQUEST_REPORT_COMMNENT = "903"; // 评论列表_请求上报
    public static final String ACTION_REQUEST_REPORT_USER = "904"; //_用户列表_请求上报
    public static final String ACTION_REQUEST_REPORT_FOLLOW = "905"; //_关注列表_请求上报
    public static final String ACTION_REQUEST_REPORT_FOLLOWLIST = "906"; //_关注列表_视频列表_请求上报


    // 以下4种状态为播放器状态
    public static final String PLAYER_STATUS_PARSE_FAIL = "10";     // 播放器解析失败
    public static final String PLAYER_STATUS_NOT_REACH_END = "40"; // 没有播放至末尾
    public static final String PLAYER_STATUS_COMPLETE = "50";       // 播放器播放至末尾(默认状态)
    public static final String PLAYER_STATUS_UNKNOWN_FAILED = "29";// 未知状态




    // 以下常量用于 vtype 字段
    public static final String VTYPE_VIDEO_VIEW = "01"; // 通过视频播放器进行的播放行为
    public static final String VTYPE_TOPIC_VIEW = "02"; // 通过专题播放器进行的视频播放行为
    public static final String VTYPE_PUBLISHER_VIEW = "04"; // 通过扒马页播放器进行的播放行为
    public static final String VTYPE_SHARE_PUBLISHER = "08"; // 扒马页存在视频播放
    public static final String VTYPE_SEARCH_WORDS_VIEW = "10"; // 点击热词进视频列表播放

    // 以下两个常量 用于 特别时钟 POS
    public static final String SPECIAL_CLOCK_POS_CLICK_BANNER = "0";
    public static final String SPECIAL_CLOCK_POS_CLICK_VIDEO_ITEM = "1";

    public static final String ACTION_SPECIAL_CLOCK = "3"; // 特别时钟唤起

    public static final String CHANNEL_VIDEO = "1"; // 视频栏目
    public static final String CHANNEL_RECOMMEND = "0"; // 推荐栏目



    // request 请求上报结果统计
    public static final String REQUEST_ERR_SUCC = "1";
    public static final String REQUEST_ERR_TIMEOUT = "10";
    public static final String REQUEST_ERR_OTHER = "99";

    /**
     * Not final, so the endpoint can be reassigned at runtime; ReportRequest reads both fields
     * each time it builds its URL, so a change only affects requests made afterwards.
     */
    public static String HOST = "http://api.example";
    public static String PATH = "/video/report";
}
