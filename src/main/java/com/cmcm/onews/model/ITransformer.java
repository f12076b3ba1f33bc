package com.cmcm.onews.model;

/**
 * A response object filled from the server's JSON body.
 */
public interface ITransformer {
    void fromJson(String json);
}
