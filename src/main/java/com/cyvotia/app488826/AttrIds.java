/*
 * Holds a single integer array constant named transparentLinearLayout.
 */
package com.cyvotia.app488826;

public final class AttrIds {
public static final int[] transparentLinearLayout = { 0x7f010000
};
}
