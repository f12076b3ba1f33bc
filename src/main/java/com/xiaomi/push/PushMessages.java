/*
 * Defines message classes for a tagged binary wire format, each holding its optional fields as a
 * value plus a presence flag. Setters mark a field present, and only present fields are written by
 * writeTo and counted by getSerializedSize, which also stores its total in cachedSize for
 * computeSize to return later. readFrom loops over wire tags, sending known tags to setters and
 * other tags to the inherited parseUnknownField, until a zero tag arrives or that handler returns
 * false. mergeFrom forwards to readFrom, and fromBytes feeds a byte array through the inherited
 * parseFrom. CounterMessage is nested as a field in ObjectMessage, ItemMessage and
 * ExtendedMessage, read through readMessage and written through writeMessage.
 */
package com.xiaomi.push;

import java.io.IOException;

// Protocol buffer messages; the case labels in readFrom are wire tags (field number << 3 | wire type).
public final class PushMessages {
    /**
     * Holds one optional bytes field, number 1. When no payload has been set, getPayload returns
     * Bytes.EMPTY, and writeTo leaves the field out.
     */
    public static final class EnvelopeMessage extends BinaryMessage {
        /**
         * Presence flag, set only by setPayload. Setting Bytes.EMPTY still sets the flag, so an
         * explicitly empty payload is written while a never-set one is not.
         */
        private boolean hasPayload;
        private Bytes payload = Bytes.EMPTY;

        public EnvelopeMessage() {
        }

        public boolean hasPayload() {
            return hasPayload;
        }

        public Bytes getPayload() {
            return payload;
        }

        /**
         * Marks the field present whatever argument is passed; unlike setBody and setCounter in
         * this file, it performs no null check.
         */
        public EnvelopeMessage setPayload(Bytes payload) {
            hasPayload = true;
            this.payload = payload;
            return this;
        }

        /**
         * Reads tags until a tag of 0 or a false result from parseUnknownField stops the loop. Tag
         * 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), a length-delimited value. Fields are
         * not cleared first, so reading into a used instance keeps any field the input lacks, and
         * a field that appears twice keeps the later value because the setter simply overwrites
         * it.
         */
        public EnvelopeMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                // The tag carries the field number in its upper bits and the wire type in its low
                // three bits, so each case label below equals field << 3 | type.
                final int tag = input.readTag();
                switch (tag) {
                    // Any tag not listed here goes to parseUnknownField. This includes a known
                    // field number with an unexpected wire type: field 1 sent as a varint arrives
                    // as tag 8, not 10, and lands here. A true result keeps the loop going, and
                    // false ends it.
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    // A zero tag ends the message. No real field can produce 0, because field
                    // numbers start at 1.
                    case 0:
                        break loop;
                    case 10:
                        setPayload(input.readBytes());
                        break;
                }
            }

