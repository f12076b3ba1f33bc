/*
 * Turns report requests into coded Results.Result messages and feeds them through one AsyncQueue,
 * whose consumer waits for InfocManager2 to become ready and then maps each code onto an
 * InfocManager2 report call. Requests come from checkReport, which schedules an uptime report at
 * most once per six hours, and from reportCommand and reportSilent, which enqueue only after
 * AbstractReporter reports that the submitted task succeeded.
 */
package com.cm.base.infoc;

import com.cm.base.infoc.core.AbstractReporter;
import com.cm.base.infoc.core.AsyncQueue;
import com.cm.base.infoc.loader.InfocPrefs;
import com.cm.base.infoc.util.DebugLogger;

/**
 * 处理上报消息的调度类
 */
public class ReportScheduler {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built scheduler.
     */
    private static volatile ReportScheduler instance = null;
    /**
     * Time of the last six-hour window check, kept in memory only; starting at 0 makes the first
     * eligible call read the stored time.
     */
    private volatile long lastCheckTime = 0L;

    private AsyncQueue<Results.Result> sender = null;
    private ReportScheduler() {
        // 创建异步发送队列
        final ReportDispatcher dispatcher = new ReportDispatcher();
        // The consumer drops null messages and any message for which waitForReady still returns
        // false.
        sender = new AsyncQueue.Builder<Results.Result>()
                .setWaitTime(17000)
                .setConsumer(new AsyncQueue.Consumer<Results.Result>() {
                    @Override
                    public void accept(Results.Result result) {
                        if (result == null)
                            return;

                        if (!InfocManager2.waitForReady())
                            return;

                        if (dispatcher != null)
                            dispatcher.dispatch(InfocManager2.getInstance(), result);
                    }
                }).build();
    }

    public static ReportScheduler getInstance() {
        if (instance == null) {
            synchronized (ReportScheduler.class) {
                if (instance == null) {
                    instance = new ReportScheduler();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized because it is called both from InfocManager2.trySend and from the queue
     * consumer.
     */
    public synchronized void checkReport() {
        InfocSession session = InfocSession.getInstance();
        if (!session.isLogEnabled()) {
            return;
        }

        if (session.isAsyncUpdate()) {
            if (!session.isNetworkAvailable()) {
                return;
            }
        }

        long currentTime = System.currentTimeMillis();
        // 6 * 60 * 60 * 1000 = 21,600,000 ms; lastCheckTime advances even when nothing is sent, so
        // the stored time is read at most once per six hours in each process.
        if (currentTime - lastCheckTime > 6 * 60 * 60 * 1000) {
            lastCheckTime = currentTime;
            InfocPrefs pref = InfocPrefs.getInstance();
            // Defaults to 0, so with no stored value the first check always enqueues an uptime
            // report.
            long previous = pref.getLongPref("report_service_time", 0);
            DebugLogger.log("=======currentTimeMillis:"+currentTime);
            DebugLogger.log("=======longValue:"+previous);
            if (currentTime - previous > 6 * 60 * 60 * 1000) {
                Results.Result result = new Results.Result();
                InfocActivityInfo info = new InfocActivityInfo();
                
                // Code 3 makes the dispatcher call reportUptime; setting data keeps it non-null,
                // which the dispatcher requires.
                result.code = 3;
                info.pageName = session.getCurrentTable();
                result.data = info;

                dispatch(result);
            }
        }
    }
    
    /**
     * 提交成功后上报数据
     */
    public void reportCommand(final String key, final String value) {
        // A null key or value is ignored before anything is submitted; the key becomes the table
        // name and the value the data string.
        if(null == key || null == value) {
            return;
        }
        
        AbstractReporter.getInstance().submit(new AbstractReporter.ReportTask() {
            @Override
            public void onReport(AbstractReporter.ReportType type, boolean success, String msg) {
                if(success) {
                    Results.Result result = new Results.Result();
                    result.code = 1;
                    ReportData data = new ReportData();
                    data.key = key;
                    data.value = value;
                    result.data = data;
                    dispatch(result);
                }
            }
        });
    }
    
    /**
     * 提交成功后上报公共数据
     */
    public void reportSilent(final String key, final String value) {
        // No null check here, unlike reportCommand; a null value is later rejected by
        // reportPublic.
        AbstractReporter.getInstance().submit(new AbstractReporter.ReportTask() {
            @Override
            public void onReport(AbstractReporter.ReportType type, boolean success, String msg) {
                if(success) {
                    Results.Result result = new Results.Result();
                    result.code = 4;
                    ReportData data = new ReportData();
                    data.key = key;
                    data.value = value;
                    result.data = data;
                    dispatch(result);
                }
            }
        });
    }
    
    /**
     * Only enqueues; the consumer thread does the waiting and reporting.
     */
    private void dispatch(Results.Result result) {
        sender.enqueue(result);
    }

    /**
     * Maps codes 1 to 5 onto report, reportUptimeWith followed by checkReport, reportUptime,
     * reportPublic and reportOnce; other codes and null data are ignored.
     */
    private class ReportDispatcher implements Results  {
        public void dispatch(InfocManager2 manager, Results.Result result) {
            if (manager == null || result == null)
                return;

            switch (result.code) {
            case 1:
                if (result.data != null) {
                    manager.report(((ReportData) result.data).key,
                            ((ReportData) result.data).value);
                }
                break;
            case 2:
                // 上报此前页面的在线时间
                if (result.data != null) {
                   // After the previous page's uptime is reported, checkReport may enqueue a
                   // further uptime report for the current table.
                   manager.reportUptimeWith((InfocActivityInfo) result.data);
                   checkReport();
                }
                break;
            case 3:
                if (result.data != null) {
                    manager.reportUptime();
                }
                break;
            case 4:
                if (result.data != null) {
                    manager.reportPublic(((ReportData) result.data).key,
                            ((ReportData) result.data).value);
                }
                break;
            case 5:
                if (result.data != null) {
                    manager.reportOnce(((ReportData) result.data).key,
                            ((ReportData) result.data).value);
                }
                break;
            default:
                // 不处理
                break;
            }
        }
    }
    
    private class ReportData{
        public String key = null;
        public String value = null;
    }
}
