/*
 * Holds the logging settings: where output goes, the file path and append mode, the minimum level,
 * which header fields to print, and a per-LogType on/off switch. Defaults come from field
 * initialisers and the constructor, and a ConfigLoader may then overwrite them through the
 * setters.
 */
package com.cm.gags.common.log;

/**
 * 日志配置数据
 * 
 * 加载配置文件，使其生效；
 *
 */
public class LogConfig {
	public final static boolean DEFAULT_ENABLED = true;
	public final static int LEVEL_VERBOSE = 1;
	/**
	 * DEBUG shares VERBOSE's value and FATAL shares ERROR's, so each pair is filtered identically.
	 */
	public final static int LEVEL_DEBUG = LEVEL_VERBOSE;
	public final static int LEVEL_INFO = 2;
	public final static int LEVEL_WARN = 3;
	public final static int LEVEL_ERROR = 4;
	public final static int LEVEL_FATAL = 4;
	
	public interface ConfigLoader
	{
		boolean load(LogConfig cfg);
	}
	
	public enum LogType
	{
		LOG_TYPE_COMMON,		
		LOG_TYPE_PLAYER,        //播放器模块
		LOG_TYPE_DOWNLOAD,		//离线下载模块
		LOG_TYPE_ALL_HTTP,      //网络模块
		LOG_TYPE_DB,            //DB
		LOG_TYPE_MAIN_UI,
		LOG_TYPE_UPDATE,        //升级模块
		LOG_TYPE_REPORT         //统计模块
	}
	
	/**
	 * Logger picks logcat only for the value 2; any other value, including invalid ones, selects
	 * the file writer.
	 */
	private int console = 1;//输出到文件或者控制台 1 文件模式 2 控制台模式
	private String filePath = "/sdcard/business_sdk.log";
	private boolean prefixTime;
	private boolean prefixPid;
	private boolean prefixTid;
	private boolean prefixLogType;
 	private boolean appendMode = false;
	// 默认高于 LEVEL_ERROR，未配置时不输出日志
	private int level = 5;

    private String[] typeNames;
    /**
     * Indexed by LogType ordinal. Every type starts disabled, so nothing is written for a type
     * until the config file switches it on.
     */
    private Boolean[] typeEnabled;
    private String prefix;
	
	public LogConfig() {
		prefixTime = true;
		prefixPid = false;
		prefixTid = true;
		prefixLogType = false;
		
		int length = LogType.values().length;
		this.typeEnabled = new Boolean[length];
		for (int i = 0; i < length; i++) 
		{
			typeEnabled[i] = false;
		}

        initTypeNames();
	}

    private void initTypeNames() {
        LogType[] values = LogType.values();
        // Enum names are cached once per config, indexed by ordinal, for use in the log header.
        typeNames = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            typeNames[i] = values[i].toString();
        }
    }

	public int getConsole() {
		return console;
	}
	public void setConsole(int console) {
		this.console = console;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isAppendMode() {
		return appendMode;
	}

	public void setAppendMode(boolean appendMode) {
		this.appendMode = appendMode;
	}

	/**
	 * Logger.log drops messages whose level is below this value, and Logger.start only creates a
	 * writer when it is at most LEVEL_ERROR.
	 */
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
    
	public boolean load(ConfigLoader loader)
	{
		if(loader != null)
		{
			// Returns whatever the loader reports; with a null loader the defaults stay in place
			// and false is returned.
			return loader.load(this);
		}
		
		return false;
	}
	
	public void setTypeEnabled(LogType type, boolean enabled) {
		this.typeEnabled[type.ordinal()] = enabled;
	}
	
	public boolean isTypeEnabled(LogType type) {
		return this.typeEnabled[type.ordinal()];
	}

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean isPrefixTime() {
        return prefixTime;
    }

    public void setPrefixTime(boolean prefixTime) {
        this.prefixTime = prefixTime;
    }

    public boolean isPrefixPid() {
        return prefixPid;
    }

    public void setPrefixPid(boolean prefixPid) {
        this.prefixPid = prefixPid;
    }

    public boolean isPrefixTid() {
        return prefixTid;
    }

    public void setPrefixTid(boolean prefixTid) {
        this.prefixTid = prefixTid;
    }

    public boolean isPrefixLogType() {
        return prefixLogType;
    }

    public void setPrefixLogType(boolean prefixLogType) {
        this.prefixLogType = prefixLogType;
    }

    public String getTypeName(LogType type) {
        return typeNames[type.ordinal()];
    }
}
