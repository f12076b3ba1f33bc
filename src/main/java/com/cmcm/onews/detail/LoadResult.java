/*
 * Holds one load's news list together with the response header, scenario and elapsed time.
 * Subclasses fill the list either by adding to what getNewsList returns or by replacing it through
 * the package-private setNewsList.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

public class LoadResult
{
  private ONewsResponseHeader header;
  public boolean loaded = false;
  /**
   * Starts empty, so a fresh result never returns null from getNewsList. setNewsList can set it to
   * null, and getNewsCount then reports 0.
   */
  private List<ONews> newsList = new ArrayList();
  private ONewsScenario scenario;
  private long time;
  
  public ONewsResponseHeader getHeader()
  {
    return this.header;
  }
  
  public List<ONews> getNewsList()
  {
    return this.newsList;
  }
  
  public int getNewsCount()
  {
    if (this.newsList != null) {
      return this.newsList.size();
    }
    return 0;
  }
  
  public ONewsScenario getScenario()
  {
    return this.scenario;
  }
  
  public long getTime()
  {
    return this.time;
  }
  
  public void setHeader(ONewsResponseHeader header)
  {
    this.header = header;
  }
  
  void setNewsList(List<ONews> newsList)
  {
    this.newsList = newsList;
  }
  
  public void setScenario(ONewsScenario scenario)
  {
    this.scenario = scenario;
  }
  
  public void setTime(long time)
  {
    this.time = time;
  }
}
