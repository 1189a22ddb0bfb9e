package com.a.a;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable message with one field, b. d is the shared default instance and e is the parser that
 * all static a/b parse overloads delegate to.
 */
public final class x extends
        cv implements
        z {
    private x(cv.a<?> builder) {
        super(builder);
    }

    private x() {
        // Starts b at v.d, the same value a new or cleared builder holds, so the default instance
        // and a cleared builder agree.
        b = v.d;
    }

    public static final int a = 1;
    /**
     * Cache for isInitialized: -1 not yet computed, 0 false, 1 true.
     */
    private byte c = -1;
    private v b;
    private static final long serialVersionUID = 0L;
    private static final x d;

    static {
        d = new x();
    }

    @Override
    public final gw getUnknownFields() {
        // Returns gw.b() for every instance; the builder's setUnknownFields and mergeUnknownFields
        // ignore their argument.
        return gw.b();
    }

    private x(aa input, cf extensionRegistry) {
        this();
        try {
            boolean done = false;
            while (!done) {
                // Tag 0 marks end of input.
                int tag = input.a();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Every tag other than 10 goes to input.b; a false result stops the loop
                        // just like tag 0.
                        if (!input.b(tag)) {
                            done = true;
                        }
                        break;
                    }
                    // field 1, length-delimited
                    case 10: {
                        // Tag 10 = (1 << 3) | 2. If field 1 repeats, the last value wins.
                        b = input.n();
                        break;
                    }
                }
            }
        } catch (dk e) {
            // The message built so far is attached through e.a(this), so callers can recover
            // partial data.
            throw new RuntimeException(e.a(this));
        } catch (IOException e) {
            // Converts IOException to dk so both failures leave this constructor the same way.
            throw new RuntimeException(
                    new dk(e.getMessage()).a(this));
        } finally {
            // Runs on success and on failure.
            makeExtensionsImmutable();
        }
    }

    public static final bf.a
    a() {
        return ho.q;
    }

    @Override
    protected cv.h
    internalGetFieldAccessorTable() {
        return ho.r
                .a(x.class, x.a.class);
    }

    @Override
    public v b() {
        return b;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = c;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // There is no check that can fail, so the first call stores 1 and every call returns true.
        c = 1;
        return true;
    }

    @Override
    public void writeTo(ab output)
            throws IOException {
        // Field 1 is left out when b.d() is true. getSerializedSize must use the same condition or
        // the size will not match the bytes written.
        if (!b.d()) {
            output.a(1, b);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The cache holds because b is not reassigned after
        // buildPartial.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!b.d()) {
            size += ab.c(1, b);
        }
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof x)) {
            // Objects that are not x fall through to the inherited comparison.
            return super.equals(obj);
        }
        x other = (x) obj;

        boolean result = true;
        result = result && b()
                .equals(other.b());
        return result;
    }

    @Override
    public int hashCode() {
        // 0 means not cached, so a hash that really is 0 is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptorForType().hashCode();
        hash = (37 * hash) + a;
        hash = (53 * hash) + b().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static x a(
            v data)
            throws dk {
        return e.parseFrom(data);
    }

    public static x a(
            v data,
            cf extensionRegistry)
            throws dk {
        return e.parseFrom(data, extensionRegistry);
    }

    public static x a(byte[] data)
            throws dk {
        return e.parseFrom(data);
    }

    public static x a(
            byte[] data,
            cf extensionRegistry)
            throws dk {
        return e.parseFrom(data, extensionRegistry);
    }

    public static x a(InputStream input)
            throws IOException {
        return e.parseFrom(input);
    }

    public static x a(
            InputStream input,
            cf extensionRegistry)
            throws IOException {
        return e.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads one length-prefixed message, so several can follow each other on one stream.
     */
    public static x b(InputStream input)
            throws IOException {
        return e.parseDelimitedFrom(input);
    }

    public static x b(
            InputStream input,
            cf extensionRegistry)
            throws IOException {
        return e.parseDelimitedFrom(input, extensionRegistry);
    }

    public static x a(
            aa input)
            throws IOException {
        return e.parseFrom(input);
    }

    public static x a(
            aa input,
            cf extensionRegistry)
            throws IOException {
        return e.parseFrom(input, extensionRegistry);
    }

    @Override
    public x.a newBuilderForType() {
        return d();
    }

    public static x.a d() {
        return d.toBuilder();
    }

    public static x.a a(x prototype) {
        return d.toBuilder().a(prototype);
    }

    @Override
    public x.a toBuilder() {
        // The default instance gets a fresh builder with no merge.
        return this == d
                ? new x.a() : new x.a().a(this);
    }

    @Override
    protected ea.a newBuilderForType(
            cv.b parent) {
        return a(parent);
    }

    protected x.a a(
            cv.b parent) {
        x.a builder = new x.a(parent);
        return builder;
    }

    public static final class a extends
            cv.a<
                    x.a> implements
            z {
        /**
         * Matches the message's starting value of v.d.
         */
        private v a = v.d;

        public static final bf.a
        a() {
            return ho.q;
        }

        @Override
        protected cv.h
        internalGetFieldAccessorTable() {
            return ho.r
                    .a(x.class, x.a.class);
        }

        private a() {
            h();
        }

        private a(cv.b parent) {
            super(parent);
            h();
        }

        private void h() {
            // Empty body; the branch does nothing in either case.
            if (cv.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public x.a clear() {
            super.clear();
            a = v.d;
            return this;
        }

        @Override
        public bf.a
        getDescriptorForType() {
            return ho.q;
        }

        @Override
        public x getDefaultInstanceForType() {
            return x.f();
        }

        @Override
        public x build() {
            x result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public x buildPartial() {
            x result = new x(this);
            result.b = a;
            onBuilt();
            return result;
        }

        @Override
        public x.a mergeFrom(ea other) {
            if (other instanceof x) {
                return a((x) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public x.a a(x other) {
            // Merging the default instance is an identity-checked no-op.
            if (other == x.f()) return this;
            // Identity test: only a value that is a different object from v.d is copied.
            if (other.b() != v.d) {
                a(other.b());
            }
            // Called even when nothing was copied.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public x.a mergeFrom(
                aa input,
                cf extensionRegistry)
                throws IOException {
            x parsedMessage = null;
            try {
                parsedMessage = x.e.parsePartialFrom(input, extensionRegistry);
            } catch (dk e) {
                // The partial message is merged in the finally block before the exception is
                // rethrown.
                parsedMessage = (x) e.a();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    a(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public v b() {
            return a;
        }

        public x.a a(v value) {
            // Null is rejected here, so a is never null.
            if (value == null) {
                throw new NullPointerException();
            }

            a = value;
            onChanged();
            return this;
        }

        public x.a g() {

            // Resets to the default instance's value.
            a = x.f().b();
            onChanged();
            return this;
        }

        @Override
        public final x.a setUnknownFields(gw unknownFields) {
            return this;
        }

        @Override
        public final x.a mergeUnknownFields(gw unknownFields) {
            return this;
        }

    }

    public static x f() {
        return d;
    }

    private static final eu<x>
            e = new y();

    public static eu<x> g() {
        return e;
    }

    @Override
    public eu<x> getParserForType() {
        return e;
    }

    @Override
    public x getDefaultInstanceForType() {
        return d;
    }

}
