package combine;

import batch.CallRequest;
import matrices.Matrix42;
import models.ModelData;

/** Merges a batch of draw requests into one model, placed by transform. */
public interface CallStrategy {
    ModelData createModel(Iterable<CallRequest> elements, Matrix42 transform);
}
