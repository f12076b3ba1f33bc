/*
 * Response wrapper holding an int status, a message and an ADInfo block. ADInfo groups base
 * details, button settings and a list of award names. Its awardList and activityList are typed
 * Object, so they carry whatever was assigned without a fixed shape. BaseInfoBean mixes int and
 * String fields. Every int field reads as 0 until it is set.
 */
package com.cmcm.stimulate.playgame.model;

import java.util.List;

public class PlayGameDetailModel {

    /**
     * Plain int with no meaning assigned in this class, and 0 when unset.
     */
    private int status;
    /**
     * Null until set, so callers must check it before reaching baseInfo or butInfo.
     */
    private ADInfoBean ADInfo;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ADInfoBean getADInfo() {
        return ADInfo;
    }

    public void setADInfo(ADInfoBean ADInfo) {
        this.ADInfo = ADInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Groups the ad details. Its two nested beans and the award name list are typed, while
     * awardList and activityList are not.
     */
    public static class ADInfoBean {

        private BaseInfoBean baseInfo;
        /**
         * Declared as Object, so a reader must check the runtime type and cast before using the
         * contents.
         */
        private Object awardList;
        private ButInfoBean butInfo;
        /**
         * Also Object, so the same check-and-cast rule as awardList applies.
         */
        private Object activityList;
        /**
         * A list of plain strings that is stored and returned by reference, like the other fields.
         */
        private List<String> awardName;

        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfoBean baseInfo) {
            this.baseInfo = baseInfo;
        }

        public Object getAwardList() {
            return awardList;
        }

        public void setAwardList(Object awardList) {
            this.awardList = awardList;
        }

        public ButInfoBean getButInfo() {
            return butInfo;
        }

        public void setButInfo(ButInfoBean butInfo) {
            this.butInfo = butInfo;
        }

        public Object getActivityList() {
            return activityList;
        }

        public void setActivityList(Object activityList) {
            this.activityList = activityList;
        }

        public List<String> getAwardName() {
            return awardName;
        }

        public void setAwardName(List<String> awardName) {
            this.awardName = awardName;
        }


        /**
         * Base details of one ad. Amounts, IDs and status are ints that default to 0. Dates, size,
         * texts and a second money value are Strings.
         */
        public static class BaseInfoBean {

            /**
             * An int amount that sits next to the String appAMoney. This class does not keep the
             * two values in step.
             */
            private int AMoney;
            /**
             * An int here, while PlayGameNewListItemModel and PlayGameDetailActivityListModel hold
             * adid as a String, so moving it between them needs a conversion.
             */
            private int adid;
            private String imgUrl;
            /**
             * Kept as text. Neither nowDate nor stopTime is parsed or compared here.
             */
            private String nowDate;
            private String pageName;
            /**
             * Its accessors are spelled getUStatus and setUStatus, and the value defaults to 0.
             */
            private int uStatus;
            private String gameInfo;
            private String stopTime;
            private String unit;
            private String appSize;
            private String appIntro;
            private String adName;
            private String appAMoney;
            private String appDescription;
            private String appShowMsg;
            /**
             * An int that defaults to 0 when unset. No bound or meaning is applied in this class.
             */
            private int limit;

            public int getLimit() {
                return limit;
            }

            public void setLimit(int limit) {
                this.limit = limit;
            }

            public String getAppIntro() {
                return appIntro;
            }

            public void setAppIntro(String appIntro) {
                this.appIntro = appIntro;
            }

            public int getAdid() {
                return adid;
            }

            public void setAdid(int adid) {
                this.adid = adid;
            }

            public String getAppSize() {
                return appSize;
            }

            public void setAppSize(String appSize) {
                this.appSize = appSize;
            }

            public String getAppDescription() {
                return appDescription;
            }

            public void setAppDescription(String appDescription) {
                this.appDescription = appDescription;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getAppAMoney() {
                return appAMoney;
            }

            public void setAppAMoney(String appAMoney) {
                this.appAMoney = appAMoney;
            }

            public String getAppShowMsg() {
                return appShowMsg;
            }

            public void setAppShowMsg(String appShowMsg) {
                this.appShowMsg = appShowMsg;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getGameInfo() {
                return gameInfo;
            }

            public void setGameInfo(String gameInfo) {
                this.gameInfo = gameInfo;
            }

            public int getUStatus() {
                return uStatus;
            }

            public void setUStatus(int uStatus) {
                this.uStatus = uStatus;
            }

            public String getNowDate() {
                return nowDate;
            }

            public void setNowDate(String nowDate) {
                this.nowDate = nowDate;
            }

            public String getStopTime() {
                return stopTime;
            }

            public void setStopTime(String stopTime) {
                this.stopTime = stopTime;
            }

            public int getAMoney() {
                return AMoney;
            }

            public void setAMoney(int AMoney) {
                this.AMoney = AMoney;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getPageName() {
                return pageName;
            }
            public void setPageName(String pageName) {
                this.pageName = pageName;
            }
        }

        /**
         * Button settings. showBut and isLocalAPP have getters and setters, but butName only has a
         * getter.
         */
        public static class ButInfoBean {

            /**
             * No setter exists for this field in the class, so it cannot be filled through a
             * setter call.
             */
            private String butName;
            /**
             * Both ints are stored as given and default to 0. Their values are not interpreted
             * here.
             */
            private int showBut;
            private int isLocalAPP;

            public int getIsLocalAPP() {
                return isLocalAPP;
            }

            public void setIsLocalAPP(int isLocalAPP) {
                this.isLocalAPP = isLocalAPP;
            }

            public int getShowBut() {
                return showBut;
            }

            public void setShowBut(int showBut) {
                this.showBut = showBut;
            }

            public String getButName() {
                return butName;
            }
        }


    }
}
