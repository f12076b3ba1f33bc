/*
 * Describes one stored service file as a row of the "file" table, with six text columns mapped by
 * annotation. Instances come from the Builder, which fills five values and defaults the status to
 * "copy"; afterwards only the status can change. The static query helpers put column-name-to-value
 * pairs in a map and let SqliteDao.buildSelection turn them into a selection string, so their keys
 * must match the @Column names.
 */
package com.brivono;

import java.util.HashMap;
import java.util.Map;

@Table(name = "file")
public class ServiceFile {
    @Column(name = "fname", type = 6)
    private String fileName;
    @Column(name = "md", type = 6)
    private String md5;
    @Column(name = "sname", type = 6)
    private String serviceName;
    @Column(name = "version", type = 6)
    private String version;
    @Column(name = "dversion", type = 6)
    private String dVersion;
    @Column(name = "status", type = 6)
    private String status;

    /**
     * This no-argument constructor can be called only inside the class or through reflection, and
     * it leaves every field null.
     */
    private ServiceFile() {
        super();
    }

    public ServiceFile(Builder builder) {
        this.fileName    = builder.fileName;
        this.md5         = builder.md5;
        this.serviceName = builder.serviceName;
        this.version     = builder.version;
        this.dVersion    = builder.dVersion;
        this.status      = builder.status;
    }

    /**
     * Matches on the service name column only; how the single map entry becomes text is decided by
     * buildSelection.
     */
    public static String queryByServiceName(String serviceName) {
        Map<String, String> map = new HashMap();
        map.put("sname", serviceName);
        return SqliteDao.buildSelection(map);
    }

    public static String queryByServiceNameAndDVersion(String serviceName, String dVersion) {
        Map<String, String> map = new HashMap();
        map.put("sname", serviceName);
        map.put("dversion", dVersion);
        return SqliteDao.buildSelection(map);
    }

    /**
     * Matches file name, service name, version and release version together; md5 and status are
     * left out of the selection.
     */
    public static String queryByAll(String fileName, String serviceName, String version, String dVersion) {
        Map<String, String> map = new HashMap();
        map.put("fname", fileName);
        map.put("sname", serviceName);
        map.put("dversion", dVersion);
        map.put("version", version);
        return SqliteDao.buildSelection(map);
    }

    public static String queryByFileName(String fullname) {
        Map<String, String> map = new HashMap();
        map.put("fname", fullname);
        return SqliteDao.buildSelection(map);
    }

    /**
     * Pairs a service name with a status, such as the Builder default "copy", to find the files of
     * one service that are in that state.
     */
    public static String queryByServiceNameAndStatus(String serviceName, String status) {
        Map<String, String> map = new HashMap();
        map.put("sname", serviceName);
        map.put("status", status);
        return SqliteDao.buildSelection(map);
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getServiceName() {
        return this.serviceName;
    }

    /**
     * The only setter, so a record's status can change while its file, md5, service and version
     * fields stay fixed.
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getDVersion() {
        return this.dVersion;
    }

    public final String getStatus() {
        return this.status;
    }

    public static final class Builder {
        /**
         * 文件全名
         */
        private String fileName;
        /**
         * 文件md5
         */
        private String md5;
        /**
         * 所属服务名
         */
        private String serviceName;
        /**
         * 客户端版本
         */
        private String version;
        /**
         * 文件发布版本
         */
        private String dVersion;
        /**
         * 加载状态
         */
        private String status = "copy";

        /**
         * Status is not a constructor argument; it stays "copy" unless setStatus is called before
         * build.
         */
        public Builder(String fileName, String md5, String serviceName, String version, String dVersion) {
            this.fileName = fileName;
            this.md5 = md5;
            this.serviceName = serviceName;
            this.version = version;
            this.dVersion = dVersion;
        }

        public final Builder setStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Each call makes a new ServiceFile from the Builder's current values, so one Builder can
         * yield several records.
         */
        public final ServiceFile build() {
            return new ServiceFile(this);
        }
    }
}
