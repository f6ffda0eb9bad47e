// Stand-in for Facebook Audience Network's ad type: what the listener's callbacks are given.
package com.facebook.ads;

public interface Ad {
}
