/*
 * Wraps a list of AdFields that starts empty; setFieldList swaps in the caller's list reference
 * rather than copying it.
 */
package com.us.imp.internal.loader;

import java.util.ArrayList;
import java.util.List;

public final class AdFieldsList {
    private List<AdFields> fieldList = new ArrayList<AdFields>();

    public AdFieldsList() {
    }

    public final void setFieldList(List<AdFields> fieldList) {
        this.fieldList = fieldList;
    }
}
