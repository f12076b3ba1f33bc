/*
 * Appends one accessibility action as indented key-value text to a StringBuilder passed in at
 * construction. NodeBuilder sets the fields, storing clones of the nested node objects, and build
 * triggers toString. toString writes the common scalars, then the identify, locate, scroll, check
 * and operation sections, in that order. The output goes only into out; toString itself returns an
 * empty string. A section is left out when its source object is null or, for some sections, when
 * its key text is empty.
 */
package com.alterel.security.accessibilitysuper.dump;

import android.text.TextUtils;

import com.alterel.security.accessibilitysuper.modle.action.data.ItemInfo;
import com.alterel.security.accessibilitysuper.modle.action.data.ListInfo;
import com.alterel.security.accessibilitysuper.modle.action.data.NodeInfo;
import com.alterel.security.accessibilitysuper.modle.action.data.TagInfo;
import com.alterel.security.accessibilitysuper.modle.action.data.TextInfo;

public class NodeSerializer {
    /**
     * Three-tab base indent for section headers; fields inside a section use four tabs.
     */
    private String indent = "\t\t\t";
    public StringBuilder out;
    public int id;
    public String describe;
    public boolean needWaitWindow;
    public int needWaitTime;
    public boolean needPerformBack;
    public ListInfo identifyNode;
    public NodeInfo locateNode;
    public TagInfo scrollNode;
    public ItemInfo checkNode;
    public TextInfo operationNode;

    public NodeSerializer(StringBuilder builder) {
        this.out = builder;
    }

    @Override
    public String toString() {
        // This call order fixes the layout; reordering these calls reorders the output.
        writeCommon();
        writeIdentify();
        writeLocate();
        writeScroll();
        writeCheck();
        writeOperation();
        // Callers must read out, not this return value.
        return "";
    }

    private void writeOperation() {
        // Skipped when the node is null or its text is null or empty, as TextUtils.isEmpty
        // decides.
        if (operationNode != null && !TextUtils.isEmpty(operationNode.getText())) {
            out.append(indent + "operation_node:{" + "\n");
            out.append("\t\t\t\t" + "behavior:" + operationNode.getText());
            out.append("\n" + indent + "},\n");
        }
    }

    private void writeCheck() {
        if (checkNode != null) {
            out.append(indent + "check_node:{" + "\n");
            // Name and value are optional lines, but child_index, parent_deep and correct_status
            // are always written. correct_status is 1 or 0, from isVisible.
            if (!TextUtils.isEmpty(checkNode.getName())) {
                out.append("\t\t\t\t" + "class_name:" + checkNode.getName() + ",\n");
            }
            if (!TextUtils.isEmpty(checkNode.getValue())) {
                out.append("\t\t\t\t" + "correct_text:" + checkNode.getValue() + ",\n");
            }
            out.append("\t\t\t\t" + "child_index:" + checkNode.getOrder() + ",\n");
            out.append("\t\t\t\t" + "parent_deep:" + checkNode.getLevel() + ",\n");
            out.append("\t\t\t\t" + "correct_status:" + (checkNode.isVisible() ? 1 : 0) + ",\n");
            out.append("\n" + indent + "},\n");
        }
    }

    private void writeScroll() {
        // Skipped both for a null node and for an empty tag.
        if (scrollNode != null && !TextUtils.isEmpty(scrollNode.getTag())) {
            out.append(indent + "scroll_node:{" + "\n");
            out.append("\t\t\t\t" + "class_name:" + scrollNode.getTag());
            out.append("\n" + indent + "},\n");
        }
    }

    private void writeCommon() {
        // These five lines are always written. Booleans appear as true or false here, unlike the 1
        // or 0 in check_node.
        out.append(indent + "id:" + id + ",\n");
        out.append(indent + "describe:" + describe + ",\n");
        out.append(indent + "need_wait_window:" + needWaitWindow + ",\n");
        out.append(indent + "need_wait_time:" + needWaitTime + ",\n");
        out.append(indent + "need_perform_back:" + needPerformBack + ",\n");
    }

