/*
 * Resume step for a suspended selectAds call: when resumed it keeps the resumed value in result,
 * sets the sign bit of state, and calls selectAds again with itself as the continuation so the
 * call picks up where it stopped.
 */
package app.almemex;

import continuation.ResumeHandle;

import suspension.SuspendStep;

public final class SelectAdsContinuation extends SuspendStep {
    public AlmeMexService cachedService;
    public Object result;
    public final AlmeMexService service;
    public int state;

    public SelectAdsContinuation(AlmeMexService adSelectionservice, ResumeHandle continuation) {
        super((ResumeHandle) continuation);
        service = adSelectionservice;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        state |= Integer.MIN_VALUE;
        return service.selectAds(null, this);
    }
}
