// Stand-in for the DU ad SDK's native ad listener (com.duapps.ad): a(c) loaded, b(c) clicked,
// a(c, a_2) failed.
package com.duapps.ad;

public interface b_2 {
    void a(c ad);

    void b(c ad);

    void a(c ad, a_2 error);
}
