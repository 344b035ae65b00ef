package com.quaronor.util;

/**
 * Base interface for Transformation hooks
 */
public interface Transformation {
    public Object transform(Object input) throws TransformationException;
}
