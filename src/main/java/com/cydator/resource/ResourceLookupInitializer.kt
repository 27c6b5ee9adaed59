/*
 * Creates a ResourceLookup on GmLifecycleUtils.application, so GmLifecycleUtils.init has to run
 * first.
 */
package com.cydator.resource

import com.cydator.lookup.ResourceLookup
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

/**
 * Builds the one ResourceLookup for ResourceUtils' lazy.
 */
class ResourceLookupInitializer : () -> ResourceLookup {
    override fun invoke(): ResourceLookup = ResourceLookup(GmLifecycleUtils.application)
}
