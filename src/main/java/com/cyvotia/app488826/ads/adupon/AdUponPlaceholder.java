/*
 * An empty final class with no members.
 */
package com.cyvotia.app488826.ads.adupon;

public final class AdUponPlaceholder
{
}
