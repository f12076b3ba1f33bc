/*
 * Describes one task row: the presenter routes on type, treats pageName as the package to check,
 * launch or download, and fetches the app from APPUrl. Display texts, icon and URL are stored as
 * received and URL-decoded on each get, while appShowMsg and downType come back unchanged.
 */
package com.nornelia.stepformoney.task.withdraw.bean;


public class TaskItemBean {

    /**
     * handleTaskClick in TaskWithdrawPresenter opens the PDD page for 1 and the app download or
     * launch flow for 2; any other type only records the click stat.
     */
    public static final int TYPE_PDD = 1;
    public static final int TYPE_GAME = 2;

    private String pageName;
    private String APPUrl;
    private String title;
    private String desc;
    private String buttonTitle;
    private String appShowMsg;
    private String DownType;
    private int status;
    private String icon;
    private int type; // 1、拼多多 2、游戏

    public TaskItemBean(String pageName, String APPUrl) {
        this.pageName = pageName;
        this.APPUrl = APPUrl;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Decoding happens on every call, so a set followed by a get is not a round trip: set "a+b%21"
     * and this returns "a b!".
     */
    public String getAPPUrl() {
        return GameUtils.getUrlDecodeString(APPUrl);
    }

    public void setAPPUrl(String APPUrl) {
        this.APPUrl = APPUrl;
    }

    public String getTitle() {
        return GameUtils.getUrlDecodeString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return GameUtils.getUrlDecodeString(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonTitle() {
        return GameUtils.getUrlDecodeString(buttonTitle);
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getAppShowMsg() {
        return appShowMsg;
    }

    public void setAppShowMsg(String appShowMsg) {
        this.appShowMsg = appShowMsg;
    }

    public String getDownType() {
        return DownType;
    }

    public void setDownType(String downType) {
        DownType = downType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIcon() {
        return GameUtils.getUrlDecodeString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The server sends the texts URL-encoded; a text that does not decode is shown as sent. */
    static class GameUtils {
        /**
         * Example: "50%" is an incomplete escape, so decode throws and "50%" comes back unchanged;
         * null stays null.
         */
        static String getUrlDecodeString(String text) {
            if (text == null) {
                return null;
            }
            try {
                return java.net.URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                return text;
            }
        }
    }
}
