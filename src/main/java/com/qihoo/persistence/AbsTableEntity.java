package com.qihoo.persistence;

/**
 * Base of the models that can be kept as rows of a table (BaseModel reads them from a Cursor).
 */
public abstract class AbsTableEntity {
}
