// Stand-in for AppLovin MAX's MaxError: why a load or display failed (the stand-in's never do).
package com.applovin.mediation;

public interface MaxError {
}
