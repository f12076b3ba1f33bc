/*
 * Process-wide logger. start(tag) must run before any log call, since it builds the LogConfig from
 * the tag and the config file. If the configured level is at most LEVEL_ERROR, start also creates
 * a logcat or file writer wrapped in AsyncLogWriter. Each log call then filters by level and by
 * type, builds a header from the enabled fields plus the time since start, appends the formatted
 * message and CRLF, and queues the line for the background writer.
 */
package com.cm.gags.common.log;

import android.os.Process;

import com.cm.gags.common.log.LogConfig.LogType;

/**
 * 日志记录器
 * 
 * 实现日志输出逻辑，其中包括日志的格式
 * 
 *
 */
public class Logger{
    public static Logger getInstance(){
		if( instance == null ){
			instance = new Logger();
		}
		return instance;
	}

    private String stripTagPrefix(String tag) {
        String prefix = "";
        // Keeps only the text after the last colon, so app:main gives main. A tag without a colon
        // gives an empty prefix, which leaves the file name and header unchanged.
        int index = tag.lastIndexOf(":");
        if(index == -1) {
        }else{
            prefix = tag.substring(index + 1);
        }

        return prefix;
    }

	private boolean loadConfig(String tag){
        config = new LogConfig();

        config.setPrefix(stripTagPrefix(tag));
		config.load(new ConfigFileLoader());
		return true;
	}

	private boolean initWriter() {
        if(config.getConsole() == 2) {
            this.writer = new LogcatWriter();
        } else {
            this.writer = new FileLogWriter(config.getFilePath(), config.isAppendMode());
        }

        writer = new AsyncLogWriter(writer);
        // If the wrapped writer fails to open, writer is left null and every log call becomes a
        // no-op.
        if(!writer.open()) {
            this.writer = null;
            return false;
        }

        return true;
	}

	public void start(String tag){
        startTime = System.currentTimeMillis();

		loadConfig(tag);

        if( config.getLevel() <= LogConfig.LEVEL_ERROR ){
            initWriter();
		}

        // The start message is verbose-level, so it only appears when the level is 1 and
        // LOG_TYPE_COMMON is enabled.
        if( config.getLevel() <= LogConfig.LEVEL_ERROR ){
            logVerbose(LogType.LOG_TYPE_COMMON, "log start...");
        }
	}

    LogWriter writer;
	private LogConfig config;
	private long startTime;
	
	private static Logger instance = null;

    private void appendHeader(StringBuilder sb, LogType type, long interval) {
        boolean empty = true;
        if(config.isPrefixPid()) {
            String prefix = config.getPrefix();
            if(prefix.length() > 0)
                sb.append(prefix).append("-");
            sb.append(String.format("%d", Process.myPid())).append(" ");
            empty = false;
        }
        if(config.isPrefixTid()) {
            sb.append(String.format("%s-%d", Thread.currentThread().getName(),  Thread.currentThread().getId())).append(" ");
            empty = false;
        }
        if(config.isPrefixLogType()) {
            sb.append(config.getTypeName(type)).append(" ");
            empty = false;
        }
        if(config.isPrefixTime()) {
            // Formats elapsed milliseconds as hours:minutes:seconds.millis; for example, 3723045
            // ms prints 01:02:03.045.
            sb.append(String.format("%02d:%02d:%02d.%03d", interval / 3600000, interval / 60000 % 60, interval / 1000 % 60, interval % 1000));
            empty = false;
        }
        if(!empty)
            sb.append(":\t");
    }

    private void appendNewline(StringBuilder sb) {
        sb.append("\r\n");
    }

    public void log( LogType type, int level, String fmt, Object... params ){
		// Higher numbers are more severe. With level 3 configured, logInfo (2) is dropped while
		// logWarn (3) and logError (4) pass.
		if( level < config.getLevel() ){
			return;
		}
        
		if (!config.isTypeEnabled(type)) {
			return;
		}
		
		if( writer != null ){
            long interval = System.currentTimeMillis() - startTime;

            StringBuilder sb = new StringBuilder();
            appendHeader(sb, type, interval);
            sb.append(String.format(fmt, params));
            appendNewline(sb);
            writer.write(sb.toString());
		}
	}
	
	public void logVerbose( LogType type, String fmt, Object... params ) {
		log(type, LogConfig.LEVEL_VERBOSE, fmt, params);
	}

	public void logInfo( LogType type, String fmt, Object... params ) {
		log(type, LogConfig.LEVEL_INFO, fmt, params);
	}

	public void logWarn( LogType type, String fmt, Object... params ) {
		log(type, LogConfig.LEVEL_WARN, fmt, params);
	}
	
	public void logError( LogType type, String fmt, Object... params ) {
		log(type, LogConfig.LEVEL_ERROR, fmt, params);
	}

    public interface LogWriter {
        boolean open();
        void write(String str);
        boolean close();
    }
}
