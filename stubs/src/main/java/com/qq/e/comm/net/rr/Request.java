// Stand-in for the Tencent GDT ad SDK's HTTP request interface.
package com.qq.e.comm.net.rr;

import java.util.Map;

public interface Request {
    enum Method { GET, POST }

    void addHeader(String name, String value);
    void addQuery(String name, String value);
    int getConnectionTimeOut();
    Map<String, String> getHeaders();
    Method getMethod();
    byte[] getPostData();
    int getPriority();
    Map<String, String> getQuerys();
    int getSocketTimeOut();
    String getUrl();
    String getUrlWithParas();
    boolean isAutoClose();
    void setConnectionTimeOut(int connectionTimeOut);
    void setSocketTimeOut(int socketTimeOut);
}
