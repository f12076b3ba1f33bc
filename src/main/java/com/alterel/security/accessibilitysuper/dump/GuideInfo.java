/*
 * Writes one guide step as indented key-value text into a StringBuilder supplied at construction.
 * GuideInfoBuilder fills the public fields and sets out. toString then appends the header with its
 * guide texts, the intent block and each action into out. It returns everything out holds, not
 * just this step. Each action is rendered by a NodeSerializer.NodeBuilder into its own buffer,
 * which is then appended.
 */
package com.alterel.security.accessibilitysuper.dump;

import com.alterel.security.accessibilitysuper.modle.action.ActionSpec;
import com.alterel.security.accessibilitysuper.modle.action.IntentSpec;

import java.util.List;

public class GuideInfo {

    public String title;
    public int type;
    public int priority;
    public boolean checkable = true;
    public int animationType;
    public List<String> guideTexts;
    public IntentSpec intent;
    public List<ActionSpec> actions;
    /**
     * Shared output buffer, set only by GuideInfoBuilder. A GuideInfo made with new has it null,
     * and toString would then throw NullPointerException.
     */
    public StringBuilder out;

    @Override
    public String toString() {
        // Each call appends again, so calling toString twice duplicates the text in out.
        writeHeader(out);

        writeIntent(out);

        writeActions(out);

        return out.toString();
    }

    private void writeHeader(StringBuilder builder) {
        builder.append("\t" + "title:" + title + "," + "\n");
        builder.append("\t" + "type:" + type + "," + "\n");
        builder.append("\t" + "priority:" + priority + "," + "\n");
        // Booleans in this block are written as 1 or 0; the default checkable of true becomes
        // "checkable:1,".
        builder.append("\t" + "checkable:" + (checkable ? 1 : 0) + "," + "\n");
        builder.append("\t" + "guide_animation_type:" + animationType + "," + "\n");
        writeGuideTexts("\t", builder);
    }

    private void writeGuideTexts(String indent, StringBuilder builder) {
        // A null or empty list writes nothing, not even empty brackets.
        if (guideTexts == null || guideTexts.size() <= 0) {
            return;
        }
        builder.append(indent + "guide_text:[" + "\n");
        for (String tmp : guideTexts) {
            // Items use a fixed three-tab indent regardless of the indent argument.
            builder.append("\t\t\t" + tmp + "," + "\n");
        }
        builder.append(indent + "]" + ",\n");
    }

    private void writeIntent(StringBuilder builder) {
        if (intent == null) {
            return;// 保护代码
        }

        builder.append("\t" + "intent: {" + "\n");
        // Each intent field is written only when it is non-null. Extras are appended through their
        // own string form, with no trailing comma.
        if (intent.getLabel() != null) {
            builder.append("\t\tdescribe: " + intent.getLabel() + "," + "\n");
        }
        if (intent.getPackageName() != null) {
            builder.append("\t\tpackage: " + intent.getPackageName() + "," + "\n");
        }
        if (intent.getAction() != null) {
            builder.append("\t\taction: " + intent.getAction() + "," + "\n");
        }
        if (intent.getClassName() != null) {
            builder.append("\t\tactivity: " + intent.getClassName() + "," + "\n");
        }
        if (intent.getDataUri() != null) {
            builder.append("\t\tdata: " + intent.getDataUri() + "," + "\n");
        }
        if (intent.getExtras() != null) {
            builder.append("\t\textra:" + intent.getExtras() + "\n");
        }
        builder.append("\t" + "}" + "\n");
    }

    private void writeActions(StringBuilder builder) {
        if (actions == null || actions.size() <= 0) {
            return;
        }
        builder.append("\t" + "action: [" + "\n");
        for (int i = 0; i < actions.size(); i++) {
            // A fresh buffer per action lets the node text be built whole before it is wrapped in
            // braces.
            StringBuilder builder2 = new StringBuilder();
            builder.append("\t\t" + "{" + "\n");
            // ActionSpec getters map as follows: count to id, title to describe, priority to
            // need_wait_time, enabled to need_wait_window, optional to need_perform_back, list to
            // identify, node to locate, item to check, text to operation and tag to scroll.
            new NodeSerializer.NodeBuilder(builder2).setId(actions.get(i).getCount()).setDescribe(actions.get(i).getTitle())

                    .setNeedWaitTime(actions.get(i).getPriority()).setNeedWaitWindow(actions.get(i).isEnabled())
                    .setNeedPerformBack(actions.get(i).isOptional()).setIdentifyNode(actions.get(i).getList())
                    .setLocateNode(actions.get(i).getNode()).setCheckNode(actions.get(i).getItem())
                    .setOperationNode(actions.get(i).getText()).setScrollNode(actions.get(i).getTag()).build();
            builder.append(builder2);
            builder.append("\t\t" + "}," + "\n");
        }
        // The closing bracket has no trailing newline or comma.
        builder.append("\n" + "\t" + "]");
    }

    /**
     * Setters return the builder for chaining. build returns the same instance each time, so later
     * setter calls still change a GuideInfo already returned.
     */
    public static class GuideInfoBuilder {

        private final GuideInfo guideInfo;

        public GuideInfoBuilder(StringBuilder builder) {
            this.guideInfo = new GuideInfo();
            this.guideInfo.out = builder;
        }

        public GuideInfoBuilder setTitle(String title) {
            this.guideInfo.title = title;
            return this;
        }

        public GuideInfoBuilder setIntent(IntentSpec intent) {
            this.guideInfo.intent = intent;
            return this;
        }

        public GuideInfoBuilder setActions(List<ActionSpec> actions) {
            this.guideInfo.actions = actions;
            return this;
        }

        public GuideInfoBuilder setGuideTexts(List<String> guideTexts) {
            this.guideInfo.guideTexts = guideTexts;
            return this;
        }

        public GuideInfoBuilder setPriority(int priority) {
            this.guideInfo.priority = priority;
            return this;
        }

        public GuideInfoBuilder setCheckable(boolean checkable) {
            this.guideInfo.checkable = checkable;
            return this;
        }

        public GuideInfoBuilder setType(int type) {
            this.guideInfo.type = type;
            return this;
        }

        public GuideInfoBuilder setAnimationType(int animationType) {
            this.guideInfo.animationType = animationType;
            return this;
        }

        public GuideInfo build() {
            return this.guideInfo;
        }
    }
}
