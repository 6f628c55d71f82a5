/*
 * Declares no constants or fields, only an empty public constructor.
 */
package com.cyvotia.app488826.feed;

public final class FeedConstants
{

    public FeedConstants()
    {
    }
}
