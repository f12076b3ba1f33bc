/*
 * Holds the result of a subscription action as a message serialized field by field through a
 * Protocol, with nine optional fields of which only id is required. read decodes tagged fields
 * until a stop marker and then calls validate, while write calls validate first and emits each
 * present field in ascending id order before a stop marker. The object and string fields count as
 * present when non-null, while the primitive errorCode counts as present through bit 0 of
 * setFieldsBits, so any direct assignment to errorCode must be paired with setErrorCodeIsSet.
 * compareToValue, isEqualTo and toString use these same presence checks, so a missing field is
 * treated the same way when ordering, testing equality and printing.
 */
package com.xiaomi.push;

import java.io.Serializable;
import java.util.BitSet;

public class SubscriptionResult implements Struct, Serializable, Cloneable {
    /**
     * Struct descriptor handed to writeStructBegin; toString uses the same name as its prefix.
     */
    private static final StructDesc STRUCT_DESC = new StructDesc("XmPushActionSubscriptionResult");
    /**
     * Each descriptor pairs a type code with a field id. read accepts id 1 only with type 11,
     * which it decodes with readString, so the codes here must match those checks or a round trip
     * would skip the field.
     */
    private static final FieldDesc DEBUG_FIELD_DESC = new FieldDesc("", (byte) 11, (short) 1);
    private static final FieldDesc TARGET_FIELD_DESC = new FieldDesc("", (byte) 12, (short) 2);
    private static final FieldDesc ID_FIELD_DESC = new FieldDesc("", (byte) 11, (short) 3);
    private static final FieldDesc APP_ID_FIELD_DESC = new FieldDesc("", (byte) 11, (short) 4);
    /**
     * Type 10 is the code read decodes with readI64; field id 5 is used by neither read nor write.
     */
    private static final FieldDesc ERROR_CODE_FIELD_DESC = new FieldDesc("", (byte) 10, (short) 6);
    private static final FieldDesc REASON_FIELD_DESC = new FieldDesc("", (byte) 11, (short) 7);
    private static final FieldDesc TOPIC_FIELD_DESC = new FieldDesc("", (byte) 11, (short) 8);
    private static final FieldDesc PACKAGE_NAME_FIELD_DESC = new FieldDesc("", (byte) 11, (short) 9);
    private static final FieldDesc CATEGORY_FIELD_DESC = new FieldDesc("", (byte) 11, (short) 10);
    public String appId;
    /**
     * Being a primitive, errorCode cannot signal absence by null. Assigning it leaves it
     * unwritten, unprinted and ignored by comparisons until setErrorCodeIsSet(true) is called.
     */
    public long errorCode;
    public String id;
    public String reason;
    public String topic;
    public String packageName;
    public String category;

    // Bit 0 records whether errorCode has been set
    private BitSet setFieldsBits = new BitSet(1);

    public String debug;
    /**
     * The only nested struct; it is decoded by its own read and compared with its own isEqualTo
     * and compareTo.
     */
    public Target2 target;

    public String getTopic() {
        return this.topic;
    }

    public boolean hasTopic() {
        return this.topic != null;
    }

    public boolean hasPackageName() {
        return this.packageName != null;
    }

