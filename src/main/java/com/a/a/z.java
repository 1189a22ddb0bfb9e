package com.a.a;

/**
 * Shared by x and x.a, so b() can be read from a message or a builder.
 */
public interface z extends ed {

    v b();
}
