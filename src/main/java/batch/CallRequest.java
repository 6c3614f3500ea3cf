package batch;

/** One draw request collected for batching; strategies merge requests into one model. */
public interface CallRequest {
}
