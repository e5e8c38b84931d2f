// Stand-in for the DU ad SDK's ad error (com.duapps.ad): passed to b_2.a(c, a_2) when a load fails.
package com.duapps.ad;

public class a_2 {
}