            return this;
        }

        /**
         * Merging and reading are the same operation, because readFrom overwrites only the fields
         * present in the input and leaves the rest alone.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Writes field 1 only when its flag is set. The number 1 must match tag 10 in readFrom (10
         * >> 3 = 1) and the number used in getSerializedSize; otherwise a round trip would lose
         * the field, or the counted size would not match the bytes written.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasPayload()) {
                output.writeBytes(1, getPayload());
            }
        }

        /**
         * -1 means no size has been computed yet. Only getSerializedSize updates this value, and
         * the setters leave it unchanged, so computeSize reports the size as it stood at the last
         * getSerializedSize call.
         */
        private int cachedSize = -1;

        /**
         * Runs getSerializedSize once, when the cache still holds -1, and afterwards returns the
         * stored value without looking at the fields again.
         */
        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Recomputes the size from the present fields on every call and refreshes the cache. With
         * no fields set the result is 0, which is also a valid cache value because the check in
         * computeSize is only for values below 0.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasPayload()) {
                size += BinaryOutput.computeBytesSize(1, getPayload());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Parses into a new instance through the inherited parseFrom and casts the returned
         * BinaryMessage back to this class.
         */
        public static EnvelopeMessage fromBytes(byte[] data) {
            return (EnvelopeMessage) new EnvelopeMessage().parseFrom(data);
        }

    }

    /**
     * Carries two strings (fields 1 and 2), two longs (fields 3 and 4), a boolean (field 5) and an
     * int (field 6); each field is optional and has its own presence flag.
     */
    public static final class DataMessage extends BinaryMessage {
        private boolean hasName;
        private String name = "";
        private boolean hasLabel;
        private String label = "";
        private boolean hasStartTime;
        /**
         * Stays 0 until it is set. hasStartTime is what distinguishes an absent value from an
         * explicit 0, and an explicit 0 is still written once it has been set.
         */
        private long startTime = 0L;
        private boolean hasEndTime;
        private long endTime = 0L;
        private boolean hasEnabled;
        /**
         * Defaults to false. setEnabled(false) still sets hasEnabled, so an explicit false is
         * encoded while a never-set value is not.
         */
        private boolean enabled = false;
        private boolean hasCount;
        private int count = 0;

        public DataMessage() {
        }

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name;
        }

        public DataMessage setName(String name) {
            hasName = true;
            this.name = name;
            return this;
        }

        public boolean hasLabel() {
            return hasLabel;
        }

        public String getLabel() {
            return label;
        }

        public DataMessage setLabel(String label) {
            hasLabel = true;
            this.label = label;
            return this;
        }

        public boolean hasStartTime() {
            return hasStartTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public DataMessage setStartTime(long startTime) {
            hasStartTime = true;
            this.startTime = startTime;
            return this;
        }

        public boolean hasEndTime() {
            return hasEndTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public DataMessage setEndTime(long endTime) {
            hasEndTime = true;
            this.endTime = endTime;
            return this;
        }

        public boolean hasEnabled() {
            return hasEnabled;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public DataMessage setEnabled(boolean enabled) {
            hasEnabled = true;
            this.enabled = enabled;
            return this;
        }

        public boolean hasCount() {
            return hasCount;
        }

        public int getCount() {
            return count;
        }

        public DataMessage setCount(int count) {
            hasCount = true;
            this.count = count;
            return this;
        }

        /**
         * Strings use wire type 2: tags 10 and 18 for fields 1 and 2. The longs, the boolean and
         * the int use wire type 0, which gives tags 24, 32, 40 and 48 for fields 3 to 6 (for
         * example, 3 << 3 | 0 = 24).
         */
        public DataMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        // Returning here on false leaves every field already read set on this
                        // object, so a partly read message keeps the fields that came before the
                        // stopping tag.
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 10:
                        setName(input.readString());
                        break;
                    case 18:
                        setLabel(input.readString());
                        break;
                    case 24:
                        setStartTime(input.readLong());
                        break;
                    case 32:
                        setEndTime(input.readLong());
                        break;
                    case 40:
                        setEnabled(input.readBool());
                        break;
                    case 48:
                        setCount(input.readInt());
                        break;
                }
            }

            return this;
        }

        /**
         * Same path as readFrom: fields absent from the input keep the values they already had.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Emits the present fields in ascending field-number order, the same order as the cases in
         * readFrom and the checks in getSerializedSize. Each number passed here equals the
         * matching case label divided by 8; for example, writeLong(3, ...) pairs with case 24.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasLabel()) {
                output.writeString(2, getLabel());
            }
            if (hasStartTime()) {
                output.writeLong(3, getStartTime());
            }
            if (hasEndTime()) {
                output.writeLong(4, getEndTime());
            }
            if (hasEnabled()) {
                output.writeBool(5, getEnabled());
            }
            if (hasCount()) {
                output.writeInt(6, getCount());
            }
        }

        /**
         * Same caching rule as in the other classes here: -1 until getSerializedSize runs, and not
         * reset by the setters.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Sums the sizes of the present fields using the same field numbers and the same family of
         * compute methods as writeTo, so the two methods must change together. For example, a
         * message with only count set costs exactly computeIntSize(6, count).
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName()) {
                size += BinaryOutput.computeStringSize(1, getName());
            }
            if (hasLabel()) {
                size += BinaryOutput.computeStringSize(2, getLabel());
            }
            if (hasStartTime()) {
                size += BinaryOutput.computeLongSize(3, getStartTime());
            }
            if (hasEndTime()) {
                size += BinaryOutput.computeLongSize(4, getEndTime());
            }
            if (hasEnabled()) {
                size += BinaryOutput.computeBoolSize(5, getEnabled());
            }
            if (hasCount()) {
                size += BinaryOutput.computeIntSize(6, getCount());
            }
            cachedSize = size;
            return size;
        }

        public static DataMessage fromBytes(byte[] data) {
            return (DataMessage) new DataMessage().parseFrom(data);
        }

    }

    /**
     * Three optional strings on fields 1 to 3, carried on the wire as tags 10, 18 and 26 (field <<
     * 3 | 2).
     */
    public static final class TextMessage extends BinaryMessage {
        private boolean hasFirst;
        private String first = "";
        private boolean hasSecond;
        private String second = "";
        /**
         * Presence flag for field 3. An empty string that has been explicitly set still counts as
         * present and is written.
         */
        private boolean hasThird;
        private String third = "";

        public TextMessage() {
        }

        public boolean hasFirst() {
            return hasFirst;
        }

        public String getFirst() {
            return first;
        }

        public TextMessage setFirst(String first) {
            hasFirst = true;
            this.first = first;
            return this;
        }

        public boolean hasSecond() {
            return hasSecond;
        }

        public String getSecond() {
            return second;
        }

        public TextMessage setSecond(String second) {
            hasSecond = true;
            this.second = second;
            return this;
        }

        public boolean hasThird() {
            return hasThird;
        }

        public String getThird() {
            return third;
        }

        public TextMessage setThird(String third) {
            hasThird = true;
            this.third = third;
            return this;
        }

        /**
         * Each string field uses wire type 2; for example, 26 is 3 << 3 | 2. A string for one of
         * these fields sent with any other wire type falls to the default branch.
         */
        public TextMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 10:
                        setFirst(input.readString());
                        break;
                    case 18:
                        setSecond(input.readString());
                        break;
                    case 26:
                        setThird(input.readString());
                        break;
                }
            }

            return this;
        }

        /**
         * Forwards to readFrom, so a repeated string field simply replaces the earlier value.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Presence comes from the flags, not from the values, so three explicitly set empty
         * strings produce three fields, while an untouched message produces none.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasFirst()) {
                output.writeString(1, getFirst());
            }
            if (hasSecond()) {
                output.writeString(2, getSecond());
            }
            if (hasThird()) {
                output.writeString(3, getThird());
            }
        }

        /**
         * -1 until the first size computation. The string setters do not reset it.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Adds computeStringSize for each present field under numbers 1 to 3, matching writeTo; an
         * absent field adds nothing.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasFirst()) {
                size += BinaryOutput.computeStringSize(1, getFirst());
            }
            if (hasSecond()) {
                size += BinaryOutput.computeStringSize(2, getSecond());
            }
            if (hasThird()) {
                size += BinaryOutput.computeStringSize(3, getThird());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Builds a new instance and parses the array through the inherited parseFrom, casting the
         * result back to this class.
         */
        public static TextMessage fromBytes(byte[] data) {
            return (TextMessage) new TextMessage().parseFrom(data);
        }

    }

    /**
     * Pairs an optional bytes header on field 1 with an optional nested CounterMessage body on
     * field 2; both are length-delimited on the wire.
     */
    public static final class ObjectMessage extends BinaryMessage {
        private boolean hasHeader;
        private Bytes header = Bytes.EMPTY;
        private boolean hasBody;
        /**
         * Stays null until setBody succeeds. hasBody becomes true only in setBody, after the null
         * check, so getBody returns null exactly when hasBody is false.
         */
        private CounterMessage body = null;

        public ObjectMessage() {
        }

        public boolean hasHeader() {
            return hasHeader;
        }

        public Bytes getHeader() {
            return header;
        }

        /**
         * Accepts any argument and marks the header present; only the body setter checks for null.
         */
        public ObjectMessage setHeader(Bytes header) {
            hasHeader = true;
            this.header = header;
            return this;
        }

        public boolean hasBody() {
            return hasBody;
        }

        public CounterMessage getBody() {
            return body;
        }

        /**
         * Rejects null before touching either field, so a failed call leaves the previous body and
         * flag unchanged.
         */
        public ObjectMessage setBody(CounterMessage body) {
            if (body == null) {
                throw new NullPointerException();
            }
            hasBody = true;
            this.body = body;
            return this;
        }

        public ObjectMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 10:
                        setHeader(input.readBytes());
                        break;
                    // Each occurrence of field 2 builds a new CounterMessage and fills it through
                    // readMessage. A repeated body therefore replaces the earlier one instead of
                    // merging into it.
                    case 18:
                        final CounterMessage body = new CounterMessage();
                        input.readMessage(body);
                        // Goes through setBody, so the same null check and presence flag apply to
                        // parsed bodies as to bodies set by callers.
                        setBody(body);
                        break;
                }
            }

            return this;
        }

        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Writes the header as field 1 and the nested body as field 2, matching tags 10 and 18 in
         * readFrom.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasHeader()) {
                output.writeBytes(1, getHeader());
            }
            if (hasBody()) {
                output.writeMessage(2, getBody());
            }
        }

        /**
         * Cached total size, -1 until computed. Changing the header or the body does not reset it.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Counts the nested body under field 2 as computeMessageSize reports it, together with the
         * header bytes under field 1.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasHeader()) {
                size += BinaryOutput.computeBytesSize(1, getHeader());
            }
            if (hasBody()) {
                size += BinaryOutput.computeMessageSize(2, getBody());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Builds a new instance and parses the array through the inherited parseFrom, casting the
         * result back to this class.
         */
        public static ObjectMessage fromBytes(byte[] data) {
            return (ObjectMessage) new ObjectMessage().parseFrom(data);
        }

    }

    /**
     * An optional boolean on field 1, followed by three optional strings on fields 2 to 4.
     */
    public static final class FlagMessage extends BinaryMessage {
        private boolean hasActive;
        /**
         * Defaults to false; hasActive separates a never-set flag from an explicit false.
         */
        private boolean active = false;
        private boolean hasName;
        private String name = "";
        private boolean hasTitle;
        private String title = "";
        private boolean hasDescription;
        private String description = "";

        public FlagMessage() {
        }

        public boolean hasActive() {
            return hasActive;
        }

        public boolean getActive() {
            return active;
        }

        /**
         * Setting false still marks the field present, so writeTo emits it. Only a flag that was
         * never set is omitted.
         */
        public FlagMessage setActive(boolean active) {
            hasActive = true;
            this.active = active;
            return this;
        }

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name;
        }

        public FlagMessage setName(String name) {
            hasName = true;
            this.name = name;
            return this;
        }

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title;
        }

        public FlagMessage setTitle(String title) {
            hasTitle = true;
            this.title = title;
            return this;
        }

        public boolean hasDescription() {
            return hasDescription;
        }

        public String getDescription() {
            return description;
        }

        public FlagMessage setDescription(String description) {
            hasDescription = true;
            this.description = description;
            return this;
        }

        /**
         * Tag 8 is field 1 as a varint (1 << 3 | 0) and is read as a boolean. Tags 18, 26 and 34
         * are fields 2 to 4 as length-delimited strings.
         */
        public FlagMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 8:
                        setActive(input.readBool());
                        break;
                    case 18:
                        setName(input.readString());
                        break;
                    case 26:
                        setTitle(input.readString());
                        break;
                    case 34:
                        setDescription(input.readString());
                        break;
                }
            }

            return this;
        }

        /**
         * Forwards to readFrom, so existing fields survive when the input lacks them.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Writes the boolean first, under field 1, and then the strings under fields 2 to 4,
         * mirroring the order of the cases in readFrom.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasActive()) {
                output.writeBool(1, getActive());
            }
            if (hasName()) {
                output.writeString(2, getName());
            }
            if (hasTitle()) {
                output.writeString(3, getTitle());
            }
            if (hasDescription()) {
                output.writeString(4, getDescription());
            }
        }

        /**
         * Cached total size, -1 until computed. It is refreshed only by getSerializedSize.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Uses computeBoolSize for field 1 and computeStringSize for fields 2 to 4, matching the
         * write calls in writeTo one for one.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasActive()) {
                size += BinaryOutput.computeBoolSize(1, getActive());
            }
            if (hasName()) {
                size += BinaryOutput.computeStringSize(2, getName());
            }
            if (hasTitle()) {
                size += BinaryOutput.computeStringSize(3, getTitle());
            }
            if (hasDescription()) {
                size += BinaryOutput.computeStringSize(4, getDescription());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Builds a new instance and parses the array through the inherited parseFrom, casting the
         * result back to this class.
         */
        public static FlagMessage fromBytes(byte[] data) {
            return (FlagMessage) new FlagMessage().parseFrom(data);
        }

    }

    /**
     * Six optional strings on fields 1 through 6, each with its own presence flag.
     */
    public static final class MultiStringMessage extends BinaryMessage {
        private boolean hasFirst;
        private String first = "";
        private boolean hasSecond;
        private String second = "";
        private boolean hasThird;
        private String third = "";
        private boolean hasFourth;
        private String fourth = "";
        private boolean hasFifth;
        private String fifth = "";
        private boolean hasSixth;
        private String sixth = "";

        public MultiStringMessage() {
        }

        public boolean hasFirst() {
            return hasFirst;
        }

        public String getFirst() {
            return first;
        }

        public MultiStringMessage setFirst(String first) {
            hasFirst = true;
            this.first = first;
            return this;
        }

        public boolean hasSecond() {
            return hasSecond;
        }

        public String getSecond() {
            return second;
        }

        public MultiStringMessage setSecond(String second) {
            hasSecond = true;
            this.second = second;
            return this;
        }

        public boolean hasThird() {
            return hasThird;
        }

        public String getThird() {
            return third;
        }

        public MultiStringMessage setThird(String third) {
            hasThird = true;
            this.third = third;
            return this;
        }

        public boolean hasFourth() {
            return hasFourth;
        }

        public String getFourth() {
            return fourth;
        }

        public MultiStringMessage setFourth(String fourth) {
            hasFourth = true;
            this.fourth = fourth;
            return this;
        }

        public boolean hasFifth() {
            return hasFifth;
        }

        public String getFifth() {
            return fifth;
        }

        public MultiStringMessage setFifth(String fifth) {
            hasFifth = true;
            this.fifth = fifth;
            return this;
        }

        public boolean hasSixth() {
            return hasSixth;
        }

        public String getSixth() {
            return sixth;
        }

        public MultiStringMessage setSixth(String sixth) {
            hasSixth = true;
            this.sixth = sixth;
            return this;
        }

        /**
         * The tags step by 8 because each field number is shifted left by three: 10, 18, 26, 34,
         * 42 and 50 for fields 1 to 6, all with wire type 2.
         */
        public MultiStringMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        // Stopping on false keeps any strings already read, so the fields before
                        // the stopping tag stay set.
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 10:
                        setFirst(input.readString());
                        break;
                    case 18:
                        setSecond(input.readString());
                        break;
                    case 26:
                        setThird(input.readString());
                        break;
                    case 34:
                        setFourth(input.readString());
                        break;
                    case 42:
                        setFifth(input.readString());
                        break;
                    case 50:
                        setSixth(input.readString());
                        break;
                }
            }

            return this;
        }

        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Writes each present string under its own field number, 1 through 6, in the same order as
         * the cases in readFrom.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasFirst()) {
                output.writeString(1, getFirst());
            }
            if (hasSecond()) {
                output.writeString(2, getSecond());
            }
            if (hasThird()) {
                output.writeString(3, getThird());
            }
            if (hasFourth()) {
                output.writeString(4, getFourth());
            }
            if (hasFifth()) {
                output.writeString(5, getFifth());
            }
            if (hasSixth()) {
                output.writeString(6, getSixth());
            }
        }

        /**
         * Cached total size, -1 until getSerializedSize runs. None of the six setters reset it.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Each present string contributes computeStringSize(n, value) for its field number n;
         * absent strings contribute nothing.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasFirst()) {
                size += BinaryOutput.computeStringSize(1, getFirst());
            }
            if (hasSecond()) {
                size += BinaryOutput.computeStringSize(2, getSecond());
            }
            if (hasThird()) {
                size += BinaryOutput.computeStringSize(3, getThird());
            }
            if (hasFourth()) {
                size += BinaryOutput.computeStringSize(4, getFourth());
            }
            if (hasFifth()) {
                size += BinaryOutput.computeStringSize(5, getFifth());
            }
            if (hasSixth()) {
                size += BinaryOutput.computeStringSize(6, getSixth());
            }
            cachedSize = size;
            return size;
        }

    }

    /**
     * An optional int code on field 1 and optional text on field 2.
     */
    public static final class IntStringMessage extends BinaryMessage {
        private boolean hasCode;
        /**
         * Defaults to 0. An explicit 0 passed to setCode still sets hasCode and is therefore
         * written.
         */
        private int code = 0;
        private boolean hasText;
        private String text = "";

        public IntStringMessage() {
        }

        public boolean hasCode() {
            return hasCode;
        }

        public int getCode() {
            return code;
        }

        public IntStringMessage setCode(int code) {
            hasCode = true;
            this.code = code;
            return this;
        }

        public boolean hasText() {
            return hasText;
        }

        public String getText() {
            return text;
        }

        public IntStringMessage setText(String text) {
            hasText = true;
            this.text = text;
            return this;
        }

        /**
         * Tag 8 is field 1 as a varint and is read with readInt. Tag 18 is field 2 as a
         * length-delimited string.
         */
        public IntStringMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 8:
                        setCode(input.readInt());
                        break;
                    case 18:
                        setText(input.readString());
                        break;
                }
            }

            return this;
        }

        /**
         * Forwards to readFrom, so a later code or text value replaces an earlier one.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Writes the code with writeInt under field 1 and the text under field 2, mirroring the
         * tags in readFrom.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasCode()) {
                output.writeInt(1, getCode());
            }
            if (hasText()) {
                output.writeString(2, getText());
            }
        }

        /**
         * Cached total size, -1 until computed, and left unchanged by setCode and setText.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Pairs computeIntSize with writeInt for field 1 and computeStringSize with writeString
         * for field 2; each pair must change together.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasCode()) {
                size += BinaryOutput.computeIntSize(1, getCode());
            }
            if (hasText()) {
                size += BinaryOutput.computeStringSize(2, getText());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Builds a new instance and parses the array through the inherited parseFrom, casting the
         * result back to this class.
         */
        public static IntStringMessage fromBytes(byte[] data) {
            return (IntStringMessage) new IntStringMessage().parseFrom(data);
        }

    }

    /**
     * Two optional strings on fields 1 and 2 and an optional nested CounterMessage on field 3,
     * read through readMessage and written through writeMessage.
     */
    public static final class ItemMessage extends BinaryMessage {
        private boolean hasName;
        private String name = "";
        private boolean hasLabel;
        private String label = "";
        private boolean hasCounter;
        /**
         * Stays null until setCounter accepts a non-null value. hasCounter is set only there, so
         * getCounter is null exactly when hasCounter is false.
         */
        private CounterMessage counter = null;

        public ItemMessage() {
        }

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name;
        }

        public ItemMessage setName(String name) {
            hasName = true;
            this.name = name;
            return this;
        }

        public boolean hasLabel() {
            return hasLabel;
        }

        public String getLabel() {
            return label;
        }

        public ItemMessage setLabel(String label) {
            hasLabel = true;
            this.label = label;
            return this;
        }

        public boolean hasCounter() {
            return hasCounter;
        }

        public CounterMessage getCounter() {
            return counter;
        }

        /**
         * Throws NullPointerException on null before changing any state, so the previous counter
         * and flag stay as they were.
         */
        public ItemMessage setCounter(CounterMessage counter) {
            if (counter == null) {
                throw new NullPointerException();
            }
            hasCounter = true;
            this.counter = counter;
            return this;
        }

        /**
         * Tags 10 and 18 are the strings on fields 1 and 2. Tag 26 (3 << 3 | 2) is the nested
         * counter on field 3.
         */
        public ItemMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 10:
                        setName(input.readString());
                        break;
                    case 18:
                        setLabel(input.readString());
                        break;
                    // A new CounterMessage is built for every occurrence of field 3, so a second
                    // occurrence replaces the first counter instead of merging into it.
                    case 26:
                        final CounterMessage counter = new CounterMessage();
                        input.readMessage(counter);
                        setCounter(counter);
                        break;
                }
            }

            return this;
        }

        /**
         * Forwards to readFrom; fields missing from the input keep their current values.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Writes the two strings under fields 1 and 2 and the nested counter under field 3 through
         * writeMessage.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasLabel()) {
                output.writeString(2, getLabel());
            }
            if (hasCounter()) {
                output.writeMessage(3, getCounter());
            }
        }

        /**
         * Cached total size, -1 until computed. Replacing the counter does not reset it.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Adds computeMessageSize for the nested counter under field 3 to the string sizes for
         * fields 1 and 2.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName()) {
                size += BinaryOutput.computeStringSize(1, getName());
            }
            if (hasLabel()) {
                size += BinaryOutput.computeStringSize(2, getLabel());
            }
            if (hasCounter()) {
                size += BinaryOutput.computeMessageSize(3, getCounter());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Builds a new instance and parses the array through the inherited parseFrom, casting the
         * result back to this class.
         */
        public static ItemMessage fromBytes(byte[] data) {
            return (ItemMessage) new ItemMessage().parseFrom(data);
        }

    }

    /**
     * Ten optional fields: a version on field 1 handled by the unsigned-int read, write and size
     * calls; strings on fields 2, 3, 4, 6, 7 and 8; ints on fields 5 and 10; and a nested
     * CounterMessage on field 9.
     */
    public static final class ExtendedMessage extends BinaryMessage {
        private boolean hasVersion;
        private int version = 0;
        private boolean hasName;
        private String name = "";
        private boolean hasTitle;
        private String title = "";
        private boolean hasDescription;
        private String description = "";
        private boolean hasPriority;
        private int priority = 0;
        private boolean hasUrl;
        private String url = "";
        private boolean hasAuthor;
        private String author = "";
        private boolean hasSummary;
        private String summary = "";
        private boolean hasCounter;
        /**
         * Stays null until setCounter accepts a non-null value, so hasCounter and a non-null
         * counter always go together.
         */
        private CounterMessage counter = null;
        private boolean hasLevel;
        private int level = 0;

        public ExtendedMessage() {
        }

        public boolean hasVersion() {
            return hasVersion;
        }

        public int getVersion() {
            return version;
        }

        public ExtendedMessage setVersion(int version) {
            hasVersion = true;
            this.version = version;
            return this;
        }

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name;
        }

        public ExtendedMessage setName(String name) {
            hasName = true;
            this.name = name;
            return this;
        }

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title;
        }

        public ExtendedMessage setTitle(String title) {
            hasTitle = true;
            this.title = title;
            return this;
        }

        public boolean hasDescription() {
            return hasDescription;
        }

        public String getDescription() {
            return description;
        }

        public ExtendedMessage setDescription(String description) {
            hasDescription = true;
            this.description = description;
            return this;
        }

        public boolean hasPriority() {
            return hasPriority;
        }

        public int getPriority() {
            return priority;
        }

        public ExtendedMessage setPriority(int priority) {
            hasPriority = true;
            this.priority = priority;
            return this;
        }

        public boolean hasUrl() {
            return hasUrl;
        }

        public String getUrl() {
            return url;
        }

        public ExtendedMessage setUrl(String url) {
            hasUrl = true;
            this.url = url;
            return this;
        }

        public boolean hasAuthor() {
            return hasAuthor;
        }

        public String getAuthor() {
            return author;
        }

        public ExtendedMessage setAuthor(String author) {
            hasAuthor = true;
            this.author = author;
            return this;
        }

        public boolean hasSummary() {
            return hasSummary;
        }

        public String getSummary() {
            return summary;
        }

        public ExtendedMessage setSummary(String summary) {
            hasSummary = true;
            this.summary = summary;
            return this;
        }

        public boolean hasCounter() {
            return hasCounter;
        }

        public CounterMessage getCounter() {
            return counter;
        }

        /**
         * Throws NullPointerException on null before setting the flag, which keeps hasCounter from
         * ever being true with a null counter.
         */
        public ExtendedMessage setCounter(CounterMessage counter) {
            if (counter == null) {
                throw new NullPointerException();
            }
            hasCounter = true;
            this.counter = counter;
            return this;
        }

        public boolean hasLevel() {
            return hasLevel;
        }

        public int getLevel() {
            return level;
        }

        public ExtendedMessage setLevel(int level) {
            hasLevel = true;
            this.level = level;
            return this;
        }

        /**
         * Tags 8, 40 and 80 are fields 1, 5 and 10 as varints (for example, 10 << 3 | 0 = 80). Tag
         * 74 is field 9 with wire type 2 (9 << 3 | 2) and holds the nested counter. The remaining
         * tags are length-delimited strings.
         */
        public ExtendedMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 8:
                        // The version uses readUnsignedInt, paired with writeUnsignedInt in
                        // writeTo and computeUnsignedIntSize in getSerializedSize; changing one of
                        // the three without the others would break the round trip or the size.
                        setVersion(input.readUnsignedInt());
                        break;
                    case 18:
                        setName(input.readString());
                        break;
                    case 26:
                        setTitle(input.readString());
                        break;
                    case 34:
                        setDescription(input.readString());
                        break;
                    case 40:
                        setPriority(input.readInt());
                        break;
                    case 50:
                        setUrl(input.readString());
                        break;
                    case 58:
                        setAuthor(input.readString());
                        break;
                    case 66:
                        setSummary(input.readString());
                        break;
                    // A new CounterMessage is built for each occurrence, so a repeated field 9
                    // keeps only the last counter read.
                    case 74:
                        final CounterMessage counter = new CounterMessage();
                        input.readMessage(counter);
                        setCounter(counter);
                        break;
                    case 80:
                        setLevel(input.readInt());
                        break;
                }
            }

            return this;
        }

        /**
         * Forwards to readFrom; fields the input lacks keep their current values.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Writes the present fields in ascending number from 1 to 10, in the same order as the
         * cases in readFrom.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasVersion()) {
                output.writeUnsignedInt(1, getVersion());
            }
            if (hasName()) {
                output.writeString(2, getName());
            }
            if (hasTitle()) {
                output.writeString(3, getTitle());
            }
            if (hasDescription()) {
                output.writeString(4, getDescription());
            }
            if (hasPriority()) {
                output.writeInt(5, getPriority());
            }
            if (hasUrl()) {
                output.writeString(6, getUrl());
            }
            if (hasAuthor()) {
                output.writeString(7, getAuthor());
            }
            if (hasSummary()) {
                output.writeString(8, getSummary());
            }
            if (hasCounter()) {
                output.writeMessage(9, getCounter());
            }
            if (hasLevel()) {
                output.writeInt(10, getLevel());
            }
        }

        /**
         * Cached total size, -1 until computed. None of the ten setters reset it.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Mirrors writeTo field by field: the unsigned-int size for field 1, the message size for
         * field 9, and the int or string size for the rest.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasVersion()) {
                size += BinaryOutput.computeUnsignedIntSize(1, getVersion());
            }
            if (hasName()) {
                size += BinaryOutput.computeStringSize(2, getName());
            }
            if (hasTitle()) {
                size += BinaryOutput.computeStringSize(3, getTitle());
            }
            if (hasDescription()) {
                size += BinaryOutput.computeStringSize(4, getDescription());
            }
            if (hasPriority()) {
                size += BinaryOutput.computeIntSize(5, getPriority());
            }
            if (hasUrl()) {
                size += BinaryOutput.computeStringSize(6, getUrl());
            }
            if (hasAuthor()) {
                size += BinaryOutput.computeStringSize(7, getAuthor());
            }
            if (hasSummary()) {
                size += BinaryOutput.computeStringSize(8, getSummary());
            }
            if (hasCounter()) {
                size += BinaryOutput.computeMessageSize(9, getCounter());
            }
            if (hasLevel()) {
                size += BinaryOutput.computeIntSize(10, getLevel());
            }
            cachedSize = size;
            return size;
        }

    }

    /**
     * Eleven optional fields: an int on field 1, a long timestamp on field 2, strings on fields 3
     * to 7 and 11, and ints on fields 8 to 10.
     */
    public static final class FullMessage extends BinaryMessage {
        private boolean hasNumber;
        private int number = 0;
        private boolean hasTimestamp;
        private long timestamp = 0L;
        private boolean hasName;
        private String name = "";
        private boolean hasTitle;
        private String title = "";
        private boolean hasDescription;
        private String description = "";
        private boolean hasUrl;
        private String url = "";
        private boolean hasAuthor;
        private String author = "";
        private boolean hasPriority;
        /**
         * Defaults to 1, not 0. getPriority therefore returns 1 for a message that never set it,
         * yet writeTo leaves field 8 out because hasPriority stays false, so that 1 exists only on
         * this object and is not encoded.
         */
        private int priority = 1;
        private boolean hasScore;
        private int score = 0;
        private boolean hasLevel;
        private int level = 0;
        private boolean hasLabel;
        private String label = "";

        public FullMessage() {
        }

        public boolean hasNumber() {
            return hasNumber;
        }

        public int getNumber() {
            return number;
        }

        public FullMessage setNumber(int number) {
            hasNumber = true;
            this.number = number;
            return this;
        }

        public boolean hasTimestamp() {
            return hasTimestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public FullMessage setTimestamp(long timestamp) {
            hasTimestamp = true;
            this.timestamp = timestamp;
            return this;
        }

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name;
        }

        public FullMessage setName(String name) {
            hasName = true;
            this.name = name;
            return this;
        }

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title;
        }

        public FullMessage setTitle(String title) {
            hasTitle = true;
            this.title = title;
            return this;
        }

        public boolean hasDescription() {
            return hasDescription;
        }

        public String getDescription() {
            return description;
        }

        public FullMessage setDescription(String description) {
            hasDescription = true;
            this.description = description;
            return this;
        }

        public boolean hasUrl() {
            return hasUrl;
        }

        public String getUrl() {
            return url;
        }

        public FullMessage setUrl(String url) {
            hasUrl = true;
            this.url = url;
            return this;
        }

        /**
         * Resets both the flag and the value, so after this call writeTo omits field 6 and getUrl
         * returns the empty string. It is the only clear method in this file.
         */
        public FullMessage clearUrl() {
            hasUrl = false;
            url = "";
            return this;
        }

        public boolean hasAuthor() {
            return hasAuthor;
        }

        public String getAuthor() {
            return author;
        }

        public FullMessage setAuthor(String author) {
            hasAuthor = true;
            this.author = author;
            return this;
        }

        public boolean hasPriority() {
            return hasPriority;
        }

        public int getPriority() {
            return priority;
        }

        public FullMessage setPriority(int priority) {
            hasPriority = true;
            this.priority = priority;
            return this;
        }

        public boolean hasScore() {
            return hasScore;
        }

        public int getScore() {
            return score;
        }

        public FullMessage setScore(int score) {
            hasScore = true;
            this.score = score;
            return this;
        }

        public boolean hasLevel() {
            return hasLevel;
        }

        public int getLevel() {
            return level;
        }

        public FullMessage setLevel(int level) {
            hasLevel = true;
            this.level = level;
            return this;
        }

        public boolean hasLabel() {
            return hasLabel;
        }

        public String getLabel() {
            return label;
        }

        public FullMessage setLabel(String label) {
            hasLabel = true;
            this.label = label;
            return this;
        }

        /**
         * Tag 16 is field 2 as a varint (2 << 3 | 0), read as an unsigned long. Tags 64, 72 and 80
         * are fields 8 to 10 as varints, and tag 90 (11 << 3 | 2) is field 11 as a string.
         */
        public FullMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 8:
                        setNumber(input.readInt());
                        break;
                    case 16:
                        // The timestamp uses readUnsignedLong, paired with writeUnsignedLong and
                        // computeUnsignedLongSize; all three must change together.
                        setTimestamp(input.readUnsignedLong());
                        break;
                    case 26:
                        setName(input.readString());
                        break;
                    case 34:
                        setTitle(input.readString());
                        break;
                    case 42:
                        setDescription(input.readString());
                        break;
                    case 50:
                        setUrl(input.readString());
                        break;
                    case 58:
                        setAuthor(input.readString());
                        break;
                    case 64:
                        // Reading priority from the input sets hasPriority, so a received priority
                        // is written back even when it equals the local default of 1.
                        setPriority(input.readInt());
                        break;
                    case 72:
                        setScore(input.readInt());
                        break;
                    case 80:
                        setLevel(input.readInt());
                        break;
                    case 90:
                        setLabel(input.readString());
                        break;
                }
            }

            return this;
        }

        /**
         * Forwards to readFrom, so a cleared URL stays cleared unless the input carries field 6
         * again.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Writes the present fields in ascending number from 1 to 11, matching the cases in
         * readFrom and the checks in getSerializedSize.
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasNumber()) {
                output.writeInt(1, getNumber());
            }
            if (hasTimestamp()) {
                output.writeUnsignedLong(2, getTimestamp());
            }
            if (hasName()) {
                output.writeString(3, getName());
            }
            if (hasTitle()) {
                output.writeString(4, getTitle());
            }
            if (hasDescription()) {
                output.writeString(5, getDescription());
            }
            if (hasUrl()) {
                output.writeString(6, getUrl());
            }
            if (hasAuthor()) {
                output.writeString(7, getAuthor());
            }
            if (hasPriority()) {
                output.writeInt(8, getPriority());
            }
            if (hasScore()) {
                output.writeInt(9, getScore());
            }
            if (hasLevel()) {
                output.writeInt(10, getLevel());
            }
            if (hasLabel()) {
                output.writeString(11, getLabel());
            }
        }

        /**
         * Cached total size, -1 until computed. clearUrl and the setters do not reset it.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Uses the unsigned-long size for field 2, the int size for fields 1 and 8 to 10, and the
         * string size for the others.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasNumber()) {
                size += BinaryOutput.computeIntSize(1, getNumber());
            }
            if (hasTimestamp()) {
                size += BinaryOutput.computeUnsignedLongSize(2, getTimestamp());
            }
            if (hasName()) {
                size += BinaryOutput.computeStringSize(3, getName());
            }
            if (hasTitle()) {
                size += BinaryOutput.computeStringSize(4, getTitle());
            }
            if (hasDescription()) {
                size += BinaryOutput.computeStringSize(5, getDescription());
            }
            if (hasUrl()) {
                size += BinaryOutput.computeStringSize(6, getUrl());
            }
            if (hasAuthor()) {
                size += BinaryOutput.computeStringSize(7, getAuthor());
            }
            if (hasPriority()) {
                size += BinaryOutput.computeIntSize(8, getPriority());
            }
            if (hasScore()) {
                size += BinaryOutput.computeIntSize(9, getScore());
            }
            if (hasLevel()) {
                size += BinaryOutput.computeIntSize(10, getLevel());
            }
            if (hasLabel()) {
                size += BinaryOutput.computeStringSize(11, getLabel());
            }
            cachedSize = size;
            return size;
        }

    }

    /**
     * Four optional fields: a boolean on field 1 and ints on fields 3, 4 and 5. Nothing is read or
     * written for field 2, so a field-2 entry in the input goes to parseUnknownField.
     */
    public static final class CounterMessage extends BinaryMessage {
        private boolean hasActive;
        private boolean active = false;
        private boolean hasCount;
        private int count = 0;
        private boolean hasStep;
        private int step = 0;
        private boolean hasOffset;
        /**
         * Defaults to 0. An explicit 0 passed to setOffset still sets hasOffset and is written as
         * field 5.
         */
        private int offset = 0;

        public CounterMessage() {
        }

        public boolean hasActive() {
            return hasActive;
        }

        public boolean getActive() {
            return active;
        }

        public CounterMessage setActive(boolean active) {
            hasActive = true;
            this.active = active;
            return this;
        }

        public boolean hasCount() {
            return hasCount;
        }

        public int getCount() {
            return count;
        }

        public CounterMessage setCount(int count) {
            hasCount = true;
            this.count = count;
            return this;
        }

        public boolean hasStep() {
            return hasStep;
        }

        public int getStep() {
            return step;
        }

        public CounterMessage setStep(int step) {
            hasStep = true;
            this.step = step;
            return this;
        }

        public boolean hasOffset() {
            return hasOffset;
        }

        public int getOffset() {
            return offset;
        }

        public CounterMessage setOffset(int offset) {
            hasOffset = true;
            this.offset = offset;
            return this;
        }

        /**
         * Tag 8 is field 1; tags 24, 32 and 40 are fields 3, 4 and 5 (field << 3 with wire type
         * 0). Any other tag, including one for field 2, falls to the default branch.
         */
        public CounterMessage readFrom(BinaryInput input) {
            loop:
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                    case 0:
                        break loop;
                    case 8:
                        setActive(input.readBool());
                        break;
                    case 24:
                        setCount(input.readInt());
                        break;
                    case 32:
                        setStep(input.readInt());
                        break;
                    case 40:
                        setOffset(input.readInt());
                        break;
                }
            }

            return this;
        }

        /**
         * Forwards to readFrom; fields absent from the input keep their current values.
         */
        @Override
        public BinaryMessage mergeFrom(BinaryInput input) {
            return readFrom(input);
        }

        /**
         * Uses field numbers 1, 3, 4 and 5, matching the case labels in readFrom divided by 8 (for
         * example, 24 / 8 = 3).
         */
        @Override
        public void writeTo(BinaryOutput output) throws IOException {
            if (hasActive()) {
                output.writeBool(1, getActive());
            }
            if (hasCount()) {
                output.writeInt(3, getCount());
            }
            if (hasStep()) {
                output.writeInt(4, getStep());
            }
            if (hasOffset()) {
                output.writeInt(5, getOffset());
            }
        }

        /**
         * Cached total size, -1 until computed. The four setters do not reset it.
         */
        private int cachedSize = -1;

        @Override
        public int computeSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Sums the bool size for field 1 and the int sizes for fields 3 to 5, matching the write
         * calls in writeTo.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasActive()) {
                size += BinaryOutput.computeBoolSize(1, getActive());
            }
            if (hasCount()) {
                size += BinaryOutput.computeIntSize(3, getCount());
            }
            if (hasStep()) {
                size += BinaryOutput.computeIntSize(4, getStep());
            }
            if (hasOffset()) {
                size += BinaryOutput.computeIntSize(5, getOffset());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Builds a new instance and parses the array through the inherited parseFrom, casting the
         * result back to this class.
         */
        public static CounterMessage fromBytes(byte[] data) {
            return (CounterMessage) new CounterMessage().parseFrom(data);
        }

    }

}
