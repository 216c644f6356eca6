/*
 * Api2Handler adds nothing to DefaultRetryPolicy and keeps its behaviour unchanged.
 */
package com.talmetec.sdk.view.handler.api2;

import com.talmetec.sdk.view.handler.DefaultRetryPolicy;

public class Api2Handler extends DefaultRetryPolicy {
}
