/*
 * Abstract base for persisted types; declares MapSerializable and adds no members.
 */
package com.cyvotia.app488826.cache.store;

public abstract class AbstractPersistable implements MapSerializable {}
