/*
 * Wraps an ONews record as a feed item: it copies the record's id, content type and action into
 * its own fields and keeps the record for most other getters, which return empty text, zero or an
 * empty list when no record is bound. Entries are built by create or cloneForContent, and both go
 * through bindNews. bindNews fills the video and quick-news fields and then calls
 * applyDisplayType, which turns the record's display code into a CardStyle. getDetailPage later
 * combines that result with the page type, action type and click type to choose a detail screen,
 * and toJson writes the bound record back out as a JSON object.
 */
package com.cm.olympic.newsentry;

import android.text.TextUtils;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.stats.event.ReferItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntry implements Serializable {
    /**
     * Action and content type codes kept as literal strings, not numbers. The action checks
     * lowercase the incoming value before comparing, while the content type check in bindNews is
     * case-sensitive, so these constants must stay lowercase.
     */
    public static final String ACTION_TYPE_01 = "0x01";
    public static final String ACTION_TYPE_02 = "0x02";
    public static final String ACTION_TYPE_04 = "0x04";
    public static final String ACTION_TYPE_08 = "0x08";
    public static final String ACTION_TYPE_16 = "0x16";
    public static final String ACTION_TYPE_20 = "0x20";
    public static final String ACTION_TYPE_80 = "0x80";
    public static final String ACTION_TYPE_100 = "0x100";
    public static final String ACTION_TYPE_400 = "0x400";
    public static final String ACTION_TYPE_800 = "0x800";
    public static final String ACTION_TYPE_8000 = "0x8000";
    public static final String ACTION_TYPE_20000 = "0x20000";
    public static final String ACTION_TYPE_512 = "0x512";
    public static final String ACTION_TYPE_0001 = "0x0001";
    public static final String ACTION_TYPE_002F0101 = "0x002f0101";
    /**
     * Click type values; getDetailPage compares getClickType against the literals "2" and "4"
     * directly, not against these constants.
     */
    public static final String CLICK_TYPE_1 = "1";
    public static final String CLICK_TYPE_2 = "2";
    public static final String CLICK_TYPE_3 = "3";
    public static final String CLICK_TYPE_4 = "4";


    /**
     * Fixes the serialized form's version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4650114064423165650L;

    /**
     * Set to true only by applyDisplayType for display code 0x0040, and nothing in this class sets
     * it back to false. When true it overrides every other rule in getDetailPage.
     */
    private boolean isJoke = false;
    private boolean shown;
    private boolean selected = false;
    private boolean enabled = true;
    /**
     * Starts as NONE; applyDisplayType picks the ad card styles only if this is already AD when it
     * runs.
     */
    private AdType adType = AdType.NONE;
    private CardStyle cardStyle;
    private String subType;
    /**
     * Only webPage changes the result of getDetailPage; the default leaves the choice to the
     * action type.
     */
    private PageType pageType = PageType.nativePage;
    private ClickMode clickMode = ClickMode.wholeViewClickType;
    private long readTime;
    private String channelId;
    private long loadTime;
    private int adIndex;
    private long expireTime;
    private String posterUrl;
    private String iconUrl;
    private String shareUrl;
    private String titleBg;
    private String borderImage;
    private String tag;
    private String clickType;
    private String clickParam;
    private String videoUrl;
    private int rowIndex;
    private int columnIndex;
    private int sectionIndex;
    private String tagName;
    private String headline;
    private String clickTitle;
    private List<NewsEntry> relatedList;
    private String prevHint = "";
    public long fetchTime = -2L;
    private long cursor = -1L;
    private int pageNum = 0;
    private int pushCount;
    private int rankOrder = 0;
    private int sortIndex = 0;
    private long groupId;
    private int sortWeight;

    private long readDuration;
    private String extraInfo;
    private long hotScore = 0;
    private String detailUrl;
    /**
     * Defaults to 1; applyDisplayType overwrites it with 1 for a small picture ad and 2 for a big
     * picture ad.
     */
    private int displayMode = 1;
    public int priority = 1;
    public int scoreLevel = 0;
    public int clickFlag = 0;
    public ChannelType channelType;

    public long getHotScore() {
        return hotScore;
    }

    public void setHotScore(long hotScore) {
        this.hotScore = hotScore;
    }

    /*
     * news item information
     */
    protected ONews newsItem;
    /**
     * The scenario field overrides this default; getScenario falls back to the default while the
     * override is null.
     */
    private ONewsScenario defaultScenario;
    private ONewsScenario scenario;
    /**
     * Built from a content name by setOperatorByName, or set directly by setOperator.
     */
    private ReferItem operator;
    private String contentId;
    private String contentType;
    private String actionType;
    private String source;
    private NewsEntry parent;
    /**
     * Transient, so Java serialization skips it and a deserialized entry has false here.
     */
    public transient boolean shouldReport = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /*
     * register ONews object to event entry
     */
    protected static NewsEntry bindNews(ONews ni, NewsEntry entry) {
        entry.newsItem = ni;
        entry.contentId = ni.contentid();
        entry.contentType = ni.ctype();
        entry.actionType = ni.action();
        if (entry.actionType != null) {
            // Lowercased, so "0X100" matches too. Example: bodyvideos [{"url":"v.mp4"}] gives
            // videoUrl v.mp4, and a first object without url gives the empty string from
            // optString. Malformed JSON is logged and leaves videoUrl unset.
            if (ni.action() != null && (ni.action().toLowerCase().equals(ACTION_TYPE_100) || ni.action().toLowerCase().equals(ACTION_TYPE_800))) {
                try {
                    if (!TextUtils.isEmpty(ni.bodyvideos())) {
                        JSONArray videoArray = new JSONArray(ni.bodyvideos());
                        if (videoArray.length() > 0) {
                            JSONObject cjItem = (JSONObject) videoArray.get(0);
                            if (cjItem != null) {
                                entry.videoUrl = cjItem.optString("url");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Case-sensitive, unlike the action checks. Headline and the click fields are filled only
        // for this content type, so other entries keep them null unless a setter runs later.
        if (null != ni.ctype() && ni.ctype().equals(ACTION_TYPE_20000)) {
            entry.headline = ni.title();
            entry.titleBg = ni.getTitlebg();
            entry.iconUrl = ni.getIcon();
            entry.borderImage = ni.getBorderimg();
            entry.tag = ni.getTagWeird();
            entry.clickTitle = ni.getClicktitle();
            entry.clickType = ni.getClicktype();
            entry.clickParam = ni.getClickparam();
        }

        // Must run after newsItem is assigned, because applyDisplayType reads newsItem.display().
        // adType is still at its default here, so the ad card styles need a later call.
        entry.applyDisplayType();
        return entry;
    }

    /**
     * Seconds, not milliseconds, since the epoch at construction; setCreateTime takes an int in
     * the same unit.
     */
    private long createTime = System.currentTimeMillis() / 1000;

    /**
     * creating news entry by ONews object
     *
     * @param ni ONews information
     * @return News entry object
     */
    public static NewsEntry create(ONews ni, ONewsScenario s) {
        // The scenario passed in becomes the default scenario, so getScenario returns it until
        // setScenario supplies another.
        return bindNews(ni, new NewsEntry(s));
    }

    /**
     * Builds an entry for another content id that inherits the original's action, content type,
     * scenario, default scenario, priority and group. Its fresh ONews carries only the id, content
     * type and action, so the other delegated getters read whatever that new record holds beyond
     * those three values.
     */
    public static NewsEntry cloneForContent(String contentId, NewsEntry original) {
        ONews ni = new ONews();
        ni.contentid(contentId);
        ni.ctype(original.getContentType());
        ni.action(original.getActionType());
        NewsEntry entry = new NewsEntry(null);
        NewsEntry.bindNews(ni, entry);
        entry.setContentId(contentId);
        entry.setActionType(original.getActionType());
        // The operator records the original's content id, tying the clone to the entry it came
        // from.
        entry.setOperatorByName(original.getContentId());
        // original.getScenario() has already applied the fallback, so the clone gets the
        // original's effective scenario even when only a default was set.
        entry.setScenario(original.getScenario());
        entry.setDefaultScenario(original.getDefaultScenario());
        entry.setContentType(original.getContentType());
        entry.setPriority(original.getPriority());
        entry.setGroupId(original.getGroupId());
        return entry;
    }

    public NewsEntry(ONewsScenario defaultScenario) {
        this.defaultScenario = defaultScenario;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

    /***************  for quick news *************************/
    public String getTitleBg() {
        return titleBg;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBorderImage() {
        return borderImage;
    }

    public String getTag() {
        return tag;
    }

    public String getClickTitle() {
        return clickTitle;
    }

    public void setClickType(String type) {
        clickType = type;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickParam(String param) {
        clickParam = param;
    }

    public String getClickParam() {
        return clickParam;
    }

    /******************* end quick news **********************/

    public List<NewsEntry> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(List<NewsEntry> list) {
        relatedList = list;
    }

    public ONewsScenario getScenario() {
        return scenario == null ? getDefaultScenario() : scenario;
    }

    public void setScenario(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    public ReferItem getOperator() {
        return operator;
    }

    public void setOperatorByName(String name) {
        this.operator = ReferItem.ofContent(name);
    }

    public void setOperator(ReferItem operator) {
        this.operator = operator;
    }

    public ONews getNewsItem() {
        return newsItem;
    }

    public ONewsScenario getDefaultScenario() {
        return defaultScenario;
    }

    public void setDefaultScenario(ONewsScenario s) {
        defaultScenario = s;
    }

    public boolean isLinkAction() {
        // True only for a non-empty action that equals 0x04, 0x80, 0x100, 0x800 or 0x400, ignoring
        // case; a null or empty action gives false.
        return !TextUtils.isEmpty(actionType)
                && (actionType.toLowerCase().equals(ACTION_TYPE_04) || actionType.toLowerCase().equals(ACTION_TYPE_80)
                || actionType.toLowerCase().equals(ACTION_TYPE_100) || actionType.toLowerCase().equals(ACTION_TYPE_800) || actionType.toLowerCase().equals(ACTION_TYPE_400));
    }

    /**
     * start at the time
     *
     * @return
     */
    public String getStartTime() {
        // Like most delegating getters below, this returns "" rather than null when no record is
        // bound; a bound record's value is returned unchanged.
        return newsItem == null ? "" : newsItem.stime();
    }

    public void setCreateTime(int ct) {
        createTime = ct;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * news contents
     *
     * @return
     */
    public String getBody() {
        return newsItem == null ? "" : newsItem.body();
    }

    /**
     * publish time
     *
     * @return
     */
    public String getPubTime() {
        return newsItem == null ? "" : newsItem.pubtime();
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String ci) {
        contentId = ci;
    }

    /**
     * get content type
     *
     * @return
     */
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String ct) {
        this.contentType = ct;
    }

    public String getDisplay() {
        return newsItem == null ? "" : newsItem.display();
    }

    /**
     * original url
     *
     * @return
     */
    public String getOriginalUrl() {
        return newsItem == null ? "" : newsItem.originalurl();
    }

    /**
     * selected url
     *
     * @return
     */
    public String getUrl() {
        return newsItem == null ? "" : newsItem.url();
    }

    /**
     * action type
     *
     * @return
     */
    public String getActionType() {
        return actionType;
    }

    public void setActionType(String at) {
        this.actionType = at;
    }

    /**
     * flag
     *
     * @return
     */
    public String getFlagText() {
        // Writes the numeric flag as decimal text, e.g. flag 3 gives "3"; without a record the
        // result is "", not "0".
        return newsItem == null ? "" : Integer.toString(newsItem.flag());
    }

    /**
     * pin to head ?
     *
     * @return
     */
    public int getStick() {
        return newsItem == null ? 0 : newsItem.stick();
    }

    public void setStick(int s) {
        // Ignored when no record is bound, because the value lives only in the record.
        if (newsItem != null)
            newsItem.stick(s);
    }

    /**
     * pin to head ttl
     *
     * @return
     */
    public long getStickTtl() {
        return newsItem == null ? 0 : newsItem.stickttl();
    }

    /**
     * comment list
     *
     * @return
     */
    public ArrayList<String> getCommentsList() {
        return newsItem == null ? new ArrayList<String>()
                : newsItem.commentsList();
    }

    /**
     * key words list
     *
     * @return
     */
    public ArrayList<String> getKeywordsList() {
        return newsItem == null ? new ArrayList<String>() : newsItem.keywordsList();
    }

    /**
     * categories list
     *
     * @return
     */
    public ArrayList<String> getCategoriesList() {
        // Returns null without a record, unlike the comment, keyword and image list getters, which
        // return a new empty list; callers must handle null here.
        return newsItem == null ? null : newsItem.categoriesList();
    }

    public String getCpack() {
        return newsItem == null ? "" : newsItem.cpack();
    }

    public void setCpack(String pack) {
        // Ignored when no record is bound, like setStick.
        if (newsItem != null) {
            newsItem.cpack(pack);
        }
    }

    /**
     * comment count
     *
     * @return
     */
    public String getCommentCount() {
        return newsItem == null ? "" : newsItem.commentcount();
    }

    /**
     * share count
     *
     * @return
     */
    public String getShareCount() {
        return newsItem == null ? "" : newsItem.sharecount();
    }

    /**
     * dislike count
     *
     * @return
     */
    public String getDislikeCount() {
        return newsItem == null ? "" : newsItem.dislikecount();
    }

    /**
     * like count
     *
     * @return
     */
    public int getLikeCount() {
        // Parses the record's count text. A null, empty or non-numeric value such as "1.2k" makes
        // Integer.valueOf throw NumberFormatException, which is swallowed, so the result stays 0.
        // Without a record the result is also 0.
        int likeCount = 0;
        if (newsItem != null) {
            try {
                String likeCountStr = newsItem.likecount();
                likeCount = Integer.valueOf(likeCountStr);
            } catch (NumberFormatException e) {
            }
        }
        return likeCount;
    }

    /**
     * click count
     *
     * @return
     */
    public String getClickCount() {
        return newsItem == null ? "" : newsItem.clickcount();
    }

    /**
     * erotic score
     *
     * @return
     */
    public String getEroticScore() {
        return newsItem == null ? "" : newsItem.eroticscore();
    }

    /**
     * social score
     *
     * @return
     */
    public String getSocialScore() {
        return newsItem == null ? "" : newsItem.socialscore();
    }

    /**
     * news score
     *
     * @return
     */
    public String getNewsScore() {
        return newsItem == null ? "" : newsItem.newsyscore();
    }

    /**
     * author
     *
     * @return
     */
    public String getAuthor() {
        return newsItem == null ? "" : newsItem.author();
    }

    /**
     * abstract
     *
     * @return
     */
    public String getSummary() {
        return newsItem == null ? "" : newsItem.summary();
    }

    /**
     * title
     *
     * @return
     */
    public String getTitle() {
        return newsItem == null ? "" : newsItem.title();
    }

    /**
     * get source
     *
     * @return
     */
    public String getSource() {
        return newsItem == null ? "" : newsItem.source();
    }

    /**
     * clicked ?
     *
     * @return
     */
    public boolean isRead() {
        return newsItem == null ? false : newsItem.isRead();
    }

    public void setRead(boolean read) {
        // Stores read as 1 and unread as 0 in the record, which must already be bound.
        newsItem.isread(read ? 1 : 0);
    }

    /**
     * get images
     *
     * @return
     */
    public List<String> getImagesList() {
        return newsItem == null ? new ArrayList<String>() : newsItem.imagesList();
    }

    /**
     * get body images
     *
     * @return
     */
    public List<String> getBodyImagesList() {
        return newsItem == null ? new ArrayList<String>() : newsItem.bodyimagesList();
    }

    /**
     * news visibility
     *
     * @return
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * set news Visibility
     */
    public void setShown(boolean vision) {
        shown = vision;
    }

    /**
     * get ad index
     *
     * @return
     */
    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int seq) {
        adIndex = seq;
    }

    /**
     * set page number for page load
     */
    public void setPageNum(int page) {
        pageNum = page;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(int weight) {
        this.sortWeight = weight;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long id) {
        this.groupId = id;
    }

    /*
     * get detail page type by content type
     */
    public DetailPage getDetailPage() {
        // The rules apply in order: a joke card wins, then a web page type, then the action type
        // compared ignoring case. Example: action 0x8000 with an empty click type or "2" gives
        // newsTopicDetail, while "4" or any other value stays newsDetail. An action other than
        // 0x20, 0x200 or 0x8000 also ends at newsDetail.
        DetailPage page = DetailPage.newsDetail;
        if (isJoke) {
            page = DetailPage.jokeDetail;
        } else if (pageType == PageType.webPage) {
            page = DetailPage.newsDetailLink;
        } else if (!TextUtils.isEmpty(getActionType())) {
            if (getActionType().toLowerCase().equals(ACTION_TYPE_20)) {
                page = DetailPage.subjectDetail;
            } else if (getActionType().toLowerCase().equals("0x200")) {
                page = DetailPage.picDetail;
            } else if (getActionType().toLowerCase().equals(ACTION_TYPE_8000)) {
                if (TextUtils.isEmpty(getClickType())) {
                    page = DetailPage.newsTopicDetail;
                } else if (getClickType().equals("2")) {
                    page = DetailPage.newsTopicDetail;
                } else if (getClickType().equals("4")) {
                    page = DetailPage.newsDetail;
                }
            }
        }

        return page;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String type) {
        this.subType = type;
    }

    public CardStyle getCardStyle() {
        return cardStyle;
    }

    public void setCardStyle(CardStyle style) {
        cardStyle = style;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String name) {
        tagName = name;
    }

    public PageType getPageType() {
        return pageType;
    }

    public void setPageType(PageType type) {
        pageType = type;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long time) {
        readTime = time;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String id) {
        channelId = id;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long time) {
        loadTime = time;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String url) {
        detailUrl = url;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expire) {
        expireTime = expire;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long pg) {
        cursor = pg;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String url) {
        posterUrl = url;
    }

    public int getRankOrder() {
        return rankOrder;
    }

    public void setRankOrder(int order) {
        rankOrder = order;
    }

    public long getReadDuration() {
        return readDuration;
    }

    public void setReadDuration(long duration) {
        readDuration = duration;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int index) {
        sortIndex = index;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * Returns the previous type so the caller can restore it. The card style does not change until
     * applyDisplayType or setCardStyle runs again.
     */
    public AdType swapAdType(AdType newType) {
        AdType oldType = this.adType;
        this.adType = newType;

        return oldType;
    }

    public String getPrevHint() {
        return this.prevHint;
    }

    /**
     * Returns the hint being replaced, starting from the initial empty string.
     */
    public String swapPrevHint(String hint) {
        String old = this.prevHint;
        this.prevHint = hint;

        return old;
    }

    public long getVideoDuration() {
        return newsItem != null ? newsItem.getDuration() : 0;
    }

    public void setPushCount(int count) {
        this.pushCount = count;
    }

    public long getPushCount() {
        return pushCount;
    }

    /**
     * Returns the same value as getContentId.
     */
    public String getContentKey() {
        return contentId;
    }

    /**
     * applyDisplayType overwrites this value for small and big picture ads.
     */
    public void setDisplayMode(int mode) {

        this.displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    /*
     * types of clicking mode
     */
    public void setClickMode(int clickMode) {
        // Only 1 selects whole-view clicks; every other value, including 0 and negatives, selects
        // the button mode.
        if (clickMode == 1) {
            this.clickMode = ClickMode.wholeViewClickType;
        } else {
            this.clickMode = ClickMode.buttonClickType;
        }
    }

    public ClickMode getClickMode() {
        return clickMode;
    }


    /**
     * Drops the two-character prefix of the record's display code, e.g. "0x", and parses the rest
     * as hexadecimal. Example: "0x0008" gives 8, so BIG_PICTURE, or BIG_PICTURE_AD with
     * displayMode 2 if adType is AD. A null, too short or non-hex code throws inside the try and
     * leaves 1, which gives TEXT, and unlisted codes also give TEXT. newsItem must be set first.
     */
    public void applyDisplayType() {
        int intDisplay = 1;
        String display = newsItem.display();
        try {
            String sub = display.substring(2);
            intDisplay = Integer.parseInt(sub, 16);
        } catch (Exception e) {

        }
        switch (intDisplay) {
            case 0x0001:
                //one line title
                setCardStyle(CardStyle.TEXT);
                break;
            case 0x0002:
                //small picture
                setCardStyle(CardStyle.SMALL_PICTURE);
                if (getAdType() == AdType.AD) {
                    this.setCardStyle(CardStyle.SMALL_PICTURE_AD);
                    this.displayMode = 1;
                }
                break;
            case 0x0004:
                //text with multiple images
                setCardStyle(CardStyle.MULTI_PICTURE);
                break;
            case 0x0008:
                //big image
                setCardStyle(CardStyle.BIG_PICTURE);
                if (getAdType() == AdType.AD) {
                    setCardStyle(CardStyle.BIG_PICTURE_AD);
                    this.displayMode = 2;
                }
                break;
            case 0x0040:
                //multi text
                setCardStyle(CardStyle.MULTILINE_TEXT);
                isJoke = true;
                break;
            case 0x0200:
                //topic image card
                setCardStyle(CardStyle.TOPIC_BIG_PICTURE);
                break;
            case 0x2000:
                //topic card
                setCardStyle(CardStyle.TOPIC_CARD);
                break;
            default:
                setCardStyle(CardStyle.TEXT);
                break;
        }
    }


    /**
     * The arguments come in the order row, section, column, which differs from the field order;
     * swapping the last two at a call site mixes up section and column without any error.
     */
    public void setPositions(int rowIndex, int sectionIndex, int columnIndex) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.sectionIndex = sectionIndex;
    }

    public int getSectionIndex() {
        return this.sectionIndex;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public String getDtitle() {
        return newsItem == null ? "" : newsItem.dtitle();
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public String getVideoId() {
        return newsItem != null ? newsItem.getVideo_id() : null;
    }

    public NewsEntry getParent() {
        return this.parent;
    }

    public void setParent(NewsEntry entry) {
        this.parent = entry;
    }

    public void setExtraInfo(String info) {
        this.extraInfo = info;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * Never returns null: empty text, the literal string "null" and malformed JSON, which is
     * logged, all give an empty array.
     */
    public JSONArray toJsonArray(String content) {
        JSONArray result = null;
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                result = new JSONArray(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (result == null) {
            result = new JSONArray();
        }

        return result;
    }

    /**
     * Never returns null: empty text, the literal "null" and malformed JSON all give an empty
     * object, so toJson can always write info.
     */
    public JSONObject toJsonObject(String content) {
        JSONObject result = null;
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                result = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (result == null) {
            result = new JSONObject();
        }

        return result;
    }

    /**
     * Returns null when no record is bound. Keys mirror the record's fields. info is always
     * written as an object, empty if the match info is missing or unparsable, while the list
     * fields are added only when their raw text is non-empty. A JSONException stops filling at the
     * failing key, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        if (getNewsItem() == null) {
            return null;
        }

        ONews ni = getNewsItem();
        JSONObject result = new JSONObject();
        try {
            result.put("contentid", ni.contentid());
            result.put("ctype", ni.ctype());
            result.put("title", ni.title());
            result.put("author", ni.author());
            result.put("summary", ni.summary());
            result.put("pubtime", ni.pubtime());
            result.put("display", ni.display());
            result.put("source", ni.source());
            result.put("originalurl", ni.originalurl());
            result.put("url", ni.url());
            result.put("action", ni.action());
            result.put("newsyscore", ni.newsyscore());
            result.put("socialscore", ni.socialscore());
            result.put("eroticscore", ni.eroticscore());
            result.put("clickcount", ni.clickcount());
            result.put("likecount", ni.likecount());
            result.put("dislikecount", ni.dislikecount());
            result.put("sharecount", ni.sharecount());
            result.put("commentcount", ni.commentcount());
            result.put("cpack", ni.cpack());
            result.put("body", ni.body());
            result.put("headimage", ni.headimage());
            result.put("x_bookmark", ni.x_bookmark());
            result.put("x_offline", ni.x_offline());
            result.put("x_stimes", ni.x_stimes());
            result.put("x_ctimes", ni.x_ctimes());
            result.put("x_seq", ni.x_seq());
            result.put("x_offline", ni.x_offline());
            result.put("bodysize", ni.bodysize());
            result.put("isread", ni.isRead());
            result.put("flag", ni.flag());
            result.put("stick", ni.stick());
            result.put("stickttl", ni.stickttl());
            result.put("bodyvideos", ni.bodyvideos());
            result.put("dtitle", ni.dtitle());
            result.put("lastupdatetime", ni.lastupdatetime());
            result.put("cpid", ni.cpid());
            result.put("pulltime", ni.pulltime());
            result.put("duration", ni.getDuration());
            result.put("bodyimgcnt", ni.getBodyimgcnt());
            result.put("misc", ni.getMisc());
            result.put("titlebg", ni.getTitlebg());
            result.put("icon", ni.getIcon());
            result.put("borderimg", ni.getBorderimg());
            result.put("tag", ni.getTagWeird());
            result.put("clicktitle", ni.getClicktitle());
            result.put("clicktype", ni.getClicktype());
            result.put("clickparam", ni.getClickparam());
            result.put("cancomment", ni.canComment());
            result.put("info", toJsonObject(ni.getMatchInfo()));

            if (!TextUtils.isEmpty(ni.images())) {
                result.put("images", toJsonArray(ni.images()));
            }

            if (!TextUtils.isEmpty(ni.comments())) {
                result.put("comments", toJsonArray(ni.comments()));
            }

            if (!TextUtils.isEmpty(ni.keywords())) {
                result.put("keywords", toJsonArray(ni.keywords()));
            }

            if (!TextUtils.isEmpty(ni.categories())) {
                result.put("categories", toJsonArray(ni.categories()));
            }

            if (!TextUtils.isEmpty(ni.bodyimages())) {
                result.put("bodyimages", toJsonArray(ni.bodyimages()));
            }

            if (!TextUtils.isEmpty(ni.data())) {
                result.put("data", toJsonArray(ni.data()));
            }

            if (!TextUtils.isEmpty(ni.editortag())) {
                result.put("editortag", toJsonArray(ni.editortag()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Page type after aggregation
     */
    public static enum PageType {
        nativePage, webPage,
        newsCardList,
        video
    }

    /**
     * Detail page types
     */
    public static enum DetailPage {
        newsDetail,
        jokeDetail,
        newsDetailLink,
        subjectDetail, //特刊
        picDetail,
        newsTopicDetail,

    }

    /**
     * Chosen from an int by setClickMode, where only 1 maps to wholeViewClickType.
     */
    public static enum ClickMode {
        buttonClickType,
        wholeViewClickType
    }


    /**
     * CARD Style, defines pattern for news building
     */
    public static enum CardStyle {
        TEXT, BIG_PICTURE, SMALL_PICTURE, MULTI_PICTURE, SMALL_PICTURE_AD, BIG_PICTURE_AD, MULTILINE_TEXT, MULTI_TEXT_MULTI_PICS,
        TABLE,
        EMPTY,
        VIDEO,
        LAST_SCREEN_TIP,
        LOCALNEWS_TIP,
        TOPIC_BIG_PICTURE,
        TOPIC_CARD
    }

    /**
     * Ad viewer model
     */
    public static enum AdType {
        NONE,
        NOAD,
        AD //polymeric ad
    }

    /**
     * channel types
     */
    public static enum ChannelType {
        INDEX, RANK, OTHERS, CARD,
        DUANZI, VIDEO, HOME, LOCALNEWS
    }

    public static enum ReviewType {
        NONE, APPRAISE, SUMMARY
    }

}
