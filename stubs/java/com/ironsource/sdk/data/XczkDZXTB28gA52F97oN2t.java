// Stand-in for the ad SDK's controller state enum in this project, not the real library.
package com.ironsource.sdk.data;

public enum XczkDZXTB28gA52F97oN2t {
    None,
    Loaded,
    Ready
}
