/*
 * Receiver parameter that exposes its ReceiverValue and can be substituted into another receiver
 * parameter.
 */
package descriptors;

import receivers.ReceiverValue;
import types.TypeSubstitutor;

public interface ReceiverParameterDescriptor extends ValueParameterDescriptorMarker {

    ReceiverParameterDescriptor substitute(TypeSubstitutor typeSubstitutor);

    ReceiverValue getValue();

}
