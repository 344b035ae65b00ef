/*
 * Empty class with no members or behaviour.
 */
package com.quaronor.core.mvc.ui;

public class StubDefinition
{
}
