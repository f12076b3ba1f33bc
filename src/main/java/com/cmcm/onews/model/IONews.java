package com.cmcm.onews.model;

/**
 * Anything that carries one news item (a list entry, a card).
 */
public interface IONews {
    ONews getONews();
}
