// Stand-in for AppLovin MAX's MaxError: why a load or display failed (of the stand-ins, only an ad
// view's load fails, and only when a test asks).
package com.applovin.mediation;

public interface MaxError {
}
