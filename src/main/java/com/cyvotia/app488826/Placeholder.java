/*
 * An empty final class with no members.
 */
package com.cyvotia.app488826;

public final class Placeholder
{
}
