package com.alterel.security.accessibilitysuper.rules.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of one ROM; all of them must match.
 */
public class FeatureList {
    private final List<FeatureItem> featureItems = new ArrayList<>();

    public void add(FeatureItem item) {
        featureItems.add(item);
    }

    public List<FeatureItem> getFeatureItems() {
        return featureItems;
    }

    @Override
    public String toString() {
        return featureItems.toString();
    }

    /**
     * key: a system property ("ro.*"), "SDK_INT" or a Build field; value: the rule value;
     * condition: the operator RomMatcher applies.
     */
    public static class FeatureItem {
        private String key;
        private String value;
        private String condition;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        @Override
        public String toString() {
            return key + " " + condition + " " + value;
        }
    }
}
