/*
 * Single-method callback that Dispatcher2 calls once per dispatched Descriptor.
 */
package com.cmcm.ad.common.util.event;

public interface DescriptorListener {
    void onDescriptor(Descriptor descriptor);
}
