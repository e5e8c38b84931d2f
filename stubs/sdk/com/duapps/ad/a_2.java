// Stand-in for the DU ad SDK's ad error (com.duapps.ad): passed to b_2.a(c, a_2) when a load fails.
package com.duapps.ad;

public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