    private void writeIdentify() {
        // A null node, a null list or an empty list leaves out the whole section.
        if (identifyNode == null || identifyNode.getValues() == null
                || identifyNode.getValues().size() <= 0) {
            return;
        }
        out.append(indent + "identify_node:{" + "\n");
        String values = "";
        // Joins with commas and no trailing comma: values A, B and C give "find_texts:A,B,C,".
        for (int i = 0; i < identifyNode.getValues().size(); i++) {
            if (i == identifyNode.getValues().size() - 1) {
                values += identifyNode.getValues().get(i);
                break;
            }
            values += identifyNode.getValues().get(i) + ",";
        }
        out.append("\t\t\t\t" + "find_texts:" + values + ",\n");

        out.append("\t\t\t\t" + "allow_skip:" + identifyNode.isSelected() + "\n");
        // This section closes with "}" and no comma, unlike the others, which end "},".
        out.append("\n" + indent + "}" + "\n");
    }

    private void writeLocate() {
        if (locateNode != null) {
            out.append(indent + "locate_node:{" + "\n");
            // find_texts is bracketed here, as [A,B], and is left out when keywords are null or
            // empty.
            if (locateNode.getKeywords() != null && locateNode.getKeywords().size() > 0) {
                String values = "";
                for (int i = 0; i < locateNode.getKeywords().size(); i++) {
                    if (i == locateNode.getKeywords().size() - 1) {
                        values += locateNode.getKeywords().get(i);
                        break;
                    }
                    values += locateNode.getKeywords().get(i) + ",";
                }
                out.append("\t\t\t\t" + "find_texts:[" + values + "]," + "\n");
            }
            // idName, className, index_ and scroll_times are always written, from getViewId,
            // getClassName, getDepth and getIndex respectively. Null values print as "null"
            // through string concatenation.
            out.append("\t\t\t\t" + "idName:" + locateNode.getViewId() + ",\n");
            out.append("\t\t\t\t" + "className:" + locateNode.getClassName() + ",\n");
            out.append("\t\t\t\t" + "index_:" + locateNode.getDepth() + ",\n");
            out.append("\t\t\t\t" + "scroll_times:" + locateNode.getIndex() + ",\n");
            out.append("\n" + indent + "},\n");
        }
    }

    public static class NodeBuilder {

        private final NodeSerializer serializer;

        public NodeBuilder(StringBuilder builder) {
            this.serializer = new NodeSerializer(builder);
        }

        public NodeBuilder setDescribe(String describe) {
            serializer.describe = describe;
            return this;
        }

        public NodeBuilder setNeedWaitWindow(boolean needWaitWindow) {
            serializer.needWaitWindow = needWaitWindow;
            return this;
        }

        public NodeBuilder setNeedWaitTime(int needWaitTime) {
            serializer.needWaitTime = needWaitTime;
            return this;
        }

        public NodeBuilder setLocateNode(NodeInfo locateNode) {
            // A null argument leaves the field unset, so that section is skipped. Otherwise the
            // stored object is the one clone() returns, cast back to NodeInfo; the other node
            // setters follow the same pattern.
            if (locateNode != null) {
                serializer.locateNode = (NodeInfo) locateNode.clone();
            }
            return this;
        }

        public NodeBuilder setScrollNode(TagInfo scrollNode) {
            if (scrollNode != null) {
                serializer.scrollNode = (TagInfo) scrollNode.clone();
            }
            return this;
        }

        public NodeBuilder setCheckNode(ItemInfo checkNode) {
            if (checkNode != null) {
                serializer.checkNode = (ItemInfo) checkNode.clone();
            }
            return this;
        }

        public NodeBuilder setOperationNode(TextInfo operationNode) {
            if (operationNode != null) {
                serializer.operationNode = (TextInfo) operationNode.clone();
            }
            return this;
        }

        public NodeBuilder setIdentifyNode(ListInfo identifyNode) {
            if (identifyNode != null) {
                serializer.identifyNode = (ListInfo) identifyNode.clone();
            }
            return this;
        }

        public NodeBuilder setNeedPerformBack(boolean needPerformBack) {
            serializer.needPerformBack = needPerformBack;
            return this;
        }

        public NodeBuilder setId(int id) {
            this.serializer.id = id;
            return this;
        }

        /**
         * Writes into the builder given to the constructor and returns nothing. Each call appends
         * the whole node again.
         */
        public void build() {
            serializer.toString();
        }
    }

}
