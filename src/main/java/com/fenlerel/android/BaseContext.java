package com.fenlerel.android;

import base.ContextBase;

/**
 * Adds no members; only places ContextBase under BaseApplication.
 */
public class BaseContext extends ContextBase
{
}
