// Stand-in for an ad SDK controller helper in this project, not the real library.
package com.ironsource.sdk.controller;

public class EBSuHEAsYdCyFQhyUZ4voj0jda {

    public EBSuHEAsYdCyFQhyUZ4voj0jda() {
    }
}