    /**
     * Casts without checking, so an argument that is not a SubscriptionResult throws
     * ClassCastException instead of yielding an order.
     */
    @Override
    public int compareTo(Object object) {
        return compareToValue((SubscriptionResult) object);
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Compares field by field in the fixed sequence debug, target, id, appId, errorCode, reason,
     * topic, packageName, category, and stops at the first difference. Presence is compared first,
     * and because Boolean false sorts before true, an instance lacking a field comes before one
     * that has it. If this has no debug and the other does, Boolean.FALSE.compareTo(Boolean.TRUE)
     * gives -1 and no later field is examined. Values are compared only when both sides have the
     * field.
     */
    public int compareToValue(SubscriptionResult subscriptionResult) {
        // Reached only when the runtime classes differ, such as with a subclass; the class names
        // then decide the order.
        if (!getClass().equals(subscriptionResult.getClass())) {
            return getClass().getName().compareTo(subscriptionResult.getClass().getName());
        }
        int compareTo = Boolean.valueOf(hasDebug()).compareTo(Boolean.valueOf(subscriptionResult.hasDebug()));
        if (compareTo != 0) {
            return compareTo;
        }
        // Presence is already known to match here, so checking only this side's hasDebug is enough
        // to guard the value comparison.
        if (hasDebug() && (compareTo = CompareUtils.compareStrings(this.debug, subscriptionResult.debug)) != 0) {
            return compareTo;
        }
        compareTo = Boolean.valueOf(hasTarget()).compareTo(Boolean.valueOf(subscriptionResult.hasTarget()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (hasTarget() && (compareTo = CompareUtils.compareComparables(this.target, subscriptionResult.target)) != 0) {
            return compareTo;
        }
        compareTo = Boolean.valueOf(hasId()).compareTo(Boolean.valueOf(subscriptionResult.hasId()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (hasId() && (compareTo = CompareUtils.compareStrings(this.id, subscriptionResult.id)) != 0) {
            return compareTo;
        }
        compareTo = Boolean.valueOf(hasAppId()).compareTo(Boolean.valueOf(subscriptionResult.hasAppId()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (hasAppId() && (compareTo = CompareUtils.compareStrings(this.appId, subscriptionResult.appId)) != 0) {
            return compareTo;
        }
        // Presence comes from the bit, so an unset errorCode and one explicitly set to 0 compare
        // as different.
        compareTo = Boolean.valueOf(isErrorCodeSet()).compareTo(Boolean.valueOf(subscriptionResult.isErrorCodeSet()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (isErrorCodeSet() && (compareTo = CompareUtils.compareLongs(this.errorCode, subscriptionResult.errorCode)) != 0) {
            return compareTo;
        }
        compareTo = Boolean.valueOf(hasReason()).compareTo(Boolean.valueOf(subscriptionResult.hasReason()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (hasReason() && (compareTo = CompareUtils.compareStrings(this.reason, subscriptionResult.reason)) != 0) {
            return compareTo;
        }
        compareTo = Boolean.valueOf(hasTopic()).compareTo(Boolean.valueOf(subscriptionResult.hasTopic()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (hasTopic() && (compareTo = CompareUtils.compareStrings(this.topic, subscriptionResult.topic)) != 0) {
            return compareTo;
        }
        compareTo = Boolean.valueOf(hasPackageName()).compareTo(Boolean.valueOf(subscriptionResult.hasPackageName()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (hasPackageName() && (compareTo = CompareUtils.compareStrings(this.packageName, subscriptionResult.packageName)) != 0) {
            return compareTo;
        }
        compareTo = Boolean.valueOf(hasCategory()).compareTo(Boolean.valueOf(subscriptionResult.hasCategory()));
        if (compareTo != 0) {
            return compareTo;
        }
        // Last field: a category missing on both sides and two equal categories both fall through
        // to 0, meaning every compared field matched.
        if (!hasCategory() || (compareTo = CompareUtils.compareStrings(this.category, subscriptionResult.category)) == 0) {
            return 0;
        }
        return compareTo;
    }

    /**
     * Sets or clears bit 0. read calls this after readI64, so a decoded errorCode, even 0, is
     * later written back and compared.
     */
    public void setErrorCodeIsSet(boolean z) {
        this.setFieldsBits.set(0, z);
    }

    /**
     * Applies the same rule to each of the nine fields: absent on both sides counts as a match,
     * present on only one side fails, and present on both requires equal values. A null argument
     * returns false rather than throwing.
     */
    public boolean isEqualTo(SubscriptionResult subscriptionResult) {
        if (subscriptionResult == null) {
            return false;
        }
        boolean hasDebug = hasDebug();
        boolean hasDebug2 = subscriptionResult.hasDebug();
        if ((hasDebug || hasDebug2) && !(hasDebug && hasDebug2 && this.debug.equals(subscriptionResult.debug))) {
            return false;
        }
        hasDebug = hasTarget();
        hasDebug2 = subscriptionResult.hasTarget();
        // Equality of target is delegated to the nested struct's isEqualTo, not to equals.
        if ((hasDebug || hasDebug2) && !(hasDebug && hasDebug2 && this.target.isEqualTo(subscriptionResult.target))) {
            return false;
        }
        hasDebug = hasId();
        hasDebug2 = subscriptionResult.hasId();
        if ((hasDebug || hasDebug2) && !(hasDebug && hasDebug2 && this.id.equals(subscriptionResult.id))) {
            return false;
        }
        hasDebug = hasAppId();
        hasDebug2 = subscriptionResult.hasAppId();
        if ((hasDebug || hasDebug2) && !(hasDebug && hasDebug2 && this.appId.equals(subscriptionResult.appId))) {
            return false;
        }
        hasDebug = isErrorCodeSet();
        hasDebug2 = subscriptionResult.isErrorCodeSet();
        // With both bits set the long values are compared directly; with neither set the stored
        // values are ignored, so two instances differing only in an unset errorCode are equal.
        if ((hasDebug || hasDebug2) && !(hasDebug && hasDebug2 && this.errorCode == subscriptionResult.errorCode)) {
            return false;
        }
        hasDebug = hasReason();
        hasDebug2 = subscriptionResult.hasReason();
        if ((hasDebug || hasDebug2) && !(hasDebug && hasDebug2 && this.reason.equals(subscriptionResult.reason))) {
            return false;
        }
        hasDebug = hasTopic();
        hasDebug2 = subscriptionResult.hasTopic();
        if ((hasDebug || hasDebug2) && !(hasDebug && hasDebug2 && this.topic.equals(subscriptionResult.topic))) {
            return false;
        }
        hasDebug = hasPackageName();
        hasDebug2 = subscriptionResult.hasPackageName();
        if ((hasDebug || hasDebug2) && !(hasDebug && hasDebug2 && this.packageName.equals(subscriptionResult.packageName))) {
            return false;
        }
        hasDebug = hasCategory();
        hasDebug2 = subscriptionResult.hasCategory();
        if (!(hasDebug || hasDebug2)) {
            return true;
        }
        if (hasDebug && hasDebug2 && this.category.equals(subscriptionResult.category)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof SubscriptionResult)) {
            return false;
        }
        return isEqualTo((SubscriptionResult) object);
    }

    public boolean hasId() {
        return this.id != null;
    }

    public boolean hasCategory() {
        return this.category != null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public void read(Protocol protocol) throws ProtocolException2 {
        protocol.readStructBegin();
        while (true) {
            FieldDesc field = protocol.readFieldBegin();
            // A field of type 0 marks the end of the struct
            if (field.type != (byte) 0) {
                switch (field.id) {
                    case 1:
                        if (field.type != (byte) 11) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            this.debug = protocol.readString();
                            break;
                        }
                    case 2:
                        if (field.type != (byte) 12) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            // A fresh Target2 is created for each occurrence, replacing any
                            // earlier target rather than merging into it.
                            this.target = new Target2();
                            this.target.read(protocol);
                            break;
                        }
                    case 3:
                        if (field.type != (byte) 11) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            this.id = protocol.readString();
                            break;
                        }
                    case 4:
                        if (field.type != (byte) 11) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            this.appId = protocol.readString();
                            break;
                        }
                    case 6:
                        if (field.type != (byte) 10) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            this.errorCode = protocol.readI64();
                            setErrorCodeIsSet(true);
                            break;
                        }
                    case 7:
                        if (field.type != (byte) 11) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            this.reason = protocol.readString();
                            break;
                        }
                    case 8:
                        if (field.type != (byte) 11) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            this.topic = protocol.readString();
                            break;
                        }
                    case 9:
                        if (field.type != (byte) 11) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            this.packageName = protocol.readString();
                            break;
                        }
                    case 10:
                        if (field.type != (byte) 11) {
                            ProtocolUtils.skip(protocol, field.type);
                            break;
                        } else {
                            this.category = protocol.readString();
                            break;
                        }
                    // Covers id 5 and any id outside 1 to 10. Skipping consumes the value
                    // according to its type, so the next readFieldBegin starts at a field header.
                    default:
                        ProtocolUtils.skip(protocol, field.type);
                        break;
                }
                // Runs after every field, skipped ones included, so each readFieldBegin is matched
                // by a readFieldEnd.
                protocol.readFieldEnd();
            } else {
                protocol.readStructEnd();
                validate();
                return;
            }
        }
    }

    public boolean hasDebug() {
        return this.debug != null;
    }

    public boolean hasTarget() {
        return this.target != null;
    }

    public boolean hasAppId() {
        return this.appId != null;
    }

    @Override
    public void write(Protocol protocol) throws ProtocolException2 {
        validate();
        protocol.writeStructBegin(STRUCT_DESC);
        if (!(this.debug == null || !hasDebug())) {
            protocol.writeFieldBegin(DEBUG_FIELD_DESC);
            protocol.writeString(this.debug);
            protocol.writeFieldEnd();
        }
        if (!(this.target == null || !hasTarget())) {
            protocol.writeFieldBegin(TARGET_FIELD_DESC);
            this.target.write(protocol);
            protocol.writeFieldEnd();
        }
        // Once validate has passed this branch always runs, so every written struct carries field
        // 3.
        if (this.id != null) {
            protocol.writeFieldBegin(ID_FIELD_DESC);
            protocol.writeString(this.id);
            protocol.writeFieldEnd();
        }
        if (!(this.appId == null || !hasAppId())) {
            protocol.writeFieldBegin(APP_ID_FIELD_DESC);
            protocol.writeString(this.appId);
            protocol.writeFieldEnd();
        }
        // Written whenever bit 0 is set, whatever the value, so a set errorCode of 0 still goes
        // out.
        if (isErrorCodeSet()) {
            protocol.writeFieldBegin(ERROR_CODE_FIELD_DESC);
            protocol.writeI64(this.errorCode);
            protocol.writeFieldEnd();
        }
        if (!(this.reason == null || !hasReason())) {
            protocol.writeFieldBegin(REASON_FIELD_DESC);
            protocol.writeString(this.reason);
            protocol.writeFieldEnd();
        }
        if (!(this.topic == null || !hasTopic())) {
            protocol.writeFieldBegin(TOPIC_FIELD_DESC);
            protocol.writeString(this.topic);
            protocol.writeFieldEnd();
        }
        if (!(this.packageName == null || !hasPackageName())) {
            protocol.writeFieldBegin(PACKAGE_NAME_FIELD_DESC);
            protocol.writeString(this.packageName);
            protocol.writeFieldEnd();
        }
        if (!(this.category == null || !hasCategory())) {
            protocol.writeFieldBegin(CATEGORY_FIELD_DESC);
            protocol.writeString(this.category);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    /**
     * id is the only required field. The message embeds toString, which always prints id and so
     * shows id:null here.
     */
    public void validate() throws RequiredFieldException {
        if (this.id == null) {
            throw new RequiredFieldException("Required field 'id' was not present! Struct: " + toString());
        }
    }

    public boolean isErrorCodeSet() {
        return this.setFieldsBits.get(0);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("XmPushActionSubscriptionResult(");
        boolean z = true;
        if (hasDebug()) {
            stringBuilder.append("debug:");
            if (this.debug == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.debug);
            }
            z = false;
        }
        if (hasTarget()) {
            if (!z) {
                stringBuilder.append(", ");
            }
            stringBuilder.append("target:");
            if (this.target == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.target);
            }
            z = false;
        }
        if (!z) {
            stringBuilder.append(", ");
        }
        stringBuilder.append("id:");
        if (this.id == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.id);
        }
        if (hasAppId()) {
            stringBuilder.append(", ");
            stringBuilder.append("appId:");
            if (this.appId == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.appId);
            }
        }
        // Presence comes from the bit, so a set value of 0 appears as errorCode:0 and an unset one
        // is omitted.
        if (isErrorCodeSet()) {
            stringBuilder.append(", ");
            stringBuilder.append("errorCode:");
            stringBuilder.append(this.errorCode);
        }
        if (hasReason()) {
            stringBuilder.append(", ");
            stringBuilder.append("reason:");
            if (this.reason == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.reason);
            }
        }
        if (hasTopic()) {
            stringBuilder.append(", ");
            stringBuilder.append("topic:");
            if (this.topic == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.topic);
            }
        }
        if (hasPackageName()) {
            stringBuilder.append(", ");
            stringBuilder.append("packageName:");
            if (this.packageName == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.packageName);
            }
        }
        if (hasCategory()) {
            stringBuilder.append(", ");
            stringBuilder.append("category:");
            if (this.category == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.category);
            }
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    public boolean hasReason() {
        return this.reason != null;
    }
}
