/*
 * A cipher stage that transforms data by passing it through ByteUtil.encode, optionally chained
 * after an earlier stage.
 */
package com.brivono;

public final class EncodedRequest extends CipherStage {

  public EncodedRequest() {
    super();
  }

  public EncodedRequest(CipherStage preStage) {
    super(preStage);
  }

  @Override
  protected final byte[] transformData(byte[] data) {
    return ByteUtil.encode(data);
  }
}
