// Stand-in for an ad SDK controller helper in this project, not the real library.
package com.ironsource.sdk.controller;

import android.content.Context;

public class PRfXEOkMBytIwJfeazvKkx5C {

    public PRfXEOkMBytIwJfeazvKkx5C(Context context) {
    }
}
