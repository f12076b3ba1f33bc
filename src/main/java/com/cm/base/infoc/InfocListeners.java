/*
 * Callback pair for a request: success with a long result, or failure.
 */
package com.cm.base.infoc;

public interface InfocListeners {

  public interface Listener {

    public void onSuccess(long result, InfocRequest request);

    public void onFailure(InfocRequest request);

  }

}
