/*
 * Wraps one remote or locally built ONewsResponse together with a status drawn from the four STATE
 * constants. The mark methods set the state and return this for chaining. setResponse copies the
 * response's news list into the inherited list. The is* queries combine the state with the
 * response header.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsResponse;

public class RemoteLoadResult
  extends LoadResult
{
  public static final int STATE_NO_MORE = 2;
  public static final int STATE_NO_NETWORK = 3;
  public static final int STATE_SUCCESS = 1;
  public static final int STATE_TTL_VALID = 4;
  public ONewsResponse response;
  /**
   * Defaults to success, so a new result counts as successful until it is marked otherwise.
   */
  public int state = 1;
  
  private String describeState()
  {
    switch (this.state)
    {
    case 1: 
      return "成功";
    case 2: 
      return "没有更多内容";
    case 3: 
      return "没有网络";
    case 4: 
      return "TTL未过期";
    default: 
      return "#未知错误";
    }
  }
  
  public boolean isFailed()
  {
    // A null response with a state other than no-network is not a failure.
    return (this.state == 3) || ((this.response != null) && (!this.response.header().success()));
  }
  
  public boolean isNoMoreContent()
  {
    // This query can change state. A successful response with an empty list switches the result to
    // no-more, and it stays so on later calls.
    if ((this.response != null) && (this.response.header().success()) && (this.response.newsList().isEmpty())) {
      this.state = 2;
    }
    return this.state == 2;
  }
  
  public boolean isValidState()
  {
    return (1 == this.state) || (2 == this.state) || (3 == this.state) || (4 == this.state);
  }
  
  public RemoteLoadResult markNoMoreContent()
  {
    this.state = 2;
    return this;
  }
  
  public RemoteLoadResult markNoNetwork()
  {
    this.state = 3;
    return this;
  }
  
  public RemoteLoadResult markSuccess()
  {
    this.state = 1;
    return this;
  }
  
  public RemoteLoadResult markTtlValid()
  {
    this.state = 4;
    return this;
  }
  
  public void setResponse(ONewsResponse response)
  {
    this.response = response;
    // A null response keeps the existing inherited list.
    if (response != null) {
      setNewsList(response.newsList());
    }
  }
  
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("[加载结果]\n");
    builder.append("    * 状态 : " + describeState()).append("\n");
    // The label depends only on whether response is null, so locally built responses also read as
    // coming from the server.
    builder.append("    * 类型 : " + (this.response != null ? "来自服务端" : "来自本地")).append("\n");
    builder.append("    * 数量 : " + getNewsCount()).append("\n");
    return builder.toString();
  }
}
