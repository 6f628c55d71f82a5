package com.cyvotia.app488826;

public final class AttrIds {
public static final int[] ATTRS = { 0x7f010000
};
}
