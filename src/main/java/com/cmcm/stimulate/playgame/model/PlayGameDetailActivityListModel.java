/*
 * Data holder for one activity listing and its award records, with every scalar kept as a String
 * and no parsing or validation. The nested AwardrecordBean list is the data
 * PlayGameNewRankDialogAdapter renders. That adapter matches each record's arank against a user
 * rank string given separately.
 */
package com.cmcm.stimulate.playgame.model;

import java.util.List;

public class PlayGameDetailActivityListModel {

    private String orderindex;
    private String dlevel;
    private String intro;
    private String status;
    /**
     * Kept as a String, so anything comparing it with an award record's arank is an exact string
     * comparison.
     */
    private String userrank;
    private String actid;
    private String pcount;
    private String aname;
    private String etime;
    private String adid;
    /**
     * Null until set. The setter stores the given list reference and the getter returns that same
     * reference, so changes made through either are shared.
     */
    private List<AwardrecordBean> awardrecord;

    public String getOrderindex() {
        return orderindex;
    }

    public void setOrderindex(String orderindex) {
        this.orderindex = orderindex;
    }

    public String getDlevel() {
        return dlevel;
    }

    public void setDlevel(String dlevel) {
        this.dlevel = dlevel;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserrank() {
        return userrank;
    }

    public void setUserrank(String userrank) {
        this.userrank = userrank;
    }

    public String getActid() {
        return actid;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }

    public String getPcount() {
        return pcount;
    }

    public void setPcount(String pcount) {
        this.pcount = pcount;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public List<AwardrecordBean> getAwardrecord() {
        return awardrecord;
    }

    public void setAwardrecord(List<AwardrecordBean> awardrecord) {
        this.awardrecord = awardrecord;
    }

    /**
     * One award entry. PlayGameNewRankDialogAdapter shows merid as the user label, formats money
     * into the price text, and compares arank with the user's rank.
     */
    public static class AwardrecordBean {

        /**
         * Compared with equals against the user's rank string, so both sides need the same
         * formatting to match.
         */
        private String arank;
        /**
         * Kept as text and passed unchanged into a format string, so no numeric rounding happens
         * here.
         */
        private String money;
        private String actid;
        private String keycode;
        private String itime;
        /**
         * Shown as the row label whenever arank does not equal the user's rank.
         */
        private String merid;

        public String getArank() {
            return arank;
        }

        public void setArank(String arank) {
            this.arank = arank;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getActid() {
            return actid;
        }

        public void setActid(String actid) {
            this.actid = actid;
        }

        public String getKeycode() {
            return keycode;
        }

        public void setKeycode(String keycode) {
            this.keycode = keycode;
        }

        public String getItime() {
            return itime;
        }

        public void setItime(String itime) {
            this.itime = itime;
        }

        public String getMerid() {
            return merid;
        }

        public void setMerid(String merid) {
            this.merid = merid;
        }
    }
}
