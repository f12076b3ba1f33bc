/*
 * Holds a paged list of run records from a remote response, together with its code and msg. The
 * paging fields and the list come back exactly as they were set, with no checks. Each ListBean
 * turns itself into a local RunHistory through convert2LocalHistory, which lets remote runs use
 * the same model as runs cached on the phone.
 */
package com.nornelia.stepformoney.cache;

import java.util.List;

public class NetRunHistory {

    private int code;
    private String msg;
    /**
     * Stays null until setUser_list is called, so callers of getUser_list must handle null before
     * they read pages or the list.
     */
    private UserListBean user_list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserListBean getUser_list() {
        return user_list;
    }

    public void setUser_list(UserListBean user_list) {
        this.user_list = user_list;
    }

    public static class UserListBean {

        /**
         * The page numbers are stored as given: nothing here checks that curr_page lies between
         * first_page and last_page or within total_page.
         */
        private int total_page;
        private int first_page;
        private int last_page;
        private int curr_page;
        /**
         * Null until setList is called; entries keep the order in which they were set.
         */
        private List<ListBean> list;

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public int getFirst_page() {
            return first_page;
        }

        public void setFirst_page(int first_page) {
            this.first_page = first_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public int getCurr_page() {
            return curr_page;
        }

        public void setCurr_page(int curr_page) {
            this.curr_page = curr_page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One remote run record. Only mileage, union_key, user_when and ctime feed
         * convert2LocalHistory. The other fields are carried along but not read anywhere in this
         * class.
         */
        public static class ListBean {

            private String open_id;
            private String union_key;
            private int mileage;
            private int user_when;
            private String average;
            private int weeks;
            private String business;
            private String weeks_str;
            private String km;
            private int client_time;
            private int ctime;

            public String getOpen_id() {
                return open_id;
            }

            public void setOpen_id(String open_id) {
                this.open_id = open_id;
            }

            public String getUnion_key() {
                return union_key;
            }

            public void setUnion_key(String union_key) {
                this.union_key = union_key;
            }

            public int getMileage() {
                return mileage;
            }

            public void setMileage(int mileage) {
                this.mileage = mileage;
            }

            public int getUser_when() {
                return user_when;
            }

            public void setUser_when(int user_when) {
                this.user_when = user_when;
            }

            public String getAverage() {
                return average;
            }

            public void setAverage(String average) {
                this.average = average;
            }

            public int getWeeks() {
                return weeks;
            }

            public void setWeeks(int weeks) {
                this.weeks = weeks;
            }

            public String getBusiness() {
                return business;
            }

            public void setBusiness(String business) {
                this.business = business;
            }

            public String getWeeks_str() {
                return weeks_str;
            }

            public void setWeeks_str(String weeks_str) {
                this.weeks_str = weeks_str;
            }

            public String getKm() {
                return km;
            }

            public void setKm(String km) {
                this.km = km;
            }

            public int getClient_time() {
                return client_time;
            }

            public void setClient_time(int client_time) {
                this.client_time = client_time;
            }

            public int getCtime() {
                return ctime;
            }

            public void setCtime(int ctime) {
                this.ctime = ctime;
            }

            /**
             * Maps mileage to distance (int widened to double), ctime to endTime, user_when to
             * runTime, and union_key to a tag with "remote_" in front. For example, union_key
             * "abc" with mileage 3200 gives runTag "remote_abc" and distance 3200.0. A null
             * union_key gives "remote_null" through string concatenation. id, startTime, status
             * and accountId keep their defaults of 0 or null. NetDataHelper uses the same
             * "remote_" prefix for the tags of traces it stores from fetched runs.
             */
            public RunHistory convert2LocalHistory() {
                return new RunHistory().distance(getMileage()).endTime(getCtime())
                        .runTag("remote_" + getUnion_key()).runTime(getUser_when());
            }
        }
    }
}
