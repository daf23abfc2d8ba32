// Stand-in for an ad SDK controller helper in this project, not the real library.
package com.ironsource.sdk.controller;

import android.content.Context;

public class OCGmzKusoHph28eVY8T0Du20Td {

    public OCGmzKusoHph28eVY8T0Du20Td(Context context) {
    }
}
