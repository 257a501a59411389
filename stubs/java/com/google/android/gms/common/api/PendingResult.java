// Stand-in for Google Play services' PendingResult: the result of a service call, which await()
// waits for. The in-memory services of these stand-ins answer at once, so it holds the result.
package com.google.android.gms.common.api;

public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
