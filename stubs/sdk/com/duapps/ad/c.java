// Stand-in for the DU ad SDK's native ad (com.duapps.ad): new c(Context, placementId, cacheSize),
// a(b_2) set listener, a() fill, d() load, g() title, h() short description, i() icon URL,
// j() image URL, l() call to action, a(View) register a view for clicks.
// d() fills the ad with plain values made from its placement id and reports it loaded to the
// listener at once (on the calling thread). A test makes a placement fail by adding its id to
// FAILING_PLACEMENTS: d() then reports an a_2 to the listener instead.
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class c {
    /** Placement ids whose loads fail; only tests add to it. */
    public static final Set<Integer> FAILING_PLACEMENTS = ConcurrentHashMap.newKeySet();

    private final int placementId;
    private b_2 listener;
    private boolean filled;

    public c(Context context, int placementId, int cacheSize) {
        this.placementId = placementId;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Fill (prefetch): readies the ad's content unless the placement fails. */
    public void a() {
        filled = !FAILING_PLACEMENTS.contains(placementId);
    }

    /** Load: reports the ad loaded, or failed for a failing placement. */
    public void d() {
        a();
        b_2 l = listener;
        if (l == null) {
            return;
        }
        if (filled) {
            l.a(this);
        } else {
            l.a(this, new a_2());
        }
    }

    public String g() {
        return filled ? "Ad " + placementId : null;
    }

    public String h() {
        return filled ? "Sponsored content for placement " + placementId : null;
    }

    public String i() {
        return filled ? "http://ads.example/" + placementId + "/icon.png" : null;
    }

    public String j() {
        return filled ? "http://ads.example/" + placementId + "/image.jpg" : null;
    }

    public String l() {
        return filled ? "Install" : null;
    }

    /** Register the view showing this ad: a click on it reports b(c) to the listener. */
    public void a(View view) {
        view.setOnClickListener(v -> {
            b_2 l = listener;
            if (l != null) {
                l.b(this);
            }
        });
    }
}
