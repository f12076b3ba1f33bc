/*
 * Holds a parsed task-list response: a code, a message and a list of tasks. Each task has a string
 * task_id, text fields and int counters, all public.
 */
package com.nornelia.activevalue.entity;

import java.util.List;

public class ActiveValueListEntity {
    public int code;
    public String msg;
    public List<ActiveValueListData> list;

    public static class ActiveValueListData {
        public String task_id;
        public String id;
        public int active_value;
        public String title;
        public String desc;
        public String link;
        /**
         * ReportHelper2 takes max_times minus residual_times as the count done and compares it
         * with total_times.
         */
        public int max_times;
        public int next_do_interval;
        public int residual_times;
        public int total_times;
    }
}
